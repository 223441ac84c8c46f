/*
 * Connects ScopeHost callbacks to an ActionBar and its editor. refresh marks the bar modified and
 * reloadPanels sets it reloading. Drags are never accepted, and rejected drops are reported as
 * failed. The host counts as idle while the editor has no source context. In viewer mode, status
 * text becomes the bar's title override, shortened when long. The subviewer state is mirrored into
 * a menu item's selection and into the icons of both subviewer actions.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

class ViewCallbacks implements ScopeHost {
   final ActionBar actionBar;
   /**
    * Marker appended by setStatusText to shortened texts.
    */
   private static final String SUFFIX = decode(35, toChars(""));

   ViewCallbacks(ActionBar actionBar) {
      this.actionBar = actionBar;
   }

   @Override
   public boolean canAcceptDrag(DropTargetDragEvent e) {
      // Both drag and drop checks always refuse, so this host never takes dropped data.
      return false;
   }

   @Override
   public boolean canAcceptDrop(DropTargetDropEvent e) {
      return false;
   }

   @Override
   public void refresh() {
      this.actionBar.setModified(true);
   }

   @Override
   public void onItemChanged(ViewerCallbacks oldItem, ViewerCallbacks newItem) {
   }

   @Override
   public void rejectDrop(DropTargetDropEvent e) {
      // Reports to the drag-and-drop system that the drop did not succeed.
      e.dropComplete(false);
   }

   @Override
   public boolean isIdle() {
      // No source context in the editor counts as idle.
      return this.actionBar.editor.getSourceContext() == null;
   }

   @Override
   public String getTitle() {
      return FileUtils.formatTitle(this.actionBar.documentPath, this.actionBar.documentFile, "", null);
   }

   @Override
   public void openFile(String file, String directory, boolean readOnly) {
      this.actionBar.openFile(file, directory, readOnly);
   }

   @Override
   public void reloadPanels() {
      this.actionBar.setReloading(true);
   }

   @Override
   public void setStatusText(String text) {
      // Outside viewer mode, status text is ignored entirely.
      if (this.actionBar.viewerMode) {
         // Skips the work when both values are null or the text equals the stored override. The
         // stored value is the shortened one, so resending the same long text never matches and
         // restores the title again.
         if ((this.actionBar.titleOverride != null || text != null) && (this.actionBar.titleOverride == null || !this.actionBar.titleOverride.equals(text))) {
            // Long texts are cut down and marked with a suffix
            if (text != null && text.length() > 40) {
               // A 50-char text keeps its first 36 chars plus SUFFIX; texts of exactly 40 chars
               // stay whole.
               this.actionBar.titleOverride = text.substring(0, 36) + SUFFIX;
            } else {
               this.actionBar.titleOverride = text;
            }

            this.actionBar.restoreDefaultTitle();
         }
      }
   }

   @Override
   public void syncSelection() {
      // The menu item's selection is changed only when it disagrees with the editor's
      // line-numbered state.
      boolean subviewerActive = this.actionBar.editor.isLineNumbered();
      if (this.actionBar.optionMenuItemB.isSelected() != subviewerActive) {
         this.actionBar.optionMenuItemB.setSelected(subviewerActive);
      }
   }

   @Override
   public void setSubviewerVisible(boolean visible) {
      // Both actions get the same pair: the normal icon is the show variant and the selected icon
      // is the hide variant. The active variants are used while visible, all created at size 10,
      // and each action is repainted to show the change.
      NodeIcon replacement = NodeIcon.create(visible ? IconKind2.SHOW_SUBVIEWER_ACTIVE : IconKind2.SHOW_SUBVIEWER, 10);
      this.actionBar.hideSubviewerAction.setNormalIcon(replacement);
      replacement = NodeIcon.create(visible ? IconKind2.HIDE_SUBVIEWER_ACTIVE : IconKind2.HIDE_SUBVIEWER, 10);
      this.actionBar.hideSubviewerAction.setSelectedResizableIcon(replacement);
      this.actionBar.hideSubviewerAction.repaint();
      replacement = NodeIcon.create(visible ? IconKind2.SHOW_SUBVIEWER_ACTIVE : IconKind2.SHOW_SUBVIEWER, 10);
      this.actionBar.showSubviewerAction.setNormalIcon(replacement);
      replacement = NodeIcon.create(visible ? IconKind2.HIDE_SUBVIEWER_ACTIVE : IconKind2.HIDE_SUBVIEWER, 10);
      this.actionBar.showSubviewerAction.setSelectedResizableIcon(replacement);
      this.actionBar.showSubviewerAction.repaint();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      // Single-char arrays are XORed with 74 before decode; longer ones are returned as is.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 74);
      }

      return chars;
   }

   // Decodes an encoded string constant
   private static String decode(int key, char[] chars) {
      int length = chars.length;

      // Each char is XORed with the key and a mask that repeats every seven positions, and the
      // string is interned.
      for(int index = 0; length > index; ++index) {
         char original = chars[index];
         char mask;
         switch(index % 7) {
         case 0:
            mask = 'G';
            break;
         case 1:
            mask = 'Y';
            break;
         case 2:
            mask = 'Z';
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = '>';
            break;
         case 5:
            mask = '$';
            break;
         default:
            mask = 'J';
         }

         chars[index] = (char)(original ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }
}
