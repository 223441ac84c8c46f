/*
 * Formats the file name from FileNameInfo for a command line.
 */
package unnamed;

import java.io.File;

final class VersionNameFormat extends CommandLineBuilder
{
    VersionNameFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.getFileName();
    }
}
