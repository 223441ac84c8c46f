/*
 * Editable combo box holding recently entered texts at the top, followed by up to maxRows/2 fixed
 * entries at the bottom whose count is fixedCount. commitText moves or inserts the editor's text
 * at index 0 and evicts the last recent entry when the list is full. getHistory and updateHistory
 * read and prepend the recent part, while setHistory replaces the fixed tail.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

public class HistoryComboBox extends ComboBoxField<String>
{
    private int maxRows = 10;
    private int maxLength = 40;
    private int fixedCount;
    private static final String documentProperty = decode(116, toChars(""));

    public HistoryComboBox(boolean editable, String tooltip){
        super(tooltip);
        // The editor is always editable; the flag only decides whether an empty first item is
        // added.
        setEditable(true);
        if (editable)
            addItem("");
    }

    public HistoryComboBox(int maxLength, int maxRows, boolean editable, String tooltip){
        this(maxLength, maxRows, editable, null, tooltip);
    }

    public HistoryComboBox(int maxLength, int maxRows, boolean editable, String[] history, String tooltip){

        this(editable, tooltip);
        this.maxLength = maxLength;
        this.maxRows = maxRows;

        // the popup shows at least 10 rows
        setMaximumRowCount(Math.max(this.maxRows, 10));

        if (history != null){
            // For example, maxRows 7 admits at most 3 fixed entries.
            fixedCount = Math.min(history.length, maxRows/2);
            for(int i=0;i<fixedCount;i++){
                addItem(history[i]);
            }
        }
    }

    public String[] getHistory() {
        int count = getItemCount();
        // Copies only the recent part, excluding the fixedCount tail entries.
        String[] history = new String[count - fixedCount];
        for(int i=0;i<count -fixedCount;i++){
            history[i] = getItemAt(i);
        }
        return history;
    }

    public String getText() {
        String text = (String) getEditor().getItem();
        if(text == null)
            return "";
        return text;
    }

    public void setHistory(String[] history) {
        int count = getItemCount();
        for(int i=0;i<fixedCount;i++){
            // Removing at the same index each time works because the tail shifts down: with 8
            // items and 2 fixed, index 6 is removed twice.
            removeItemAt(count - fixedCount);
        }
        count = Math.min(history.length, maxRows/2);
        for(int i=0;i<count;i++){
            addItem(history[i]);
        }
        fixedCount = count;
    }

    public void updateHistory(String[] history) {

        int count = history == null? 0 : Math.min(history.length, maxRows - fixedCount);
        // Trims from the front to keep at most maxRows items: with maxRows 10, 6 items and 5 new
        // ones, extra is 1, so one item is dropped before the 5 are inserted at the top in order.
        int extra = getItemCount() + count - maxRows;
        if (extra < 0)
            extra = 0;
        for (int i=0;i<extra;i++) {
            removeItemAt(0);
        }
        for (int i=0;i<count;++i) {
            insertItemAt(history[i], i);
        }
    }

    public void setText(String text) {
        getEditor().setItem(text);
    }

    public void commitText() {

        String text = (String) getEditor().getItem();
        if (text == null)
            return;

        DefaultComboBoxModel dm = (DefaultComboBoxModel) getModel();
        int index = dm.getIndexOf(text);
        int count = getItemCount();

        if (index < 0) {
            // Only non-empty text shorter than maxLength is recorded, for example up to 39
            // characters when maxLength is 40.
            if (text.length() < maxLength && text.length() > 0) {
                if (count >= maxRows) {
                    // Evicts the oldest recent entry, the one just above the fixed tail.
                    removeItemAt(count-1-fixedCount);
                }
                insertItemAt(text, 0);
            }
        }
        else if (index != 0 && index < count -fixedCount){
            String first = getItemAt(index);
            removeItemAt(index);
            insertItemAt(first, 0);
        }
        setSelectedItem(text);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Reapplied on each UI update because the look and feel may install a new editor component
        // and document.
        JTextField textField = (JTextField) getEditor().getEditorComponent();
        textField.getDocument().putProperty(documentProperty, Boolean.FALSE);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
