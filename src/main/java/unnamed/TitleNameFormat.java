/*
 * Formats the location from FileNameInfo, passing substituteSpaces to the superclass.
 */
package unnamed;

import java.io.File;

final class TitleNameFormat extends CommandLineBuilder
{
    TitleNameFormat(String envVarName, boolean substituteSpaces)
    {
        super(envVarName, substituteSpaces);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.getLocation();
    }
}
