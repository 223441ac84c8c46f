/*
 * One editable row of a LabelValueGrid: a text field above a tree, both added to the grid.
 * Committing non-empty text asks the grid's dataSource to search, and the result node becomes the
 * tree's root on the event dispatch thread. The grid's treeHolders list is kept so that its last
 * row is an empty one. A non-empty commit on the last row appends a new FilterRow, and clearing
 * any other row removes it from the grid and the list. Commits come from Enter in the field, and a
 * FocusLostAdapter is also attached.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class FilterRow {
   /**
    * Grid that hosts this row and supplies dataSource, selectionSync and the treeHolders list.
    */
   final LabelValueGrid owner;
   private JTextField input;
   private NonScrollingDebugTree tree;
   /**
    * Last committed text; starts null, so the first commit runs even for an empty field, since
    * equals(null) is false.
    */
   private String lastText;
   /**
    * Search callback given to dataSource.search; it replaces the whole tree rather than merging
    * results.
    */
   private NodeVisitor listener;
   private static final String[] LABELS;

   static {
      // Unpacks the encoded label strings
      String[] decoded = new String[2];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int position = -1;
      // The first chunk length is the initial value; after each chunk, the char at the new
      // position gives the next length, and the leading position++ steps past that char.
      while (packedLength > 0) {
         position++;
         String value = decode(38, toChars(packed.substring(position, position + chunkLength)));
         decoded[count++] = value;
         if ((position += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(position);
      }
      LABELS = decoded;
   }

   FilterRow(LabelValueGrid editor) {
      this.owner = editor;
      this.listener = (node) -> {
         // Tree changes are posted with invokeLater so they run on the event dispatch thread,
         // whichever thread delivers the search result.
         SwingUtilities.invokeLater(() -> {
            this.tree.setRoot(new SwingTreeNode<DataNode>(node, null, true, false));
            this.tree.expandAll();
         });
      };
      this.input = new HeightMatchedTextField(this, LABELS[0], editor);
      this.tree = new NonScrollingDebugTree(true, false, LABELS[1]);
      // A row starts with an empty root until a search result arrives.
      this.tree.setRoot(new SwingTreeNode<DataNode>(null, null, true, false));
      if (this.owner.dataSource != null) {
         this.tree.setSource(this.owner.dataSource);
      }

      // Every row shares the grid's single selection listener.
      this.tree.addTreeSelectionListener(this.owner.selectionSync);
      this.owner.add(this.input);
      this.owner.add(this.tree);
      this.input.addActionListener((ActionEvent e) -> {
         this.commit(false);
      });
      this.input.addFocusListener(new FocusLostAdapter(this, editor));
      // Revalidate so the grid lays out the newly added field and tree.
      this.owner.revalidate();
   }

   private void commit(boolean force) {
      String currentText = this.input.getText();
      // Without force, pressing Enter or losing focus with unchanged text does nothing.
      if (force || !currentText.equals(this.lastText)) {
         this.lastText = currentText;
         if (currentText.length() == 0) {
            // The last row is only reset, never removed, so the grid always keeps a row to type
            // into.
            if (this == this.owner.treeHolders.get(this.owner.treeHolders.size() - 1)) {
               this.tree.setRoot(new SwingTreeNode<DataNode>(null, null, true, false));
            } else {
               // The source is detached before the components leave the grid; treeHolders then no
               // longer holds this row.
               this.tree.setSource((ViewerCallbacks)null);
               this.owner.remove(this.input);
               this.owner.remove(this.tree);
               this.owner.treeHolders.remove(this);
               this.owner.revalidate();
            }
         } else {
            if (this.owner.dataSource != null) {
               this.owner.dataSource.search(currentText, this.listener);
            }

            // Typing into the trailing row creates the next empty row; the new row's constructor
            // adds its components to the grid.
            if (this == this.owner.treeHolders.get(this.owner.treeHolders.size() - 1)) {
               this.owner.treeHolders.add(new FilterRow(this.owner));
            }
         }
      }

   }

   /**
    * Static hooks let other classes in the package force a commit or reach the tree.
    */
   static void commitFor(FilterRow row, boolean force) {
      row.commit(force);
   }

   static NonScrollingDebugTree getTree(FilterRow row) {
      return row.tree;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      // Single-char arrays are XORed with 42 before decode; others pass unchanged.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 42);
      }

      return chars;
   }

   // Decodes an encoded string constant
   private static String decode(int key, char[] chars) {
      int length = chars.length;

      // Combines the key and a seven-position repeating mask by XOR per char, then interns.
      for(int index = 0; length > index; ++index) {
         char original = chars[index];
         char mask;
         switch(index % 7) {
         case 0:
            mask = ']';
            break;
         case 1:
            mask = 'v';
            break;
         case 2:
            mask = 'Y';
            break;
         case 3:
            mask = '2';
            break;
         case 4:
            mask = 'r';
            break;
         case 5:
            mask = 'y';
            break;
         default:
            mask = '*';
         }

         chars[index] = (char)(original ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }
}
