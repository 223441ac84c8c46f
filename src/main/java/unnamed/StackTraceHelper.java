/*
 * Renders a Throwable's full stack trace as a string and shortens very long traces. Traces of 8000
 * chars or more keep their head and tail around a marker text decoded at class load.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceHelper {
  public static String stackTraceToString(Throwable throwable) {
    var sw = new StringWriter();
    var pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    var content = sw.toString();

    var length = content.length();
    if (length >= 8000) {
      // For a length of 10000, chars 0–3799 and 6200–9999 are kept, so the result is 7600 chars
      // plus the marker.
      return content.substring(0, 3800) + truncationMarker
          + content.substring(length - 3800, length);
    }
    return content;
  }

  private static final String truncationMarker = decodeString(94, toCharArray(""));

  private static char[] toCharArray(String str) {
    var chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7e;
    }
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, with mask chosen by index mod 7, and the string is
   * interned.
   */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 2;
          break;
        case 3:
          mask = 106;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 103;
          break;
        default:
          mask = 126;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }
}
