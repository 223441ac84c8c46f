/*
 * Formats a file's base path through PathExpander.resolveFilename, with the flag set only when a
 * base path is given.
 */
package unnamed;

import java.io.File;

final class RelativePathFormat extends CommandLineBuilder
{
    RelativePathFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        return PathExpander.resolveFilename(basePath != null, info.getBasePath(), basePath, false);
    }
}
