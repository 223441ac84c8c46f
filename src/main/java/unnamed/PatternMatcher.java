/*
 * Tests whether a regular expression occurs anywhere in a string, compiling the pattern on every
 * call. A bad pattern does not throw: an error line is logged, the stack is dumped, and the result
 * is false. Log texts come from a table built once at class load by decodeString.
 */
package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class PatternMatcher {
  private PatternMatcher() {
  }

  public static boolean matches(String input, String pattern) {
    try {
      final var regex = Pattern.compile(pattern, 0);
      // find() accepts a match at any position, so "b" matches "abc"; use anchors for a
      // whole-string test.
      return regex.matcher(input).find();
    } catch (PatternSyntaxException e) {
      // A non-null result is used as a prefix on the second message; otherwise the first message
      // is logged alone.
      var buildInfo = ValueOverride.resolve(null);

      if (buildInfo == null) {
        ConsoleLog.logErrorLine(decodedStrings[0]);
      } else {
        ConsoleLog.logErrorLine(buildInfo + decodedStrings[1]);
      }

      Thread.dumpStack();
      return false;
    }
  }

  private static final String[] decodedStrings;

  // Unpacks the length-prefixed encoded message table.
  static {
    String[] strings = new String[2];
    java.util.Arrays.fill(strings, "");
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u001c';
    int offset = -1;
    // Each chunk is preceded by a char holding its length, except the first, whose length is fixed
    // above; offset is advanced past the length char before each read.
    while (packedLength > 0) {
      offset++;
      String decoded = decodeString(54, toCharArray(packed.substring(offset, offset + chunkLength)));
      strings[index++] = decoded;
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    decodedStrings = strings;
  }

  private static char[] toCharArray(String str) {
    var chars = str.toCharArray();
    if (chars.length == 1) {
      // A single-char chunk gets an extra XOR before the general one.
      chars[0] ^= 0x50;
    }
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, where mask cycles through seven values by index mod 7; the
   * result is interned.
   */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 116;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 74;
          break;
        case 3:
          mask = 98;
          break;
        case 4:
          mask = 65;
          break;
        case 5:
          mask = 17;
          break;
        default:
          mask = 80;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }
}
