/*
 * Formats a class file's base name for a command line.
 */
package unnamed;

import java.io.File;

final class ClassNameFormat extends CommandLineBuilder
{
    ClassNameFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return info.getBaseName();
    }
}
