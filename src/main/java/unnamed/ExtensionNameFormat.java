/*
 * Formats the display name that FileNameInfo computes, passing substituteSpaces to the superclass.
 */
package unnamed;

import java.io.File;

final class ExtensionNameFormat extends CommandLineBuilder
{
    ExtensionNameFormat(String envVarName, boolean substituteSpaces)
    {
        super(envVarName, substituteSpaces);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.computeDisplayName();
    }
}
