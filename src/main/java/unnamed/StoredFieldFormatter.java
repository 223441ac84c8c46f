/*
 * Returns the PathExpander's pathSuffix field as the name, or null when the first argument is
 * true; it changes no build config flags.
 */
package unnamed;

import java.io.File;

final class StoredFieldFormatter extends OutputNamer {

  StoredFieldFormatter(String name) {
    super(name);
  }

  @Override
  public String format(boolean shouldReturnNull, BuildConfig settings, PathExpander fld,
      boolean outName, boolean useAltName, File outFile, String name, String altName,
      File baseDir, boolean addLineBreak, boolean palConversionOk) {
    if (shouldReturnNull) {
      return null;
    } else {
      return fld.pathSuffix;
    }
  }
}
