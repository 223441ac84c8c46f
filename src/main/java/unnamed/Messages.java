package unnamed;

public final class Messages {

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int idx = 0;
    // Parts follow one another; each part after the first is preceded by its length.
    String encoded = "";
    int length = encoded.length();
    char partLength = '\u0006';
    int pos = -1;
    while (length > 0) {
      pos++;
      decoded[idx++] = decode(29, toXorChars(encoded.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = encoded.charAt(pos);
    }
    strings = decoded;
  }

  private Messages() {}

  /**
   * The primary message.
   *
   * @return The message.
   */
  public static String getPrimary() {
    return strings[1];
  }

  /**
   * The secondary message.
   *
   * @return The message.
   */
  public static String getSecondary() {
    return strings[0];
  }

  /**
   * Provides the XOR-ed chars from a string input.
   *
   * @param src The source string.
   * @return The XOR-ed chars.
   */
  private static char[] toXorChars(final String src) {
    final char[] ret = src.toCharArray();
    if (ret.length == 1) {
      // single characters get an extra mask
      ret[0] = (char) ('l' ^ ret[0]);
    }
    return ret;
  }

  /**
   * Decodes a string into its readable form.
   *
   * @param key The XOR key.
   * @param src The source array.
   * @return The decoded string.
   */
  private static String decode(final int key, final char[] src) {
    final char[] pv = src;
    int k = key;
    for (var pi = 0; pi < pv.length; pi++) {
      switch (pi % 7) {
        case 0:
          k = 67 ^ key;
          break;
        case 1:
          k = 103 ^ key;
          break;
        case 2:
          k = 15 ^ key;
          break;
        case 3:
          k = 11 ^ key;
          break;
        case 4:
          k = 65 ^ key;
          break;
        case 5:
          k = 87 ^ key;
          break;
        default:
          k = 108 ^ key;
      }
      pv[pi] = (char) (k ^ ((int) pv[pi]));
    }
    return new String(src).intern();
  }
}
