/*
 * Combo box field that reads its text straight from the editor's text field component, not from
 * the selected item.
 */
package unnamed;

import javax.swing.JTextField;

public class TextComboBox extends ComboBoxField<String>
{
    public TextComboBox(String toolTipText) {
        super(toolTipText);
    }

    public String getText2() {
        return ((JTextField) getEditor().getEditorComponent()).getText();
    }
}
