/*
 * Rule that resolves to the expander's working directory path. When no working directory is set,
 * it instead stores a fixed message as the config label and returns null. The message is decoded
 * once, at class load, by prepareKey and decryptString.
 */
package unnamed;

final class ProtectedResolveRule extends ResolverBase {
    private static final String message = decryptString(51, prepareKey(""));
    
    ProtectedResolveRule(String name) {
      super(name);
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
      if (expander.workingDirectory == null) {
        BuildConfig.setLabel(config, message);
        return null;
      }
      else {
        // With a working directory present, check-only mode also yields null, so a caller gets a
        // path only when checkOnly is false.
        return checkOnly ? null : expander.workingDirectory.getPathString();
      }
    }

    /**
     * A one-character input has that character XORed with 9; empty or longer input comes back
     * unchanged as a char array.
     */
    private static char[] prepareKey(String str) {
      char[] result = str.toCharArray();
      if (result.length == 1) {
        result[0] = (char) (result[0] ^ 9);
      }
      return result;
    }

    // Decodes the characters in place with a key that cycles every seven positions.
    private static String decryptString(int val, char[] obf) {
      int len = obf.length;
      char[] value = obf;
      int i = 0;
      while (len > i) {
        char c = value[i];
        int mask;
        switch (i % 7) {
        case 0:
          mask = 30;
          break;
        case 1:
          mask = 79;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 5;
          break;
        case 5:
          mask = 67;
          break;
        default:
          mask = 9;
          break;
        }
        // Each character is XORed with val XOR the position's mask; position 7, for example, uses
        // the same mask as position 0, which is 30.
        value[i] = (char) (c ^ (val ^ mask));
        i = i + 1;
      }
      // Interning makes equal decoded strings share one instance.
      return new String(obf).intern();
    }
  }
