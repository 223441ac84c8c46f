/*
 * Modal integer prompt: showDialog finds the window that owns the given component, builds the
 * dialog and shows it, then returns whatever value holds once the dialog is disposed. handleAction
 * is wired to both buttons in buildUi; on confirm it parses and checks the text, and on an error
 * it shows a message and keeps the dialog open; on cancel it stores -1 and closes. Label texts
 * come from a table filled once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Modal dialog that asks for a non-negative integer. Returns the entered
 * value, or -1 when cancelled.
 */

public final class IntegerInputDialog extends SolsaVoDialog {
    private JTextField input;
    /**
     * Only a successful parse in handleAction changes this, so closing through the window frame
     * before any attempt returns -1.
     */
    private int value = -1;

    private IntegerInputDialog(Window w) {
        super(w, true);
        buildUi();
    }

    public static int showDialog(Component c) {
        Window w = ComponentUtil.getWindowAncestor(c);
        IntegerInputDialog d;
        if (w instanceof JFrame)
            d = new IntegerInputDialog(w);
        else if (w instanceof JDialog)
            d = new IntegerInputDialog(w);
        else
            d = new IntegerInputDialog(null);
        d.setLocationRelativeTo(c);
        // Reading d.value on the next line depends on the dialog being modal, so this call returns
        // only after dispose.
        d.setVisible(true);
        return d.value;
    }

    private void handleAction(ActionEvent e) {
        String ac = e.getActionCommand();
        if (ac.equals(labels[4])) {
            String inputText = input.getText();
            try {
                // For example, "42" stores 42; "4x" throws before the assignment, so value keeps
                // its earlier content and the dialog stays open after the error.
                value = Integer.parseInt(inputText);
            } catch (NumberFormatException nfe) {
                MessageDialog.showError(this,
                        labels[6] + inputText + labels[3]);
                return;
            }
            // For example, "-5" parses but is rejected; value still holds -5 while the dialog
            // stays open for another try.
            if (value < 0) {
                MessageDialog.showError(this, labels[7]);
                return;
            }
            dispose();
        } else if (ac.equals(labels[2])) {
            // Cancel resets the value explicitly, because an earlier rejected attempt may have
            // left a negative number in it.
            value = -1;
            dispose();
        }
    }

    private void buildUi() {
        String title = labels[1];
        setTitle(title);
        // A frame close disposes without going through handleAction, so showDialog returns value
        // as it stands at that moment.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        FormPanel constraints = new FormPanel();
        getContentPane().add(constraints);

        String label = labels[5];
        constraints.addLabel(label, 34305);
        input = new AccessibleTextField(label);
        constraints.add(input, 3);
        constraints.addSpacer(97);
        // Both buttons send their events to handleAction, which tells them apart only by comparing
        // the action command with the label entries.
        constraints.addButtonGroup(labels[0], labels[8], 515, e -> handleAction(e));
        constraints.resetConstraints();

        pack();
        input.requestFocusInWindow();
    }

    // --[labels]-------------------------------------------->

    private final static String[] labels;

    static {
        // Every slot is preset to an empty string, so an entry the loop never reaches reads as
        // empty rather than null. Segments are cut from the packed text one at a time and decoded;
        // the character after each segment gives the next segment's length. When the first table
        // runs out, the loop moves to a second table with a new key and length, and it stops once
        // that table is used up.
        String[] stringTemp = new String[9];
        java.util.Arrays.fill(stringTemp, "");
        int stringCount = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        outer: while (true) {
            int key = 71;
            position++;
            String segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
            int pass = -1;
            while (true) {
                String string = decodeString(key, decodeChars(segment));
                switch (pass) {
                case 0:
                    stringTemp[stringCount++] = string;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                        break;
                    }
                    labels = stringTemp;
                    break outer;
                default:
                    stringTemp[stringCount++] = string;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                        continue outer;
                    }
                    // switch to the second packed table
                    packed = "";
                    packedLength = "".length();
                    segmentLength = '!';
                    position = -1;
                    break;
                }
                key = 122;
                position++;
                segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
                pass = 0;
            }
        }
    }

    // --<[labels]--------------------------------------------

    private static char[] decodeChars(String packed) {
        // Only a one-character segment gets this extra XOR; longer segments pass through
        // unchanged.
        char[] chars = packed.toCharArray();
        int key = 18;
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ key);
        }
        return chars;
    }

    /**
     * Each character is XORed with key combined with a value that cycles every seven positions,
     * and the result is interned.
     */
    private static String decodeString(int key, char[] ca) {
        int cryptKey;
        for (int ix = 0, cryptLen = ca.length; ix < cryptLen; ix++) {
            switch (ix % 7) {
            case 0:
                cryptKey = 105;
                break;
            case 1:
                cryptKey = 119;
                break;
            case 2:
                cryptKey = 91;
                break;
            case 3:
                cryptKey = 114;
                break;
            case 4:
                cryptKey = 25;
                break;
            case 5:
                cryptKey = 3;
                break;
            default:
                cryptKey = 18;
            }
            ca[ix] = (char) (ca[ix] ^ (key ^ cryptKey));
        }
        return new String(ca).intern();
    }

}
