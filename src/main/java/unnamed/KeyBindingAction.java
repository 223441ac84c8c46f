/*
 * Registers keyboard shortcuts through Swing input and action maps. bindKey maps a keystroke to a
 * key string built from a fixed prefix plus the command name. It then stores, under that key, an
 * action that forwards to a listener. When the key fires, the action passes the listener a fresh
 * ActionEvent whose command string is the bound name, so one listener can serve many shortcuts and
 * tell them apart.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class KeyBindingAction extends AbstractAction {
    private String name;
    private ActionListener action;
    /**
     * Computed once at class load by passing a literal through splitChars and then decode.
     */
    private static final String actionPrefix = decode(79, splitChars(""));

    public KeyBindingAction(String name, ActionListener action) {
        this.name = name;
        this.action = action;
    }

    /**
     * Binding the same command again builds the same key string, so both map entries are replaced
     * rather than duplicated.
     */
    public static void bindKey(InputMap inputMap, int keyCode, int modifiers, ActionMap actionMap, String command, ActionListener listener) {
        String key = actionPrefix + command;
        inputMap.put(KeyStroke.getKeyStroke(keyCode, modifiers), key);
        actionMap.put(key, new KeyBindingAction(command, listener));
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Keeps the original source but swaps in this binding's name as the command string.
        this.action.actionPerformed(new ActionEvent(actionEvent.getSource(), ActionEvent.ACTION_PERFORMED, this.name));
    }

    /**
     * Only a one-character input has its char XORed here; longer or empty inputs pass through to
     * decode unchanged.
     */
    private static char[] splitChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '`');
        }
        return chars;
    }

    /**
     * Rewrites the array in place and returns the interned string; an empty array yields an empty
     * string.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // Each char is XORed with key XOR a mask picked by its position mod 7, so the mask
            // pattern repeats every seven chars.
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }
}
