/*
 * Expands to one directory of the working directory, chosen by index. When there is no working
 * directory, it falls back to the project context path or an empty string.
 */
package unnamed;

import java.io.File;

class IndexedPathResolver extends OutputNamer
{
    private int index;

    IndexedPathResolver(String envName, int index)
    {
        super(envName);
        this.index = index;
    }

    /**
     * Suppressed output returns null, but with no working directory and home substitution it still
     * sets bits 1 and 2 of the build config flags.
     */
    @Override
    public String format(boolean isSuppressed, BuildConfig buildConfig, PathExpander pathExpander,
			 boolean mustBeExact, boolean mustExist, File initialBase,
                         String argDelim, String explicitFile, File basePathOverride,
			 boolean preventQuoting, boolean isHomeSubst)
    {
        File f;

        if (isSuppressed)
        {
            if (pathExpander.workingDirectory == null && isHomeSubst)
                BuildConfig.setFlags(buildConfig, BuildConfig.getFlags(buildConfig) | 3);
            return null;
        }
        else if (pathExpander.workingDirectory == null)
        {
            // Without a working directory, only home substitution produces a path, and it also
            // sets bits 1 and 2 of the flags.
            if (!isHomeSubst)
                return "";
            else
            {
                BuildConfig.setFlags(buildConfig, BuildConfig.getFlags(buildConfig) | 3);
                return PathExpander.resolveFilename
		    (basePathOverride != null, pathExpander.projectContext.getAbsolutePath(), basePathOverride, preventQuoting);
            }
        }
        else
        {
            // Home substitution reads getDirectory(index), otherwise getConfiguredDir(index). A
            // missing directory yields "".
            if (isHomeSubst)
                f = pathExpander.workingDirectory.getDirectory(index);
            else
                f = pathExpander.workingDirectory.getConfiguredDir(index);
            if (f == null)
                return "";
            else
                return PathExpander.resolveFilename
		    (basePathOverride != null, f.getAbsolutePath(), basePathOverride, preventQuoting);
        }
    }
}
