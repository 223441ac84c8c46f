package unnamed;

import java.awt.Color;

/**
 * Provides access to useful functions for dealing with the PDF format.
 */
public final class PdfFormat {

  private PdfFormat() {
  }

  /**
   * gets a color as a space separated series of decimals
   */
  public static String toRgbString(Color color) {
    return formatFraction(color.getRed() / 255.0) + " "
        + formatFraction(color.getGreen() / 255.0) + " "
        + formatFraction(color.getBlue() / 255.0)
        + strings[0];
  }

  /**
   * Escapes a range of characters for use in a PDF string. ( ) and \ get a preceding backslash,
   * characters below 32 and from 128 to 255 are written as three octal digits, all others are
   * kept. Long strings are broken into several lines.
   *
   * @param text the text whose characters should be escaped.
   * @return a (possibly multi-line) PDF string including the enclosing parentheses.
   */
  public static StringBuilder escapeChars(char[] text, int start, int length) {
    StringBuilder result = new StringBuilder(length * 2);
    result.append('(');
    int linelen = 0;
    for (int i = start; i < start + length; i++) {
      char c = text[i];
      if (linelen + 5 > 70) {
        result.append(strings[1]);
        linelen = 0;
      }
      if (c == '(' || c == ')' || c == '\\') {
        result.append('\\');
        linelen++;
      }
      if (c >= ' ' && c < 128 || c > 255) {
        result.append((char) c);
        linelen++;
      } else {
        result.append("");
        result.append((c >> 6) & 7);
        result.append((c >> 3) & 7);
        result.append((c >> 0) & 7);
        linelen += 4;
      }
    }
    result.append(')');
    return result;
  }

  /**
   * Escapes all characters of a string for use in a PDF, as escapeChars does.
   *
   * @param text the text whose characters should be escaped.
   * @return a (possibly multi-line) PDF string including the enclosing parentheses.
   */
  public static StringBuilder escape(String text) {
    char[] ary = text.toCharArray();
    return escapeChars(ary, 0, ary.length);
  }

  /**
   * Formats a fraction below 1 with three decimal digits; values of 1 or more and values below
   * 0.001 get fixed texts.
   */
  private static String formatFraction(double fraction) {
    if (fraction >= 1) {
      return "";
    } else if (fraction < 0.001) {
      return "";
    } else {
      return "" + Integer.toString((int) (fraction * 1000 + 1000)).substring(1);
    }
  }

  private static final String[] strings;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 65;
    }
    return chars;
  }

  private static String decrypt(int prev, char[] chars) {
    for (int i=0, len = chars.length; i < len; i++) {
      chars[i] ^= prev ^ ((i % 7 == 0) ? 68 : (i % 7 == 1) ? 91 : (i % 7 == 2) ? 108 : (i % 7 == 3) ? 58 : (i % 7 == 4) ? 83 : (i % 7 == 5) ? 115 : 65);
    }

    return new String(chars).intern();
  }

  // decodes the string table
  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      String value = decrypt(44, toXorChars(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = value;
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }
}
