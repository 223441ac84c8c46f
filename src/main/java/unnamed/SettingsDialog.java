package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import solsavo.tool.SolsaVoDialog;

/** Settings dialog with two editable selections and, on Windows, a mode choice.
 */
public class SettingsDialog extends SolsaVoDialog implements ActionListener {

    private JComboBox<String> typeBox;
    private JComboBox<LabeledItem> keyBox;

    // Show the resolved value of each selection
    private JLabel firstHint = new JLabel();
    private JLabel secondHint = new JLabel();

    final ToolbarHost toolbar;

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] tmp = new String[13];
        java.util.Arrays.fill(tmp, "");
        int index = 0;
        String property = "";
        int splitSize = "".length();
        char startPos = '#';
        int splitPos = -1;
        decode:
        while (true) {
            int endPos = 26;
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
                        startPos = '\u000e';
                        splitPos = -1;
                        break;
                }
                endPos = 125;
                splitPos++;
                chunk = property.substring(splitPos, Math.min(splitPos + startPos, splitSize));
                mask = 0;
            }
        }
    }

    /** Creates the dialog for the given host.
     * @param aHost The owning host
     * @param owner Parent window
     */
    public SettingsDialog(ToolbarHost aHost, Window owner) {
        super(owner);
        this.toolbar = aHost;
        setTitle(messages[4]);

        FormPanel panel = new FormPanel();
        panel.addLabel(messages[0], 34305);
        ComboBoxField<LabeledItem> sourceList = new ComboBoxField<LabeledItem>(messages[7]);
        sourceList.setEditable(true);
        sourceList.setRenderer(new ItemRenderer());
        sourceList.addItem(new LabeledItem(ToolbarHost.filterPatterns, messages[3]));
        sourceList.addItem(new LabeledItem("", messages[2]));
        sourceList.addItemListener(event -> {
                if (event.getStateChange() != ItemEvent.SELECTED) return;
                String assignPath = ComponentUtil.getSelectedItem((JComboBox)event.getSource()).toString();
                String ret = toolbar.parseFilters(assignPath, false);
                firstHint.setText(ret);
        });   
        panel.add(sourceList, 33795);
        firstHint.setText(ToolbarHost.joinWords(aHost.filters));
        panel.add(firstHint, 33795);
        panel.addLabel(messages[10], 34305);
        keyBox = new ComboBoxField<LabeledItem>(messages[9]);
        keyBox.setEnabled(aHost.debugSession == null);
        keyBox.setEditable(true);
        keyBox.setRenderer(new ItemRenderer());
        keyBox.addItem(new LabeledItem(ToolbarHost.filterPatterns, messages[11]));
        keyBox.addItem(new LabeledItem("", messages[8]));   
            keyBox.addItemListener(event -> {
                    if (event.getStateChange() != ItemEvent.SELECTED) return;
                    String assignPath = ComponentUtil.getSelectedItem((JComboBox)event.getSource()).toString();
                    String ret = toolbar.parseFilters(assignPath, true);
                    secondHint.setText(ret);
            });   
            panel.add(keyBox, 33795);
            secondHint.setText(ToolbarHost.joinWords(aHost.sourceFilters));
            panel.add(secondHint, 32771 | (OperatingSystem.isWindows() ? 0 : 1024));
            if (OperatingSystem.isWindows()) {
                typeBox = new ComboBoxField<String>(messages[5]);

            for (DebugMode e : DebugMode.values()) typeBox.addItem(e.getLabel());
            typeBox.setSelectedItem(aHost.mode.getLabel());
            panel.addLabel(messages[6], 33792);

            panel.add(typeBox, 33931);
            typeBox.addItemListener(event -> {
                if (event.getStateChange() != ItemEvent.SELECTED) return;
                String label = ComponentUtil.getSelectedString(typeBox);
                toolbar.mode = EnumUtils.findByLabel(DebugMode.class, label, DebugMode.DEFAULT);
            });

            }

        panel.add(ComponentUtil.createFiller(), 31);
        setContentPane(panel);
        panel.addButtonGroup(messages[12], messages[1], 515, this);
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
            super.setVisible(false);
    }


    public void setSourceLocked(boolean value)
    {
            keyBox.setEnabled(!value);
    }

    static JComboBox getTypeBox(SettingsDialog dialog)
    {
            return dialog.typeBox;
    }
    
       
    private static String getString(int h,char[] t)
    {
      int len = t.length;
      int i = 0;
      while(i < len)
      {
        switch (i % 7){
          case 0: t[i] = (char)(t[i] ^ (h ^ 0x78)); break;
          case 1: t[i] = (char)(t[i] ^ (h ^ 0x2b)); break;
          case 2: t[i] = (char)(t[i] ^ (h ^ 0x7f)); break;
          case 3: t[i] = (char)(t[i] ^ (h ^ 6)); break;
          case 4: t[i] = (char)(t[i] ^ (h ^ 0x40)); break;
          case 5: t[i] = (char)(t[i] ^ (h ^ 32)); break;
          default: t[i] = (char)(t[i] ^ (h ^ 56));
        }
        i++;
      }
      return new String(t).intern();
    }
    
private static char[] toCharArray(String s)
    {
      char[] t = s.toCharArray();
    
      if (t.length == 1) {
        t[0] = (char)(t[0] ^ 0x38);
      }
      return t;
    }
    

}
// end of SettingsDialog class
