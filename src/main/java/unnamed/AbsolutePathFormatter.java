/*
 * Builds an output name by resolving the output file's absolute path, telling resolveFilename
 * whether a base directory was passed.
 */
package unnamed;

import java.io.File;

final class AbsolutePathFormatter extends OutputNamer {

  AbsolutePathFormatter(String name) {
    super(name);
  }

  @Override
  public String format(boolean shouldReturnNull, BuildConfig settings, PathExpander fld,
      boolean outName, boolean useAltName, File outFile, String name, String altName,
      File baseDir, boolean addLineBreak, boolean palConversionOk) {
    // Bits 4 and 1 are set even when null is returned; existing bits stay, so flags 2 become 7.
    BuildConfig.setFlags(settings, BuildConfig.getFlags(settings) | 4);
    BuildConfig.setFlags(settings, BuildConfig.getFlags(settings) | 1);
    if (shouldReturnNull) {
      return null;
    } else {
      return PathExpander.resolveFilename( baseDir != null, outFile.getAbsolutePath(), baseDir, false);
    }
  }
}
