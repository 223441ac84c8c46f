package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/** Dialog which is used to add a named entry backed by a temporary file.
 */
class AddEntryDialog extends SolsaVoDialog implements ActionListener {

    private JTextField nameField;
    // Mutually exclusive options
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton thirdRadio;
    private JCheckBox flagCheckBox;
    
    final ItemListDialog parent;
    
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] tmp = new String[17];
        java.util.Arrays.fill(tmp, "");
        int index = 0;
        String property = "";
        int splitSize = "".length();
        char startPos = '\u000e';
        int splitPos = -1;
        decode:
        while (true) {
            int endPos = 40;
            splitPos++;
            String chunk = property.substring(splitPos, Math.min(splitPos + startPos, splitSize));
            int mask = -1;
            while (true) {
                String currentStr = getString(endPos, toCharArray(chunk));
                switch (mask) {
                    case 0:
                        tmp[index++] = currentStr;
                        if ((splitPos += startPos) < splitSize) {
                            startPos = property.charAt(splitPos);
                            break;
                        }
                        messages = tmp;
                        break decode;
                    default:
                        tmp[index++] = currentStr;
                        if ((splitPos += startPos) < splitSize) {
                            startPos = property.charAt(splitPos);
                            continue decode;
                        }
                        property = "";
                        splitSize = "".length();
                        startPos = '!';
                        splitPos = -1;
                        break;
                }
                endPos = 46;
                splitPos++;
                chunk = property.substring(splitPos, Math.min(splitPos + startPos, splitSize));
                mask = 0;
            }
        }
    }

    /** Creates the dialog.
     * @param itemList Owning list dialog
     */
    AddEntryDialog(ItemListDialog itemList) {
        super(itemList, true);
        this.parent = itemList;
        setTitle(messages[11]);
        FormPanel panel = new FormPanel();
        getContentPane().add(panel);
        panel.addLabel(" "+messages[0], 34305);
        nameField = new AccessibleTextField(30, messages[0]);
        panel.add(nameField, 3);
        // Radio buttons
        firstRadio = new JRadioButton(messages[9]);
        panel.add(firstRadio, 33793);
        secondRadio = new JRadioButton(messages[8]);
        panel.add(secondRadio, 33793);
        thirdRadio = new JRadioButton(messages[15]);
        panel.add(thirdRadio, 32769);
        // Check box
        flagCheckBox = new JCheckBox(messages[13]);
        panel.add(flagCheckBox, 32769);
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(firstRadio); radioGroup.add(secondRadio);
        radioGroup.add(thirdRadio);
        // Add buttons
        panel.addButtonGroup(messages[12], messages[6], 515, this);
        resetFields();
        panel.resetConstraints();
        pack();
    }
    
    /** Clear name field and reset check box and radio buttons to default state
     */
    private void resetFields() {
        // Reset name field
        nameField.setText("");
        // Reset selections
        secondRadio.setSelected(true);
        flagCheckBox.setSelected(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent command) {
        String com = command.getActionCommand();
        if (com.equals(messages[14])) {
            String name = nameField.getText();
            if (name.length() == 0) {
                MessageDialog.showError(this, messages[10]);
                return;
            }
            // Avoid duplicating name map entries
            if (parent.itemStore.index.containsKey(name)) {
                MessageDialog.showError(this, messages[2]+name+messages[16]);
                return;
            }
            // Create temporary file for this entry
            File temp;
            try {
                temp = File.createTempFile(messages[4], messages[5], parent.itemStore.directory);
            }
            catch (IOException ioe) {
                MessageDialog.showError(this, messages[3]+ErrorFormatter.formatException(ioe));
                return;
            }
            // Register the entry before handing it to the table
            NamedFile new_ = new NamedFile(name, temp);
            parent.itemStore.items.add(0, new_);
            parent.itemStore.index.put(name, new_);
            ItemListDialog.refresh(parent);
            if (!parent.itemStore.view.processFile(name, temp, !thirdRadio.isSelected(),
                    firstRadio.isSelected(), flagCheckBox.isSelected())) {
                // Undo the registration and remove the file
                FileUtils.deleteFile(temp, messages[7]);
                parent.itemStore.index.remove(name);
                parent.itemStore.items.remove(new_);
                ItemListDialog.refresh(parent);
                parent.itemStore.view.onFilesChanged(parent.itemStore.getItems()); 
                return;
            }
            setVisible(false);
        }

        else if (com.equals(messages[1])) {
            setVisible(false);
        }
    }
    
    /** Resets the AddEntryDialog properties
    @param dialog Dialog
     */
    static void resetForm(AddEntryDialog dialog) 
    {
         dialog.resetFields();
    }


private static String getString(int h,char[] t)
    {
      int len = t.length;
      int i = 0;
      while(i < len)
      {
        switch (i % 7){
          case 0: t[i] = (char)(t[i] ^ (h ^ 5)); break;
          case 1: t[i] = (char)(t[i] ^ (h ^ 45)); break;
          case 2: t[i] = (char)(t[i] ^ (h ^ 47)); break;
          case 3: t[i] = (char)(t[i] ^ (h ^ 100)); break;
          case 4: t[i] = (char)(t[i] ^ (h ^ 102)); break;
          case 5: t[i] = (char)(t[i] ^ (h ^ 24)); break;
          default: t[i] = (char)(t[i] ^ (h ^ 92));
        }
        i++;
      }
      return new String(t).intern();
    }
    
private static char[] toCharArray(String s)
    {
      char[] t = s.toCharArray();
    
      if (t.length == 1) {
        t[0] = (char)(t[0] ^ 0x5c);
      }
      return t;
    }
    
}
// end of AddEntryDialog class
