/*
 * Returns the name argument unchanged, or null when asked; it sets bit 8 in the build config's
 * flags first, so the bit is set in both cases.
 */
package unnamed;

import java.io.File;

final class RawStringFormatter extends OutputNamer {

  RawStringFormatter(String name) {
    super(name);
  }

  @Override
  public String format(boolean shouldReturnNull, BuildConfig settings, PathExpander fld,
      boolean outName, boolean useAltName, File outFile, String name, String altName,
      File baseDir, boolean addLineBreak, boolean palConversionOk) {
    BuildConfig.setFlags(settings, BuildConfig.getFlags(settings) | 8);
    if (shouldReturnNull) {
      return null;
    } else {
      return name;
    }
  }
}
