/*
 * Adapts a JCheckBox to EditableValue: the value is a BooleanValue3 of the selected state,
 * editability maps to enabled, and setValue2 casts its argument to BooleanValue3.
 */
package unnamed;

import javax.swing.JCheckBox;

class CheckBox
    extends JCheckBox
    implements EditableValue
{
    CheckBox(String text)
    {
        super(text);
    }

    public Object getValue2()
    {
        return new BooleanValue3(isSelected());
    }

    public void setEditable(boolean editable)
    {
        setEnabled(editable);
    }

    public void setValue2(Object value)
    {
        setSelected(((BooleanValue3)value).getValue());
    }
}
