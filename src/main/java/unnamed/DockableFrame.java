/*
 * An internal frame tied to an Application owner that adds owner-aware behaviour on top of
 * JInternalFrame. Maximizing with a Basic UI removes the title bar, records the state in the
 * owner's maximized flag and tells Application.maximizeListener when the owner is the active one.
 * Iconifying remembers whether the frame was maximized, so deiconifying maximizes it again.
 * Ctrl+Tab and Ctrl+Shift+Tab are bound to focus actions, and the focus-cycle overrides ask
 * Application.frameNavigator for an adjacent frame before falling back to the enclosing focus
 * cycle root. updateUI caches an icon size or title label, which updateIconSize turns into the
 * owner's frameIcon size on each paint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyVetoException;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthInternalFrameUI;
import javax.swing.plaf.synth.SynthStyle;
import javax.swing.plaf.synth.SynthUI;

public class DockableFrame extends JInternalFrame {
   /**
    * Captured from isMaximum just before iconifying; setIcon reads it after deiconifying to decide
    * whether to maximize again.
    */
   private boolean wasMaximized;
   /**
    * First JLabel in the title pane, found by refreshTitleLabel; its smaller side is the second
    * choice for the icon size, after iconSize.
    */
   private Component titleLabel;
   /**
    * Icon size read from the Synth style of the title pane; when its smaller side is 1 to 128 it
    * takes priority over titleLabel.
    */
   private Dimension iconSize;
   final Application application;
   /**
    * Property names and input/action map keys, indexed 0 to 7, filled once by the static block
    * below.
    */
   private static final String[] strings;

   // Decodes the packed property and action keys.
   static {
      String[] decoded = new String[8];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\b';
      // The first chunk has a fixed length of 8; each later chunk is preceded by one character
      // holding its length, which the ++pos before each substring skips.
      int pos = -1;
      outer:
      while(true) {
         int key = 101;
         ++pos;
         String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
         int phase = -1;

         while(true) {
            String value = decode(key, toXorChars(chunk));
            // Phase -1 reads chunks of the first packed string with key 101; when it runs out,
            // packed is reset and phase 0 reads the second with key 29, publishing the table when
            // that one ends.
            switch(phase) {
            case 0:
               decoded[count++] = value;
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  break;
               }

               // The array is published only after the second string is exhausted, so strings is
               // assigned exactly once.
               strings = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }

               packed = "";
               packedLength = "".length();
               chunkLength = '\b';
               pos = -1;
            }

            key = 29;
            ++pos;
            chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            phase = 0;
         }
      }
   }

   public DockableFrame(Application owner, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
      super(title, resizable, closable, maximizable, iconifiable);
      this.application = owner;
      this.setFocusTraversalPolicy(this.application.focusPolicy);
      // Reparenting or showing/hiding the frame changes which frames can be navigated, so the
      // owner's navigator entry is refreshed on either flag.
      this.addHierarchyListener((e) -> {
         if ((e.getChangeFlags() & (HierarchyEvent.PARENT_CHANGED | HierarchyEvent.SHOWING_CHANGED)) != 0L) {
            Application.frameNavigator.refresh(this.application.navigationEntry);
         }

      });
      ComponentUtil.configureFrame(this);
      JComponent rootPane = this.getRootPane();
      // Condition 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the bindings fire from any focused
      // component inside the frame.
      InputMap inputMap = rootPane.getInputMap(1);
      ActionMap actionMap = rootPane.getActionMap();
      KeyStroke downKs = KeyStroke.getKeyStroke(9, 192);
      FocusDownAction downAction = new FocusDownAction(this, owner);
      String[] keys = strings;
      inputMap.put(downKs, keys[5]);
      actionMap.put(keys[1], downAction);
      KeyStroke upKs = KeyStroke.getKeyStroke(9, 128);
      FocusUpAction upAction = new FocusUpAction(this, owner);
      inputMap.put(upKs, keys[3]);
      actionMap.put(keys[6], upAction);
   }

   /**
    * A non-null wait cursor from BusyIndicator overrides the frame's own cursor, so the whole
    * frame shows busy.
    */
   public Cursor getCursor() {
      Cursor cursor = BusyIndicator.getWaitCursor();
      return cursor != null ? cursor : super.getCursor();
   }

   public Icon getFrameIcon() {
      // Recomputes the owner's icon size first so the returned icon matches the current title
      // pane.
      this.updateIconSize();
      return super.getFrameIcon();
   }

   public Insets getInsets() {
      // A maximized frame reports zero insets so its content fills the desktop; paintBorder
      // likewise skips the border.
      return this.isMaximum() ? new Insets(0, 0, 0, 0) : super.getInsets();
   }

   public Point getNormalLocation() {
      // Normal bounds are the restored bounds, so these report the unmaximized location and size
      // even while maximized.
      Rectangle r = this.getNormalBounds();
      return new Point(r.x, r.y);
   }

   public Dimension getNormalSize() {
      Rectangle r = this.getNormalBounds();
      return new Dimension(r.width, r.height);
   }

   public void paintBorder(Graphics g) {
      if (!this.isMaximum()) {
         super.paintBorder(g);
      }

   }

   public void paintComponent(Graphics g) {
      this.updateIconSize();
      super.paintComponent(g);
   }

   /**
    * Called on the adjacent frame by the focus-cycle overrides: with false when moving down, with
    * true when moving up.
    */
   public void updateFromOwner(boolean focusLast) {
      this.application.activateFrame();
      this.application.focusFrame(focusLast);
   }

   public void setIcon(boolean b) throws PropertyVetoException {
      try {
         // A repeated call returns early so wasMaximized is not overwritten, for example by an
         // iconify of an already iconified frame.
         if (b == this.isIcon()) {
            return;
         }

         if (b) {
            this.wasMaximized = this.isMaximum();
         }

         super.setIcon(b);
      } catch (PropertyVetoException e) {
         throw wrapVeto(e);
      }

      // Reached only when super.setIcon did not veto; a veto is rethrown before the frame can be
      // maximized again.
      if (!b && this.wasMaximized) {
         this.setMaximum(true);
      }

   }

   public void activate() throws PropertyVetoException {
      try {
         // Selection is refused without error when the active owner's frame lives in a different
         // desktop pane.
         if (Application.active != null && Application.active.internalFrame != null && Application.active.internalFrame.getDesktopPane() != this.getDesktopPane()) {
            return;
         }

         // The vetoable change fires before isSelected is set, so a veto leaves the frame
         // unselected; isSelected is then set directly instead of going through setSelected.
         this.fireVetoableChange(strings[4], Boolean.FALSE, Boolean.TRUE);
         this.isSelected = true;
         this.firePropertyChange(strings[0], Boolean.FALSE, Boolean.TRUE);
         // 25554 and 25555 are INTERNAL_FRAME_ACTIVATED and DEACTIVATED; the deactivated branch
         // runs only if a property change listener cleared isSelected.
         if (this.isSelected) {
            this.fireInternalFrameEvent(25554);
         } else {
            this.fireInternalFrameEvent(25555);
         }
      } catch (PropertyVetoException e) {
         throw wrapVeto(e);
      }

      this.repaint();
   }

   public void setMaximum(boolean maximize) throws PropertyVetoException {
      InternalFrameUI ui_ = this.getUI();
      if (ui_ instanceof BasicInternalFrameUI) {
         BasicInternalFrameUI basicUi = (BasicInternalFrameUI)ui_;

         try {
            // Maximizing removes the north pane so no title bar shows; restoring calls updateUI,
            // which rebuilds it.
            if (maximize) {
               this.application.maximized = true;
               basicUi.setNorthPane(null);
               super.setMaximum(true);
               // The listener hears about the change only when this frame's owner is
               // Application.active.
               if (Application.active == this.application) {
                  Application.maximizeListener.maximizeChanged(this.application, this.application.maximized);
               }
            } else {
               super.setMaximum(false);
               this.application.maximized = false;
               if (Application.active == this.application) {
                  Application.maximizeListener.maximizeChanged(this.application, false);
               }

               this.updateUI();
            }

            this.revalidate();
         } catch (PropertyVetoException e) {
            throw wrapVeto(e);
         }
      } else {
         // Without a Basic UI there is no north pane to manage, so only the plain state change
         // happens.
         super.setMaximum(maximize);
      }

      // frameRestored runs after any un-maximize, whichever UI is installed.
      if (!maximize) {
         this.application.frameRestored();
      }

   }

   public void setNormalSize(Dimension size) {
      this.setNormalSize(size.width, size.height);
   }

   public void setNormalSize(int width, int height) {
      // While maximized, setSize would change the maximized bounds, so the stored normal bounds
      // are edited instead; setNormalSize(400, 300) on a maximized frame keeps its current size
      // and restores to 400x300 at the old normal position.
      if (!this.isMaximum()) {
         this.setSize(width, height);
      } else {
         Rectangle r = this.getNormalBounds();
         r.width = width;
         r.height = height;
         this.setNormalBounds(r);
      }

   }

   public void setVisible(boolean value) {
      super.setVisible(value);
      // Showing the frame hides and disables its desktop icon.
      if (value) {
         JComponent iconComponent = this.getDesktopIcon();
         if (iconComponent != null) {
            iconComponent.setVisible(false);
            iconComponent.setEnabled(false);
         }
      }

   }

   public void transferFocusDownCycle() {
      // A DockableFrame neighbour takes focus directly; otherwise the first focus cycle root above
      // the desktop pane that is showing, enabled, displayable, visible and focusable gets focus
      // on its last component, with the default behaviour as the last resort.
      JInternalFrame focusDown = Application.frameNavigator.getAdjacentFrame(this.application, false);
      if (focusDown instanceof DockableFrame) {
         ((DockableFrame)focusDown).updateFromOwner(false);
      } else {
         Container ancestor;
         for(ancestor = this.getDesktopPane().getFocusCycleRootAncestor(); ancestor != null; ancestor = ancestor.getFocusCycleRootAncestor()) {
            if (ancestor.isShowing() && ancestor.isEnabled() && ancestor.isDisplayable() && ancestor.isVisible() && ancestor.isFocusable()) {
               break;
            }
         }

         if (ancestor != null) {
            Component comp = ancestor.getFocusTraversalPolicy().getLastComponent(ancestor);
            if (comp != null) {
               comp.requestFocusInWindow();
               return;
            }
         }

         super.transferFocusDownCycle();
      }

   }

   public void transferFocusUpCycle() {
      // Mirrors transferFocusDownCycle, but asks for the neighbour in the other direction and
      // focuses the root's first component.
      JInternalFrame focusUp = Application.frameNavigator.getAdjacentFrame(this.application, true);
      if (focusUp instanceof DockableFrame) {
         ((DockableFrame)focusUp).updateFromOwner(true);
      } else {
         Container ancestor;
         for(ancestor = this.getDesktopPane().getFocusCycleRootAncestor(); ancestor != null; ancestor = ancestor.getFocusCycleRootAncestor()) {
            if (ancestor.isShowing() && ancestor.isEnabled() && ancestor.isDisplayable() && ancestor.isVisible() && ancestor.isFocusable()) {
               break;
            }
         }

         if (ancestor != null) {
            Component comp = ancestor.getFocusTraversalPolicy().getFirstComponent(ancestor);
            if (comp != null) {
               comp.requestFocusInWindow();
               return;
            }
         }

         super.transferFocusUpCycle();
      }

   }

   public void updateUI() {
      super.updateUI();
      // super.updateUI builds a new title pane, so the cached label and icon size are refreshed
      // from it.
      this.refreshTitleLabel();
      // The JInternalFrame constructor calls updateUI() before the owner is assigned.
      if (this.application == null) {
         return;
      }

      if (this.application.internalFrame != null) {
         if (Application.isIconScalingEnabled()) {
            Application.updateFrameIcon(this.application);
         }
      }

      if (!this.isMaximum()) {
         return;
      }

      // The owner flag is cleared so the repeated setMaximum(true), which removes the rebuilt
      // title bar, sets it afresh; a veto is ignored and leaves the flag false.
      boolean oldMaximized = this.application.maximized;
      this.application.maximized = false;

      try {
         this.setMaximum(true);
      } catch (PropertyVetoException e) {
      }

      // The listener is told only when that round changed the owner's flag and the owner is
      // active.
      if (oldMaximized == this.application.maximized) {
         return;
      }

      if (Application.active != this.application) {
         return;
      }

      Application.maximizeListener.maximizeChanged(this.application, this.application.maximized);
   }

   private void refreshTitleLabel() {
      // Both caches are cleared first so values from the previous UI are never reused when a
      // lookup below fails.
      this.titleLabel = null;
      this.iconSize = null;
      InternalFrameUI ui_ = this.getUI();
      if (ui_ instanceof BasicInternalFrameUI) {
         BasicInternalFrameUI basicUi = (BasicInternalFrameUI)ui_;
         JComponent nc = basicUi.getNorthPane();
         // For Synth, a missing style or a non-Dimension value returns with titleLabel left null
         // as well, skipping the label search.
         if (ui_ instanceof SynthInternalFrameUI) {
            if (!(nc instanceof SynthUI)) {
               return;
            }

            SynthUI synthUI = (SynthUI)nc;
            SynthContext context = synthUI.getContext(nc);
            SynthStyle style = context.getStyle();
            if (style == null) {
               return;
            }

            Object value = style.get(context, strings[2]);
            if (!(value instanceof Dimension)) {
               return;
            }

            this.iconSize = (Dimension)value;
         }

         // The title pane class is resolved by name; when it cannot be loaded or the north pane is
         // not an instance, titleLabel stays null.
         Class<?> titlePaneClass = ReflectionHelper.forName(strings[7], null);
         if (titlePaneClass == null) {
            return;
         }

         if (!titlePaneClass.isInstance(nc)) {
            return;
         }

         Component[] components = nc.getComponents();
         int count = components.length;
         int index = 0;

         while(index < count) {
            Component c = components[index];
            if (!(c instanceof JLabel)) {
               ++index;
            } else {
               this.titleLabel = c;
               break;
            }
         }
      }

   }

   /**
    * The size source is the Synth size, then the title label, then 16; the smaller side must be 1
    * to 128, so a 20x18 label gives an 18x18 icon and a 200x150 one falls through.
    */
   private void updateIconSize() {
      // Also reached from the JInternalFrame constructor, before the owner is assigned.
      if (this.application == null) {
         return;
      }

      if (this.iconSize != null) {
         int size = Math.min(this.iconSize.width, this.iconSize.height);
         if (size > 0 && size < 129) {
            this.application.frameIcon.setup(size, size);
            return;
         }
      }

      if (this.titleLabel != null) {
         int size = Math.min(this.titleLabel.getWidth(), this.titleLabel.getHeight());
         if (size > 0 && size < 129) {
            this.application.frameIcon.setup(size, size);
            return;
         }
      }

      this.application.frameIcon.setup(16, 16);
      // Only in the 16-pixel fallback, with scaling enabled, is the icon rebuilt, when the frame's
      // GraphicsConfiguration differs from the one it was built for, including one being null and
      // the other not.
      if (this.application.internalFrame != null && Application.isIconScalingEnabled()) {
         GraphicsConfiguration gc = this.application.getFrameComponent().getGraphicsConfiguration();
         if (gc == null && this.application.iconGraphicsConfig != null || gc != null && !gc.equals(this.application.iconGraphicsConfig)) {
            Application.updateFrameIcon(this.application);
         }

      }
   }

   static boolean getWasMaximized(DockableFrame frame) {
      return frame.wasMaximized;
   }

   /**
    * Returns the value just stored.
    */
   static boolean setWasMaximized(DockableFrame frame, boolean value) {
      return frame.wasMaximized = value;
   }

   private static PropertyVetoException wrapVeto(PropertyVetoException e) {
      // Returns the same exception unchanged.
      return e;
   }

   private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
      // Only a one-character input is XORed here; longer arrays are returned as they are, and
      // decode then changes the array in place.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 2);
      }

      return chars;
   }

   /**
    * The key is saved before index is reused as the per-position mask, chosen by position modulo
    * 7; each character is XORed with both and the result interned.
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
            index = 30;
            break;
         case 1:
            index = 60;
            break;
         case 2:
            index = 93;
            break;
         case 3:
            index = 51;
            break;
         case 4:
            index = 68;
            break;
         case 5:
            index = 81;
            break;
         default:
            index = 2;
         }

         buffer[pos] = (char)(buffer[pos] ^ key ^ index);
         ++pos;
      }
   }
}
