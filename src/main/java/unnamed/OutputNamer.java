/*
 * Base for output-name formatters: each subclass turns the same eleven arguments into a name or
 * null, and may set bits in the build config's flags as a side effect.
 */
package unnamed;

import java.io.File;

abstract class OutputNamer {

  private String name;

  abstract public String format(boolean shouldReturnNull, BuildConfig conf, PathExpander fld, boolean outName, boolean useAltName, File outFile, String formatString, String altName, File baseDir, boolean addLineBreak, boolean palConversionOk);

  private boolean enabled;

  /**
   * With this constructor, enabled stays false.
   */
  OutputNamer(String name) {
    this.name = name;
  }

  OutputNamer(String name, boolean enable) {
    this.name = name;
    this.enabled = enable;
  }

  static String getName(OutputNamer indexer) {
    return indexer.name;
  }

  static boolean isEnabled(OutputNamer indexer) {
    return indexer.enabled;
  }
}
