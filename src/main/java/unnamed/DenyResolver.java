/*
 * Reads a value through ValueReader.read() only when enabled is true, and yields null when it is
 * false, which is the reverse of the sibling resolvers. A read failure is not rethrown. Instead,
 * the formatted exception text, placed between two entries of the messages table, is written to
 * buildConfig's label and null is returned.
 */
package unnamed;

import java.io.IOException;

final class DenyResolver extends ResolverBase {
    DenyResolver(String label) {
        super(label);
    }
    @Override
    public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
        if (!enabled) return null;
        try {
            return ValueReader.read();
        } catch (IOException e) {
            // Order matters here: messages[1] goes before the formatted exception and messages[0]
            // goes after it.
            BuildConfig.setLabel(buildConfig,
                messages[1] + ErrorFormatter.formatException(e) + messages[0]);
            return null;
        }
    }

    /**
     * Built once when the class loads, this table has two entries, at index 0 and 1, and is used
     * only to build the error label.
     */
    private static final String[] messages;
    // decodes the message table
    static {
        String[] buf = new String[2];
        java.util.Arrays.fill(buf, "");
        int i = 0;
        String input = "";
        int inlen = input.length();
        char ch = '\002';
        int instart = -1;
        // Each record is a length character followed by that many characters. A one-character
        // record first gets an extra XOR with 'D'. Then every character is XORed with 84 combined
        // with a mask chosen by its position modulo 7, and the result is interned and stored in
        // order.
        while (inlen > 0) {
            instart++;
            String instr = input.substring(instart, instart + ch);
            char[] chars = instr.toCharArray();
            if (chars.length == 1)
                chars[0] = (char) (chars[0] ^ 'D');
            for (int j = 0; chars.length > j; j++) {
                int mask = switch (j % 7) {
                    case 0 -> 8;
                    case 1 -> 82;
                    case 2 -> 53;
                    case 3 -> 31;
                    case 4 -> 91;
                    case 5 -> 68;
                    default -> 68;
                };
                chars[j] = (char) (chars[j] ^ (84 ^ mask));
            }
            instr = new String(chars);
            instr = instr.intern();
            buf[i++] = instr;
            instart += ch;
            if (instart < inlen)
                ch = input.charAt(instart);
            else {
                break;
            }
        }
        String[] ret = buf;
        messages = ret;
    }
}
