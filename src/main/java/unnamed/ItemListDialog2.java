/*
 * Shows a table of entries that the user can pick from and copy into the host dialog's model.
 * reloadEntries rebuilds the table from three fixed entries plus one entry for each line of the
 * host owner's label that parses, sorted and without duplicates. actionPerformed either copies
 * each selected row into host.model or hides the dialog. The static block fills messages when the
 * class loads, before any constructor runs, because the title, the button labels and the action
 * commands all come from that table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solsavo.tool.SolsaVoDialog;

    /** Dialog listing entries which can be copied to the host's model.
    */
    class ItemListDialog2 extends SolsaVoDialog implements ActionListener {
    
        private static final String[] messages;

        private RowListTableModel listModel;
        
        private TooltipTable table;
        
        final EntryListDialog2 host;
        
    // Decodes the message table
    static {
        String[] tmp = new String[8];
        java.util.Arrays.fill(tmp, "");
        int index = 0;
        String property = "";
        int splitSize = "".length();
        char startPos = '\b';
        int splitPos = -1;
        decode:
        while (true) {
            // The first pass uses key 15. Once that part runs out, the state resets, and later
            // chunks use key 46 with mask 0, so the case 0 branch is the one that publishes the
            // table and leaves the loop.
            int endPos = 15;
            splitPos++;
            // A chunk spans startPos chars from splitPos. The char right after a chunk holds the
            // next chunk's length, which is why splitPos jumps by startPos before charAt and then
            // steps past that char.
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
                        startPos = '\u0015';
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

        /** Creates a new item list dialog.
         * @param dialogHost Owning dialog
         */
        ItemListDialog2(EntryListDialog2 dialogHost) {
            // The dialog is non-modal and owned by the host's dialog window, so both can stay open
            // together.
            super(dialogHost.dialog, false);
            this.host = dialogHost;
            FormPanel panel = new FormPanel();
            getContentPane().add(panel);
            
            table = new NineRowTable(this, 2, null, dialogHost);
            table.setShowGrid(false);
            // The cast works only because NineRowTable installs a RowListTableModel.
            listModel = (RowListTableModel)table.getModel();
            panel.add(new ViewportSyncScrollPane(this, table, dialogHost), 543);
            panel.addButtonGroup(messages[1], messages[3], 515, this);
            panel.resetConstraints();
            setTitle(messages[6]);
        }
        
        
        @Override
        public void actionPerformed(ActionEvent command) {
            String com = command.getActionCommand();
            if (com.equals(messages[2])) {
                // Copy each selected entry unless the host already has it
                int[] selection = table.getSelectedRows();
                VersionedItem highlightedIem;
                for (int row: selection) {
                    highlightedIem = (VersionedItem) listModel.getRow(row);
                    // The row is wrapped in a new VersionedItem, and it is added only when
                    // host.model does not already report containing it, so pressing the button
                    // twice adds nothing more.
                    VersionedItem c = new VersionedItem(highlightedIem);
                    if (!host.model.containsRow(c))
                        host.model.addRow(c);
                }
            }
            else if (com.equals(messages[7])) {
                setVisible(false);
            }
        }
        
        
        /** Refills the list with the fixed entries and the host's entries.
         */
        public void reloadEntries() {
            listModel.clearRows();
            try {
                // All three fixed rows share one try, so a ParseError on one of them drops every
                // fixed row after it.
                listModel.addRow(new VersionedItem(messages[4]));
                listModel.addRow(new VersionedItem(messages[0]));
                listModel.addRow(new VersionedItem(messages[5]));
            }
            catch (ParseError nfe) { }
            List<VersionedItem> list = new ArrayList<VersionedItem>();
            // Each newline-separated line is a candidate, so a label of "a\nb" yields two
            // attempts.
            String[] s = host.owner.getLabel().split("\n");
            // One entry per line; unparsable lines are skipped
            for (String data: s) {
                try {
                    list.add(new VersionedItem(data));
                }
                catch (ParseError nfe) {
                }
            }
            // The list is sorted before merging, so label-derived rows follow the fixed rows in
            // VersionedItem's natural order, and rows already present are skipped.
            Collections.sort(list);
            for (VersionedItem c: list)
                if (!listModel.containsRow(c))
                    listModel.addRow(c);
            // Packing again resizes the dialog to fit the new row count.
            pack();
        }
        
         
        private static String getString(int h,char[] t)
    {
      // Each char is XORed in place with h combined with one of seven constants, chosen by index
      // mod 7, and the result is interned.
      int len = t.length;
      int i = 0;
      while(i < len)
      {
        switch (i % 7){
          case 0: t[i] = (char)(t[i] ^ (h ^ 0x54)); break;
          case 1: t[i] = (char)(t[i] ^ (h ^ 68)); break;
          case 2: t[i] = (char)(t[i] ^ (h ^ 63)); break;
          case 3: t[i] = (char)(t[i] ^ (h ^ 49)); break;
          case 4: t[i] = (char)(t[i] ^ (h ^ 86)); break;
          case 5: t[i] = (char)(t[i] ^ (h ^ 0x25)); break;
          default: t[i] = (char)(t[i] ^ (h ^ 0xa));
        }
        i++;
      }
      return new String(t).intern();
    }
    
private static char[] toCharArray(String s)
    {
      char[] t = s.toCharArray();
    
      // A one-char chunk is XORed with 0xa here before getString applies its own key.
      if (t.length == 1) {
        t[0] = (char)(t[0] ^ 0xa);
      }
      return t;
    }
    
 }
