/*
 * Quotes one command-line argument, escaping double quotes and the backslashes that precede them.
 */
package unnamed;

public final class CommandArgs {

    private CommandArgs() {}

    /** Puts the argument in double quotes when it holds blanks or quotes (always when force is set), escaping inner quotes. */
    public static String quote(String argument, boolean force) {
        // An empty argument is quoted too, giving a pair of quotes rather than nothing.
        boolean needed = force || argument.isEmpty();
        for (int i = 0; i < argument.length() && !needed; i++) {
            char c = argument.charAt(i);
            needed = Character.isWhitespace(c) || c == '"';
        }
        if (!needed) {
            return argument;
        }
        StringBuilder builder = new StringBuilder(argument.length() + 2);
        builder.append('"');
        int backslashes = 0;
        for (int i = 0; i < argument.length(); i++) {
            char c = argument.charAt(i);
            if (c == '\\') {
                backslashes++;
            } else {
                if (c == '"') {
                    // A run of n backslashes before a quote becomes 2n + 1 backslashes; example:
                    // a\"b becomes "a\\\"b".
                    for (int j = 0; j <= backslashes; j++) {
                        builder.append('\\');
                    }
                }
                backslashes = 0;
            }
            builder.append(c);
        }
        // Trailing backslashes are doubled so the closing quote is not escaped: x y\ becomes "x
        // y\\".
        for (int j = 0; j < backslashes; j++) {
            builder.append('\\');
        }
        builder.append('"');
        return builder.toString();
    }
}
