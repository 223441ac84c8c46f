/*
 * Formats a class's sort key for a command line, as returned by getSortKey.
 */
package unnamed;

import java.io.File;

final class PackageNameFormat extends CommandLineBuilder
{
    PackageNameFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.getSortKey();
    }
}
