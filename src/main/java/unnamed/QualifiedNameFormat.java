/*
 * Formats a dotted qualified name, for example sort key "a.b" and base name "Main" give
 * "a.b.Main".
 */
package unnamed;

import java.io.File;

final class QualifiedNameFormat extends CommandLineBuilder
{
    QualifiedNameFormat(String envVarName)
    {
        super(envVarName);
    }

    @Override
    public String buildCommandLine(FileNameInfo info, File basePath, boolean isJasm)
    {
        // An empty sort key means no prefix, so only the base name is returned.
        if (!"".equals(info.getSortKey()))
            return info.getSortKey() + '.' + info.getBaseName();
        else
            return info.getBaseName();
    }
}
