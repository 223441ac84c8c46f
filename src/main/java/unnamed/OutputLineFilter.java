/*
 * Output handler that checks lines against a regular expression until the first match and forwards
 * every line to an optional listener. Once foundMatch is set, no further line is tested until
 * setFoundMatch clears it. Lines that begin with either of two stored prefixes are never tested. A
 * static block fills the prefix table when the class loads.
 */
package unnamed;

import solsavo.tool.OutputListener;

class OutputLineFilter implements Handler {

  private String pattern;
  private boolean foundMatch;
  private OutputListener listener;
  private static final String[] ignorePrefixes;


  private OutputLineFilter() {
  }

  public void handle(String line) {
    if(!this.foundMatch) {
      // A null pattern turns matching off while forwarding continues.
      if(this.pattern != null && !line.startsWith(ignorePrefixes[1]) && !line.startsWith(ignorePrefixes[0])) {
        try {
          // String.matches must match the whole line, not just part of it.
          if(line.matches(this.pattern)) {
            this.foundMatch = true;
          }
        } catch(StackOverflowError error) {
          // Very long lines can overflow the regex engine; retry on the first 99 characters
          try {
            // Lines of 99 characters or fewer are not retried. A 5000-character line that
            // overflows is retried on its first 99 characters only.
            if(line.length() > 99 && line.substring(0, 99).matches(this.pattern)) {
              this.foundMatch = true;
            }
          } catch(StackOverflowError ignored) {
          }
        }
      }
    }

    // Forwarding happens whether or not the line matched or was skipped.
    if(this.listener != null) {
      this.listener.processLine(line);
    }
  }

  static boolean setFoundMatch(OutputLineFilter filter, boolean foundMatch) {
    // Lets a caller reset the latch so matching resumes.
    return filter.foundMatch = foundMatch;
  }

  static boolean hasFoundMatch(OutputLineFilter filter) {
    return filter.foundMatch;
  }

  static String setPattern(OutputLineFilter filter, String pattern) {
    return filter.pattern = pattern;
  }

  static OutputListener setListener(OutputLineFilter filter, OutputListener listener) {
    return filter.listener = listener;
  }

  OutputLineFilter(ComponentBinder binder) {
    this();
  }

  // Prepares a chunk of the packed string table for decoding.
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if(chars.length == 1) {
      // Only one-character chunks are changed here, by XOR with 74.
      chars[0] ^= 74;
    }

    return chars;
  }

  // Decodes a chunk of the packed string table with the given key.
  private static String decodeString(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    // Each char is XORed with the key and with a mask that cycles every seven positions, for
    // example index 3 uses mask 4.
    while(length > index) {
      byte mask;
      switch(index % 7) {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 1;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 102;
          break;
        case 5:
          mask = 11;
          break;
        default:
          mask = 74;
      }

      chars[index] = (char)(chars[index] ^ key ^ mask);
      ++index;
    }

    return (new String(chars)).intern();
  }

  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = "".length();
    // The first chunk is 8 chars long; each later chunk is preceded by one char that gives its
    // length, which is why offset steps past that char before each substring.
    char chunkLength = '\b';
    int offset = -1;
    while(length > 0) {
      ++offset;
      // Every chunk is decoded with key 81, and the results fill the two-entry table in order.
      String value = decodeString(81, toXorChars(packed.substring(offset, offset + chunkLength)));
      decoded[count++] = value;
      if((offset += chunkLength) >= length) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    ignorePrefixes = decoded;
  }
}
