package unnamed;

import java.util.EnumSet;

import javax.xml.transform.TransformerException;

/**
 * Contains common functions for printing error message associated with code positions.
 * <p/>
 */
public class ErrorFormatter {
    public static String formatMessage(String fileName, String message, char[] code, int length, int start, int column, EnumSet<FormatOption> options) {
        //
        // get the relevant flags of the given options
        //
        final boolean singleLine = options.contains(FormatOption.SINGLE_LINE);
        final boolean atOrBefore = options.contains(FormatOption.AT_OR_BEFORE);
        final boolean noLocation = options.contains(FormatOption.NO_LOCATION);

        if (column < 1) column = 1;

        String srcTxt;

        //
        // generate a limited and processed version of the affected source
        //
        if ((start + column) > length)
            srcTxt = singleLine ? messages[9] : messages[6];
        else {
            // take at most 20 characters of the affected text
            srcTxt = new String(code, start, Math.min(column, 20));

            // cut at the first newline character and mark that there is more text
            int eol_char = srcTxt.indexOf('\n');
            if (eol_char >= 0) srcTxt = srcTxt.substring(0, eol_char) + messages[8];
            else if (column > 20) srcTxt = srcTxt + messages[2];

            srcTxt = "" + srcTxt + "";
        }

        if (singleLine) {
            if (atOrBefore) message = message + messages[1] + srcTxt;

            return message;
        }

        //
        // determine line and column of the start and of the end of the affected region
        //
        int col1, lin1;
        int lin = 1;
        int col = 1;
        {
            lin1 = 1;
            col1 = 1;
            for (int i = 0; i < (start + column - 1) && i < length; i++) {
                col1++;
                if (i < start) col++;
                if (code[i] == '\n' || code[i] == '\r') {
                    lin1++;
                    col1 = 1;
                    if (i < start) {
                        lin++;
                        col = 1;
                    }
                    if (code[i] == '\r' && i + 1 < length && code[i + 1] == '\n') i++;
                }
            }
        }

        String srcLine = formatSourceLine(code, length, start);
        if (atOrBefore) {
            message = message + messages[3] + srcTxt + "\n" + srcLine + "\n";
        } else {
            message = message + "\n" + srcLine + "\n";
        }

        if (noLocation) return message;

        return fileName + ':' + lin + ':' + col + "" + lin1 + "" + col1 + messages[7] + message;
    }

    /**
     * Formats the given text at the error location for printing.
     * This means, the affected line is returned with a maximal length of 120 characters and a "^" is printed in a new line right under the specified location.
     * <p/>
     * Tabs in the source line are repeated in the marker line so that the marker stays aligned.
     *
     * @param src          the whole text
     * @param length       the number of characters in text to use
     * @param startPos     the position of the affected character
     * @return a newly formatted text to print the source location
     */
    public static String formatSourceLine(char[] src, int length, int startPos) {
        String srcTxt;
        startPos = Math.min(startPos, length);

        //
        // 1) determine line borders
        //
        int startPos1 = startPos;
        while (startPos1 > 0 && src[startPos1 - 1] != '\n' && src[startPos1 - 1] != '\r') startPos1--;
        int endPos = startPos;
        while (endPos < length && src[endPos] != '\n' && src[endPos] != '\r') endPos++;

        //
        // 2) check if we need to shorten from left
        //
        boolean lineStart = false;
        StringBuilder sb = new StringBuilder();
        if (startPos1 < startPos - 76) {
            lineStart = true;
            startPos1 = startPos - 76;
            sb.append(messages[4]);
        }

        //
        // 3) get the line, shorten to the right if necessary
        //
        int l = endPos - startPos1;
        if (l > 120) l = 120;
        sb.append(new String(src, startPos1, l));
        if (endPos >= length) sb.append(messages[5]);
        sb.append('\n');

        //
        // 4) print a marker
        //
        if (lineStart) sb.append(messages[0]);

        for (int i = startPos1; i < startPos; i++)
            if (src[i] == '\t') sb.append('\t');
            else sb.append(' ');

        sb.append('^');
        srcTxt = sb.toString();

        return srcTxt;
    }

    /**
     * Converts a character describing a hexadecimal digit into its numeric value in the range
     * [0, 16[.
     * <p/>
     * If <code>ch</code> is no hexadecimal digit, a -1 is returned (an illegal value).
     *
     * @param ch a character describing a hexadecimal digit'0' to '9', or 'A' to 'F' or 'a' to 'f'
     * @return  the numeric value represented by the character in hexadecimal number format or
     *          -1
     */
    public static byte hexDigitValue(int ch) {
        if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        } else if (ch >= 'A' && ch <= 'F') {
            return (byte) (ch - 'A' + 10);
        } else if (ch >= 'a' && ch <= 'f') {
            return (byte) (ch - 'a' + 10);
        } else {
            return -1;
        }
    }


    /**
     * Counts the newline characters before the given position.
     *
     * @param position the position from where to start the counting
     * @param code the full code of the source file
     * @param length the number of characters in the code to use
     * @return the number of line breaks before the position
     */
    public static int countLinesBefore(int position, char[] code, int length) {
        //
        // count the number of newlines before the current position
        //
        int lin = 0;
        int currPos = position;
        if (currPos >= length) {
            currPos = length - 1;
        }
        for (int i = 0; i < currPos; i++) {
            if (code[i] == '\n' || code[i] == '\r') {
                lin++;
                if (code[i] == '\r' && i + 1 < length && code[i + 1] == '\n') {
                    i++;
                }
            }
        }

        return lin;
    }

    /**
     * Returns an array of lines where the string originally contained newline characters.
     * Note: the strings are trimmed!
     *
     * @param text the original text
     * @return an array with the splitted lines
     */
    public static String[] splitLines(String text) {
        int len = text.length();

        //
        // determine the number of lines
        //
        int lines = 0;
        boolean line_start1 = false;
        for (int i = 0; i < len; i++) {
            final char c = text.charAt(i);
            if (c > ' ') {
                line_start1 = true;
            }
            if (c == '\n' || i == len - 1) {
                if (line_start1) {
                    lines++;
                }
                line_start1 = false;
            }
        }
        if (lines == 0) {
            return new String[0];
        }

        //
        // create the output
        //
        String[] out = new String[lines];
        int line_start = 0;
        int currLine = 0;
        int currPos = 0;
        boolean line_start2 = false;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c > ' ') {
                line_start2 = true;
            }
            if (c == '\n' || i == len - 1) {
                currPos = i;
                if (c != '\n') {
                    currPos++;
                }
                if (line_start2) {
                    String s = text.substring(line_start, currPos);
                    out[currLine++] = s.trim();
                }
                line_start2 = false;
                line_start = (i + 1);
            }
        }

        return out;
    }

    public static String formatException(Exception e) {
        if (e instanceof TransformerException) {
            return ((TransformerException) e).getMessageAndLocation();
        }
        String message = e.getLocalizedMessage();
        return (message == null) ? e.getClass().getName() : message;
    }

    private static final String[] messages;

    // decodes the text fragments used in the formatted output
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 126;
            pos++;
            String chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 52;
                pos++;
                chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ('M' ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(int k, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (k ^ mask));
        }
        return (new String(chars)).intern();
    }

}
