/*
 * String combo box exposed as an EditableValue whose value is the selected index as an Integer;
 * setEditable toggles enabled, and setValue2 ignores indices outside 0 to item count minus one.
 */
package unnamed;

class IndexComboBox
    extends EditorPane<String>
    implements EditableValue
{
    IndexComboBox(String title)
    {
        super(title);
    }

    public Object getValue2()
    {
        return Integer.valueOf(getSelectedIndex());
    }

    public void setEditable(boolean editable)
    {
        super.setEnabled(editable);
    }

    public void setValue2(Object value)
    {
        int index = ((Integer)value).intValue();
        if ((index < 0) || (index >= getItemCount()))
        {
            return;
        }
        setSelectedIndex(index);
    }
}
