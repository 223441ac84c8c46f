/*
 * Formats a class file's absolute path for a command line. It passes the path through
 * PathExpander.resolveFilename, with the base path and a flag that is set only when a base path is
 * given.
 */
package unnamed;

import java.io.File;

final class AbsolutePathFormat extends CommandLineBuilder
{
    AbsolutePathFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return PathExpander.resolveFilename(basePath != null, info.getAbsolutePath(), basePath, false);
    }
}
