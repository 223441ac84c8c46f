/*
 * Converts the numbers in registered text fields between measurement units chosen in this combo
 * box. Each field's ValueCell holds the value in base terms plus the text last written, so a field
 * whose text still matches that text needs no reparse. Edited text is divided back into base terms
 * using the unit selected when it was typed (lastIndex), and on a selection change every field is
 * rewritten in the new unit. A change is refused, and the old unit reselected, if any edited field
 * fails to parse.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

public class FieldSelectorComboBox extends EditorPane<String>
{
    private Map<BindableText, ValueCell> selections = new HashMap<BindableText, ValueCell>();
    private Unit[] units;
    /**
     * Index of the unit the field texts are currently written in; edits are read against it, so it
     * may only advance after those edits are committed.
     */
    private int lastIndex;
    /**
     * Set just before a programmatic revert so that the item event the revert raises is ignored
     * once.
     */
    private boolean suppressEvents;

    private static final String[] messages;

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            String value = decode(16, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    public FieldSelectorComboBox(Unit[] units, String tooltip) {

        super(tooltip);
        this.units = units.clone();
        for (Unit unit : this.units) {
            addItem(Unit.getName(unit));
        }

        lastIndex = 0;
        suppressEvents = false;
        addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED)
                return;
            onUnitChanged();
        });
    }

    public void addField(BindableText textField) {
        textField.setConverter(this);
        // Re-adding a field replaces its cell with a fresh one.
        ValueCell cell = new ValueCell();
        selections.put(textField, cell);
    }

    public int currentIndex() {
        return getSelectedIndex();
    }

    public double getValue(BindableText field) {
        // An unparseable edit yields 0 rather than the last committed value.
        if (!updateField(field)) {
            return 0d;
        }
        return ValueCell.getValue(selections.get(field));
    }

    public boolean isValid(BindableText field) {
        return updateField(field);
    }

    public void removeField(BindableText textField) {
        textField.setConverter((FieldSelectorComboBox) null);
        selections.remove(textField);
    }

    public void selectUnit(int idx) {
        // Calls onUnitChanged directly because JComboBox fires no item event when the index is
        // already selected, so the fields are still rewritten.
        setSelectedIndex(idx);
        onUnitChanged();
    }

    public void setFieldValue(double value, BindableText field) {
        ValueCell cell = selections.get(field);
        ValueCell.setValue(cell, value);
        int index = getSelectedIndex();
        // round to five decimal places
        double delta = (value*Unit.getFactor(units[index]) - Unit.getOffset(units[index]));
        // For example, value 1 with factor 2.54 and offset 0 gives 2.54; a delta of 1.234567
        // becomes 123456.7, rounds to 123457, and shows as 1.23457.
        double delta2 = Math.round(delta*100000)/100000d;
        String rep = String.valueOf(delta2);
        field.setText(rep);
        // Caching the written text marks the field as unedited, so updateField won't reparse the
        // rounded string over the stored value.
        ValueCell.setText(cell, rep);
    }

    private void onUnitChanged(){

        if (suppressEvents) {
            suppressEvents = false;
            return;
        }
        int selected = getSelectedIndex();
        // Must run before lastIndex changes, since it commits edits using the previous unit.
        BindableText invalid = findInvalidField();
        if (invalid != null) {
            suppressEvents = true;
            setSelectedIndex(lastIndex);
            MessageDialog.showError(this, messages[1]+invalid.getText()+ messages[0]);
            return;
        }

        lastIndex = selected;

        // Rewrites every field from its base value in the newly selected unit.
        for (Map.Entry<BindableText, ValueCell> e : selections.entrySet()) {

            ValueCell cell = e.getValue();
            double value = ValueCell.getValue(cell);
            BindableText field = e.getKey();
            setFieldValue(value, field);
        }
    }

    /**
     * Works in two passes: the first checks that every edited field parses and returns the first
     * failure (HashMap order, so which one is unspecified), and only when all parse does the
     * second commit the edits, so a refused change leaves no cell half-updated.
     */
    private BindableText findInvalidField() {

        boolean dirty = false;
        for (Map.Entry<BindableText, ValueCell> e : selections.entrySet()) {
            BindableText field = e.getKey();
            ValueCell cell = e.getValue();
            String value = field.getText();
            if (!ValueCell.getText(cell).equals(value)) {
                dirty = true;
                try {
                    Double.parseDouble(value);
                }
                catch (NumberFormatException ex1) {
                    return field;
                }
            }
        }

        try {
            if (!dirty) {
                return null;
            }
        } catch (NumberFormatException ex2) {
            throw ex2;
        }

        for (Map.Entry<BindableText, ValueCell> e : selections.entrySet()) {
            BindableText field = e.getKey();
            ValueCell cell = e.getValue();
            String value = field.getText();
            try {
                if (ValueCell.getText(cell).equals(value)) {
                    continue;
                }
            } catch (NumberFormatException ex3) {
                throw ex3;
            }
            double dbl;
            try {
                dbl = Double.parseDouble(value);
            }
            catch (NumberFormatException ex) {
                dbl = 0.0;
            }
            // Inverse of setFieldValue, base = (text + offset) / factor; for example, factor 2.54,
            // offset 0 and text 5.08 give 2.
            ValueCell.setValue(cell, (dbl + Unit.getOffset(units[lastIndex]))/ Unit.getFactor(units[lastIndex]));
            ValueCell.setText(cell, value);
        }
        return null;
    }

    /**
     * Commits one field's edited text on demand and returns false if it doesn't parse, leaving the
     * cell's last good value and text so a later call retries.
     */
    private boolean updateField(BindableText field) {

        ValueCell cell = selections.get(field);
        String value = field.getText();
        try {
            if (ValueCell.getText(cell).equals(value)) {
                return true;
            }
        } catch (NumberFormatException ex) {
            throw ex;
        }
        double dbl;
        try {
            dbl = Double.parseDouble(value);
        }catch (NumberFormatException ex) {
            return false;
        }
        ValueCell.setValue(cell, (dbl + Unit.getOffset(units[lastIndex]))/ Unit.getFactor(units[lastIndex]));
        ValueCell.setText(cell, value);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
