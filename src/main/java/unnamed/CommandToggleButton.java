package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

final class CommandToggleButton extends IconToggleButton2 {
    private static final String[] tooltips;

    static {
        final String[] values = new String[4];
        java.util.Arrays.fill(values, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000e';
        int offset = -1;

        // Each chunk is prefixed by its own length; the two groups use different keys.
        if (length > 0) do {
            ++offset;
            values[count++] = decodeString(28, toKeyChars(encoded.substring(offset, offset + chunkLength)));
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
            }
        } while (offset < length);

        encoded = "";
        length = "".length();
        chunkLength = '+';
        offset = -1;

        if (length > 0) do {
            ++offset;
            values[count++] = decodeString(123, toKeyChars(encoded.substring(offset, offset + chunkLength)));
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
            }
        } while (offset < length);

        tooltips = values;
    }

    CommandToggleButton(final ResizableIcon icon, final ResizableIcon altIcon, final String text, final String altText, final Component component) {
        super(icon, altIcon, text, altText, component);
    }

    @Override
    public String getActionCommand() {
        return !this.isSelected() ? CommandToggleButton.tooltips[0] : CommandToggleButton.tooltips[1];
    }

    @Override
    public String getToolTipText(final MouseEvent event) {
        return this.isSelected() ? CommandToggleButton.tooltips[2] : CommandToggleButton.tooltips[3];
    }

    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int mask;

        for(int index = 0; length > index; ++index) {
            final char value = chars[index];
            switch(index % 7) {
            case 0:
                mask = 119;
                break;
            case 1:
                mask = 118;
                break;
            case 2:
                mask = 72;
                break;
            case 3:
                mask = 120;
                break;
            case 4:
                mask = 79;
                break;
            case 5:
                mask = 121;
                break;
            default:
                mask = 73;
            }

            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    private static char[] toKeyChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 73;
        }

        return chars;
    }
}
