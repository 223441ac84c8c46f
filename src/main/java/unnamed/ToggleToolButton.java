/*
 * Toggle button that keeps an action router and picks one of two tooltips by selection state. Both
 * tooltip strings are decoded into a static table when the class loads: a loop walks the packed
 * text chunk by chunk, each chunk preceded by its length, and passes each chunk through toKeyChars
 * and decodeString.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

class ToggleToolButton extends IconToggleButton2 {
    final ActionRouter self;

    private static final String[] tooltips;

    static {
        final String[] values = new String[2];
        // All slots start as empty strings, so a tooltip no chunk supplies is "" rather than null.
        java.util.Arrays.fill(values, "");
        int count = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '-';
        // With offset at -1, the first ++offset reaches index 0; a first length of 45 covers chars
        // 0..44, and index 45 holds the next length.
        int offset = -1;

        // Each chunk is prefixed by its own length.
        if (length > 0) do {
            ++offset;
            values[count++] = decodeString(36, toKeyChars(encoded.substring(offset, offset + chunkLength)));
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
            }
        } while (offset < length);

        tooltips = values;
    }

    ToggleToolButton(final ActionRouter router, final ResizableIcon icon, final ResizableIcon altIcon, final String text, final String altText, final Component component) {
        super(icon, altIcon, text, altText, component);
        this.self = router;
    }

    @Override
    public String getToolTipText(final MouseEvent event) {
        // Selected shows slot 0 and unselected shows slot 1, the reverse of the order in the other
        // toggle buttons.
        return this.isSelected() ? ToggleToolButton.tooltips[0] : ToggleToolButton.tooltips[1];
    }

    private static String decodeString(final int key, final char[] chars) {
        final int length = chars.length;
        int mask;

        for(int index = 0; length > index; ++index) {
            final char value = chars[index];
            switch(index % 7) {
            case 0:
                mask = 58;
                break;
            case 1:
                mask = 58;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 46;
                break;
            case 5:
                mask = 121;
                break;
            default:
                mask = 53;
            }

            // Each char is XORed with key ^ mask, where the mask depends on index % 7; indexes 0
            // and 1 share mask 58, so with key 36 both XOR by 30.
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    private static char[] toKeyChars(final String text) {
        final char[] chars = text.toCharArray();
        // A one-char chunk is also XORed with 53, the same value as the index-6 mask.
        if (chars.length == 1) {
            chars[0] ^= 53;
        }

        return chars;
    }
}
