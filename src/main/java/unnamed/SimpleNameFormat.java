/*
 * Formats a class file's base name for a command line.
 */
package unnamed;

import java.io.File;

final class SimpleNameFormat extends CommandLineBuilder
{
    SimpleNameFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.getBaseName();
    }
}
