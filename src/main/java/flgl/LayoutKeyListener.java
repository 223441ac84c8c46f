/*
 * Turns key presses on the layout view into edits. With no edit target, Backspace or Delete
 * removes the selection. With a target that passes the areAllowed(16) check, printable characters
 * are appended to its label and Backspace or Delete drops the last character. Any label change is
 * written back and the views are refreshed.
 */
package flgl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LayoutKeyListener extends KeyAdapter {
   final Layout layout;

   LayoutKeyListener(Layout layout) {
      this.layout = layout;
   }

   public void keyPressed(KeyEvent event) {
      int keyCode = event.getKeyCode();
      char keyChar = event.getKeyChar();
      // Keys act on the selection both when there is no edit target and when the target fails the
      // areAllowed(16) check.
      if (this.layout.editTarget == null || !this.layout.editTarget.areAllowed(16)) {
         // Backspace or delete removes the selection when no label is being edited.
         if (keyCode == 8 || keyCode == 127) {
            this.layout.deleteSelected();
         }

      } else {
         boolean changed = false;
         String label = this.layout.editTarget.getLabel();
         // The caret is moved to the end of the label before each key, so edits only ever happen
         // at the end, whatever the caret held before.
         this.layout.labelCaret = label.length();
         String newLabel;
         if ((keyCode == 8 || keyCode == 127) && this.layout.labelCaret > 0) {
            newLabel = label.substring(0, --this.layout.labelCaret);
            changed = true;
         } else {
            newLabel = "";
            if (keyChar != '\uffff' && keyChar >= ' ') {
               newLabel = label + keyChar;
               ++this.layout.labelCaret;
               changed = true;
            }
         }

         // Keys that neither delete nor add a character leave the label and views untouched.
         if (changed) {
            this.layout.editTarget.setLabel(newLabel);
            this.layout.updateViews(false);
         }

      }
   }
}
