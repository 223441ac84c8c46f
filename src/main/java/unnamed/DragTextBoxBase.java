/*
 * An abstract internal frame used as a draggable text box in a ComponentModel's view panel and
 * exposed through Anchor.AnchorComponent. Any bounds change revalidates the view panel unless the
 * model is adjusting. saveBounds and restoreBounds bracket a move, marking the model changed only
 * when the bounds actually differ. A transparent flag stays in sync with a lazily built check menu
 * item and also marks the model changed. updateUI and setBorder install this frame's own FrameUI
 * and SelectionBorder, ignoring the values passed in.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.InternalFrameUI;

import solsavo.viewer.Anchor;

public abstract class DragTextBoxBase extends JInternalFrame implements Anchor.AnchorComponent {
   /**
    * Backs isHighlighted and setHighlighted; no code here ties it to savedBounds.
    */
   protected boolean savedBoundsValid;
   /**
    * Snapshot from saveBounds, non-null only until restoreBounds; meanwhile getAnchorCorner also
    * covers it.
    */
   private Rectangle savedBounds;
   private boolean transparent;
   private CheckMenuItem transparentToggle;
   private Border border;
   /**
    * Created once and reused on every updateUI, so the frame keeps one FrameUI instance.
    */
   private InternalFrameUI customUI;
   final ComponentModel componentModel;
   private static final String transparentToggleText = decode(113, toXorChars(""));

   public DragTextBoxBase(ComponentModel cm) {
      // componentModel is assigned before super(), so any override that runs during JInternalFrame
      // construction already sees it.
      this.componentModel = cm;
      super();
   }

   public void saveBounds() {
      this.savedBounds = this.getBounds();
   }

   public void restoreBounds() {
      // The model is marked changed only when the bounds moved; the snapshot is cleared and the
      // panel revalidated either way.
      if (this.savedBounds != null && !this.getBounds().equals(this.savedBounds)) {
         this.revalidateOwner();
      }

      this.savedBounds = null;
      this.componentModel.viewPanel.revalidate();
   }

   public void onShow() {
   }

   public void onHide() {
   }

   public abstract Insets getAnchorInsets();

   public DebugValueInfo getAnchorTarget() {
      return null;
   }

   public DockModel getAnchorSource() {
      if (!this.componentModel.dockEnabled) {
         return null;
      } else {
         return this.componentModel.dockModel;
      }
   }

   public JPanel getAnchorPanel() {
      return null;
   }

   public Point getAnchorCorner() {
      // Bottom-right corner, pushed out to the saved bounds' corner when that is larger; bounds
      // (10,10,50,20) with saved (0,0,100,10) give (100,30).
      Rectangle bounds = this.getBounds();
      int right = bounds.x + bounds.width;
      int bottom = bounds.y + bounds.height;
      if (this.savedBounds != null) {
         if (this.savedBounds.x + this.savedBounds.width > right) {
            right = this.savedBounds.x + this.savedBounds.width;
         }

         if (this.savedBounds.y + this.savedBounds.height > bottom) {
            bottom = this.savedBounds.y + this.savedBounds.height;
         }
      }

      return new Point(right, bottom);
   }

   public CheckMenuItem getTransparentToggle() {
      if (this.transparentToggle == null) {
         this.transparentToggle = new CheckMenuItem(transparentToggleText, false);
         this.transparentToggle.setState(this.transparent);
         // setTransparent runs only when the check state differs, so a sync from setTransparent
         // does not mark the model changed twice.
         this.transparentToggle.addActionListener((e) -> {
            boolean selected = ((AbstractButton)e.getSource()).isSelected();
            if (this.transparent != selected) {
               this.setTransparent(selected);
            }

         });
      }

      return this.transparentToggle;
   }

   public abstract void onAnchorAction(ActionEvent event);

   public abstract TextBounds getTextBounds();

   public abstract DragHandler getDragHandler();

   public abstract boolean canDrag();

   public JLabel getIconLabel() {
      return this.getAnchorUi().getIconLabel();
   }

   public boolean isAnchorEnabled() {
      return false;
   }

   public boolean isOpaque() {
      // The frame is opaque only while selected.
      return this.isSelected();
   }

   public boolean isHighlighted() {
      return this.savedBoundsValid;
   }

   public boolean isAnchorLocked() {
      return false;
   }

   public boolean isTransparent() {
      return this.transparent;
   }

   public void restoreSubcomponentFocus() {
      if (this.isIcon()) {
         super.restoreSubcomponentFocus();
      } else {
         // Focus already inside the frame is left alone; otherwise it goes to the most recent
         // focus owner, or the content pane when there is none.
         Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
         if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, this)) {
            return;
         }

         Component lastOwner = this.getMostRecentFocusOwner();
         if (lastOwner == null) {
            lastOwner = this.getContentPane();
         }

         lastOwner.requestFocusInWindow();
      }

   }

   public void setAnchorBounds(int x, int y, int width, int height) {
      Insets in = this.getAnchorInsets();
      // Only the position is clamped: x to at least 5 minus the left inset and y to at least 2
      // minus the top inset; with a left inset of 3, x = -10 becomes 2.
      this.setBounds(Math.max(5 - in.left, x), Math.max(2 - in.top, y), width, height);
   }

   public void setBorder(Border b) {
      // The argument is ignored; a single SelectionBorder is created once and reinstalled on every
      // call.
      if (this.border == null) {
         this.border = new SelectionBorder(null);
      }

      super.setBorder(this.border);
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      if (!this.componentModel.adjusting) {
         this.componentModel.viewPanel.revalidate();
      }

   }

   public void onSelectionChanged(boolean selected) {
   }

   public void onHidden() {
   }

   public void revalidateOwner() {
      this.componentModel.markChanged();
   }

   public void setHighlighted(boolean value) {
      if (this.savedBoundsValid != value) {
         this.savedBoundsValid = value;
         this.repaint();
      }

   }

   public void setTransparent(boolean value) {
      // The model is marked changed before the flag is set, and the menu item is synced so
      // programmatic changes show in it.
      if (this.transparent != value) {
         this.componentModel.markChanged();
         this.transparent = value;
         if (this.transparentToggle != null) {
            this.transparentToggle.setState(value);
         }

         this.repaint();
      }

   }

   public void setAnchorTitle(String title) {
      this.getAnchorUi().setTitle(title);
   }

   public void updateUI() {
      if (this.customUI == null) {
         this.customUI = new FrameUI(this);
      }

      // Replaces whatever UI the look and feel would install with this frame's FrameUI.
      this.setUI(this.customUI);
   }

   protected FrameUI getAnchorUi() {
      // customUI is only ever assigned a FrameUI here, so the cast holds once updateUI has run.
      return (FrameUI)this.customUI;
   }

   public Color getAnchorColor() {
      return this.componentModel.frameColor;
   }

   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      // Only a one-character input is XORed here; decode then changes the returned array in place.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 104);
      }

      return chars;
   }

   /**
    * XORs each character with the key and a mask chosen by position modulo 7, then interns the
    * result.
    */
   private static String decode(int index, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int key = index;
      int pos = 0;

      while(true) {
         if (length <= pos) {
            return (new String(buffer)).intern();
         }

         switch(pos % 7) {
         case 0:
            index = 72;
            break;
         case 1:
            index = 96;
            break;
         case 2:
            index = 80;
            break;
         case 3:
            index = 31;
            break;
         case 4:
            index = 108;
            break;
         case 5:
            index = 84;
            break;
         default:
            index = 104;
         }

         buffer[pos] = (char)(buffer[pos] ^ key ^ index);
         ++pos;
      }
   }
}
