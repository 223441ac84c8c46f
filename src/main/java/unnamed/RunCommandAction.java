/*
 * Action that asks its ActionRouter to execute one fixed command name against whatever target
 * ActionBar reports. Because the target is fetched anew on each trigger, a change of target
 * between triggers is always seen.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunCommandAction extends AbstractAction {
    final ActionRouter router;
    /**
     * Computed once at class load by passing a literal through splitChars and then decode; every
     * trigger reuses this interned string.
     */
    private static final String commandName = decode(61, splitChars(""));

    RunCommandAction(ActionRouter actionRouter) {
        this.router = actionRouter;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.router.execute(commandName, ActionBar.getTarget());
    }

    /**
     * Only a one-character input has its char XORed with a fixed value; longer or empty inputs are
     * returned as their plain char array.
     */
    private static char[] splitChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '1');
        }
        return chars;
    }

    /**
     * XORs each char in place with key XOR a mask chosen by position mod 7, so the mask cycle
     * repeats every seven chars. It then interns the result, so an empty array yields an empty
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
                    mask = 78;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }
}
