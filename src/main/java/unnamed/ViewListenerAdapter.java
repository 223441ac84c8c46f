/*
 * Applies view events to an EditorPane2. visitIndex treats its argument as a bit set and stores it
 * in editor.flags. Bit 0 enables the toggle button and keeps the toggle box in step with it, and
 * bit 1 enables the step button, each with an accessible name from the string table. visitMask
 * hands the mask to the editor's holder and refreshes values only for the current application
 * editor. begin clears the view, starts the router session and updates the view; end stops
 * everything.
 */
package unnamed;

/**
 * Applies view state changes to the editor.
 */
class ViewListenerAdapter implements Listener {
    final EditorPane2 editor;
    private static final String[] strings;

    // Decodes the string table, which is stored in two packed parts.
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001a';
        int key = 57;
        int position = -1;
        // The table is read in two parts, first with key 57 and then, after resetting position and
        // length, with key 112, and the loop stops after the second part.
        while (packedLength > 0) {
            position++;
            decoded[count++] = decode(key, toChars(packed.substring(position, position + partLength)));
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (key == 57) {
                packed = "";
                packedLength = "".length();
                partLength = '\u0016';
                key = 112;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    ViewListenerAdapter( EditorPane2 editor) {
        this.editor = editor;
    }

    @Override
    public void visitIndex( int index) {
        // For example, index 3 enables both buttons, while index 2 enables only the step button
        // and clears the toggle box.
        editor.flags = index;
        boolean alignment = (index & 1) != 0;
        editor.toggleButton.setEnabled(alignment);
        editor.toggleButton.getAccessibleContext().setAccessibleName(alignment ? strings[0] : strings[2]);
        if (alignment != editor.toggleBox.isSelected()) {
            editor.toggleBox.setSelected(alignment);
        }
        boolean statementStep = (index & 2) != 0;
        editor.stepButton.setEnabled(statementStep);
        editor.stepButton.getAccessibleContext().setAccessibleName(statementStep ? strings[1] : strings[3]);
        // updateFlags runs last, after both buttons reflect the new bits.
        EditorPane2.updateFlags(editor, index);
    }

    @Override
    public void visitMask( long[] mask, boolean[] active) {
        editor.maskHolder.setMask(mask, active);
        // The mask is always stored on the editor, but the static refresh runs only when this
        // editor is the current application.
        if (Application.getCurrent() == editor) {
            EditorPane2.refreshValues(mask, active);
        }
    }

    @Override
    public void begin() {
        editor.clearView();
        // The router start reads the editor's session, name, project and tool state; the view is
        // cleared before it and updated after it.
        ActionRouter.current().start(editor.session, editor.sessionName, editor.project, editor, editor.tools.getState());
        editor.updateView();
    }

    @Override
    public void end() {
        editor.stopAll();
    }

    @Override
    public void visitAlignment( MenuItem menuItem) {
        ComponentUtil.setText(editor.labelComponent, menuItem.getLabel());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Decodes with its own seven-value mask cycle: each char is XORed with key ^ mask, and the
     * result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
