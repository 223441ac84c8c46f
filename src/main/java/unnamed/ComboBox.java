/*
 * String combo box exposed as an EditableValue. Its setEditable toggles the enabled state, while
 * setEditableRaw changes the real combo editability. When the box is not editable, setting a value
 * selects an equal item, otherwise a prefix match, otherwise index 0. After a prefix match, the
 * requested string is remembered and reported in place of that item's text.
 */
package unnamed;

class ComboBox
    extends EditorPane<String>
    implements EditableValue
{
    private String pendingValue;
    private String pendingMatch;

    ComboBox(String description)
    {
        super(description);
    }

    public String getEditorText()
    {
        String item = ComponentUtil.getComboText(this);
        // Example: setting "Ar" selects "Arial", and while "Arial" is shown this method returns
        // "Ar".
        if (item.equals(pendingMatch))
        {
            return pendingValue;
        }
        return item;
    }

    public Object getValue2()
    {
        return getEditorText();
    }

    public void setEditableRaw(boolean editable)
    {
        super.setEditable(editable);
    }

    public void setEditable(boolean editable)
    {
        super.setEnabled(editable);
    }

    public void selectMatching(String s)
    {
        if (isEditable())
        {
            setSelectedItem(s);
            return;
        }
        int choice = 0;
        boolean foundPrefix = false;
        // Earlier pending matches are cleared so that only the latest prefix match is remapped.
        pendingValue = null;
        pendingMatch = null;
        for (int i = 0; i < getItemCount(); i++)
        {
            String option = getItemAt(i);
            if (s.equals(option))
            {
                setSelectedIndex(i);
                return;
            }
            if (choice == 0 && option.startsWith(s))
            {
                choice = i;
                foundPrefix = true;
            }
        }
        setSelectedIndex(choice);
        if (foundPrefix)
        {
            pendingValue = s;
            pendingMatch = (getItemAt(choice));
        }
    }

    public void setValue2(Object value)
    {
        selectMatching((String)value);
    }
}
