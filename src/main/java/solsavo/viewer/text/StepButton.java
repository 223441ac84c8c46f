/*
 * Scalable button that keeps an integer index and is labelled with a fixed prefix followed by that
 * index.
 */
package solsavo.viewer.text;

import javax.swing.Icon;

import unnamed.ScalableButton;

class StepButton extends ScalableButton
{
    /**
     * The prefix is built once, when the class loads, by passing a character array through
     * toXorChars and then decryptString.
     */
    private static final String
        labelPrefix = decryptString(0x58, toXorChars(""));

    private int index;

    StepButton(
        Icon icon,
        int index
        )
    {
        super(null, icon, labelPrefix + index);

        this.index = index;
    }

    int getIndex(
        )
    {
        return index;
    }

    private static char[] toXorChars(String obfuscated)
    {
        char[] toXor = obfuscated.toCharArray();
        // Only a one-character input gets this extra XOR with 0x79 before decryptString runs.
        if (toXor.length == 1) {
            toXor[0] ^= 0x79;
        }
        return toXor;
    }

    private static String decryptString(int keyOffset, char[] toXor)
    {
        for (int i = 0; i < toXor.length; ++i) {
            int key;
            // The key cycles through seven constants by position, and each character is XORed with
            // keyOffset ^ key. For example, position 0 with keyOffset 0x58 uses 0x58 ^ 0x34 =
            // 0x6C.
            switch (i % 7) {
                case 0:  key = 0x34;
                         break;
                case 1:  key = 0x3b;
                         break;
                case 2:  key = 0x77;
                         break;
                case 3:  key = 0x13;
                         break;
                case 4:  key = 0x1b;
                         break;
                case 5:  key = 0x4d;
                         break;
                default: key = 0x79;
                         break;
            }
            toXor[i] ^= keyOffset ^ key;
        }
        return (new String(toXor)).intern();
    }
}
