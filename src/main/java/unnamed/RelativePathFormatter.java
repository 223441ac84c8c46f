/*
 * Builds a name by resolving the PathExpander's pathPrefix against the base directory, or returns
 * null when asked; it ignores the output file and names and sets no flags.
 */
package unnamed;

import java.io.File;

final class RelativePathFormatter extends OutputNamer {

  RelativePathFormatter(String thisName, boolean enable) {
    super(thisName, enable);
  }

  @Override
  public String format(boolean shouldReturnNull, BuildConfig settings, PathExpander fld,
      boolean outName, boolean useAltName, File outFile, String name, String altName,
      File baseDir, boolean addLineBreak, boolean palConversionOk) {
    if (shouldReturnNull) {
      return null;
    } else {
      return PathExpander.resolveFilename( baseDir != null, fld.pathPrefix, baseDir, false);
    }
  }
}
