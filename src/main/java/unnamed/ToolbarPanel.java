/*
 * Tool bar that keeps an overflow button as its final child, lays out through OverflowLayout, and
 * enables or hides children by bit masks. The constructor installs the layout and places the
 * button; addImpl then inserts appended items ahead of it, and removeAll restores it. Pressing the
 * button asks the layout to rebuild overflowMenu and pops that menu up below the button. Under a
 * Synth UI on a floatable bar, getInsets reserves room for the drag grip.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.synth.SynthToolBarUI;

public class ToolbarPanel extends JToolBar {

   /**
    * Pixel gap used for each separator this class creates.
    */
   private static final int SEPARATOR_SIZE = 8;

   /**
    * Set in updateUI; getInsets adds grip room only while this is true.
    */
   private boolean synthLaF;

   /**
    * Shared by all instances; each updateUI call refreshes its look and feel when it is set.
    */
   static JButton sharedButton;
   /**
    * One-entry cache for deriveSmallFont, shared by all instances: the last font seen and its
    * reduced copy.
    */
   private static Font baseFont;
   private static Font derivedFont;

   ToolbarButton overflowButton;
   /**
    * Stays null until something assigns it; the overflow button's action shows it only when it is
    * set.
    */
   JPopupMenu overflowMenu;
   Icon horizontalIcon;
   Icon verticalIcon;
   /**
    * Starts as ICON; setDisplayMode only stores the new value.
    */
   ButtonVisibility displayMode;

   private static final String[] strings;

   // Unpacks the button texts.
   static {
      // Parts of the packed string are each preceded by a one-char length and decoded by the
      // private helpers below; the first part's length is the initial partLength. strings[0] and
      // strings[1] configure the overflow button, and strings[2] becomes its accessible name.
      String[] texts = new String[3];
      java.util.Arrays.fill(texts, "");
      int count = 0;
      String packed = "";
      int length = "".length();
      char partLength = '\r';
      // Starting at -1 lets the increment at the top of the loop reach the first part and skip
      // each later length char.
      int offset = -1;
      while (length > 0) {
         offset++;
         String text = decodeString(51, decodeChars(packed.substring(offset, offset + partLength)));
         texts[count++] = text;
         if ((offset += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(offset);
      }
      strings = texts;
   }

   /**
    * Both icons are kept; the overflow button gets the one matching the orientation at
    * construction time.
    */
   public ToolbarPanel(Icon hor, Icon vert) {
      displayMode = ButtonVisibility.ICON;
      horizontalIcon = hor;
      verticalIcon = vert;

      // Set default margin.
      setMargin(new Insets(0, 0, 0, 0));

      // Set default layout manager.
      if (!(getLayout() instanceof OverflowLayout)) {
         // The check avoids a second OverflowLayout and listener when one is already installed;
         // registering it as a listener passes the bar's property changes to the layout.
         OverflowLayout manager = new OverflowLayout(this, getOrientation());
         setLayout(manager);
         addPropertyChangeListener(manager);
      }

      // Create other needed widgets.
      overflowButton = new ToolbarButton(strings[1], strings[0],
            getOrientation() == JToolBar.HORIZONTAL ? horizontalIcon : verticalIcon, 0);
      overflowButton.getAccessibleContext().setAccessibleName(strings[2]);
      // The handler acts only while the layout is an OverflowLayout, and it rebuilds the menu from
      // the current children before showing it.
      overflowButton.addActionListener(event -> {
         LayoutManager manager = getLayout();
         if (!(manager instanceof OverflowLayout)) {
            return;
         }
         ((OverflowLayout)manager).rebuildOverflowMenu();

         // Show overflow menu if it's been created.
         if (overflowMenu == null) {
            return;
         }
         Component comp = (Component)event.getSource();
         Dimension size = comp.getSize();
         // Showing at the button's height places the menu directly beneath it.
         overflowMenu.show(comp, 0, size.height);
      });
      overflowButton.hideBorder();
      overflowButton.setOpaque(false);
      // Calling super.addImpl skips this class's index shifting; the bar is empty at this point,
      // so the button sits at index 0 and later appends land before it.
      super.addImpl(overflowButton, null, 0);
   }

   public static Separator createSeparator() {
      // Gives the same 8-pixel gap that addButtons uses for null entries.
      return new Separator(new Dimension(SEPARATOR_SIZE, 0));
   }

   /**
    * Only ButtonState children are changed. The mask is stored as their sort column, and they are
    * enabled when their LevelAware count shares no bit with the mask and isSortAscending is false.
    * For example, count 0b10 with mask 0b01 leaves them enabled unless ascending.
    */
   public static void applyMask(Component c, int mask) {
      if (!(c instanceof ButtonState))
         return;
      ButtonState b = (ButtonState)c;
      b.setSortColumn(mask);
      c.setEnabled((((LevelAware)c).getCount() & mask) == 0 && !b.isSortAscending());
   }

   /**
    * Returns a font at three quarters of the given size and recomputes it only when a different
    * font arrives. The size is divided as an int first, so 12 gives 9 and 10 gives 7.
    */
   static Font deriveSmallFont(Font font) {
      if (!font.equals(baseFont)) {
         baseFont = font;
         derivedFont = font.deriveFont((float)(font.getSize() * 3 / 4));
      }
      return derivedFont;
   }

   /**
    * A null entry becomes an 8-pixel separator; JMenu entries are added without the listener, and
    * every other button receives it.
    */
   public void addButtons(AbstractButton[] buttons, ActionListener lsnr) {
      for (AbstractButton child : buttons) {
         if (child != null) {
            if (!(child instanceof JMenu)) {
               child.addActionListener(lsnr);
            }
            add(child);
         } else {
            addSeparator(new Dimension(SEPARATOR_SIZE, 0));
         }
      }
   }

   public void addTrailingSeparator() {
      addSeparator(new Dimension(SEPARATOR_SIZE, 0));
   }

   /**
    * On a floatable bar under Synth, the grip size goes into the leading inset: left when
    * horizontal, top when vertical. It comes from ToolBarReflection, or else is (cross size -
    * insets + 1) / 3; height 30 with insets 2 and 2 gives 9. An inset already larger than the grip
    * is returned as is; otherwise the grip is added, so left 4 becomes 13.
    */
   public Insets getInsets() {
      Insets insets = super.getInsets();
      if (synthLaF && isFloatable()) {
         if (getOrientation() == HORIZONTAL) {
            Integer width = ToolBarReflection.getGripWidth(getUI(), this);
            if (width == null) {
               width = (getHeight() - insets.top - insets.bottom + 1) / 3;
            }
            if (insets.left > width) {
               return insets;
            }
            insets.left += width;
         }
         else {
            Integer height = ToolBarReflection.getGripHeight(getUI(), this);
            if (height == null) {
               height = (getWidth() - insets.left - insets.right + 1) / 3;
            }
            if (insets.top > height) {
               return insets;
            }
            insets.top += height;
         }
      }
      return insets;
   }

   public ButtonVisibility getDisplayMode() {
      return displayMode;
   }

   /**
    * Puts the overflow button back after clearing; super.addImpl places it at index 0 of the now
    * empty bar.
    */
   public void removeAll() {
      super.removeAll();
      super.addImpl(overflowButton, null, 0);
   }

   public void applyMaskToChildren(int mask) {
      Component c;
      // getComponentAtIndex returns null past the last child, which ends the loop.
      for (int i = 0; (c = getComponentAtIndex(i++)) != null;) {
         applyMask(c, mask);
      }
   }

   public void setDisplayMode(ButtonVisibility mode) {
      if (displayMode == mode)
         return;
      displayMode = mode;
   }

   /**
    * Children that are not LevelAware are skipped. When a child's count shares a bit with mask,
    * ButtonState children are shown and enabled only if their sort column and sort direction share
    * no bit, and other children are enabled through ComponentUtil. When no bit is shared, the
    * child is disabled.
    */
   public void applyVisibilityMask(int mask) {
      Component c;
      for (int i = 0; (c = getComponentAtIndex(i++)) != null;) {
         if (!(c instanceof LevelAware))
            continue;
         if ((((LevelAware)c).getCount() & mask) != 0) {
            if (c instanceof ButtonState) {
               c.setVisible(true);
               ButtonState b = (ButtonState)c;
               c.setEnabled((b.getSortColumn() & b.getSortDirection()) == 0);
            }
            else {
               ComponentUtil.setEnabled(c, true);
            }
         } else {
            ComponentUtil.setEnabled(c, false);
         }
      }
   }

   public void updateUI() {
      super.updateUI();
      // Recomputed on each look-and-feel change so getInsets follows the current UI.
      synthLaF = getUI() instanceof SynthToolBarUI;

      // Update popup menu if active.
      if (overflowMenu != null) {
         // The popup and the shared button are held in fields, so they are updated explicitly
         // here.
         SwingUtilities.updateComponentTreeUI(overflowMenu);
      }

      // Update shared button.
      if (sharedButton != null) {
         SwingUtilities.updateComponentTreeUI(sharedButton);
      }

      // Check layout manager.
      if (!(getLayout() instanceof OverflowLayout)) {
         // A new UI may install its own layout, so OverflowLayout is put back.
         OverflowLayout manager = new OverflowLayout(this, getOrientation());
         setLayout(manager);
         addPropertyChangeListener(manager);
      }
   }

   /**
    * Keeps the final child last: an append (index -1) goes to count - 1, and an insert at count -
    * 1 moves one place earlier. For example, with A, B and the overflow button, adding C gives A,
    * B, C, overflow button. With no children, the index is passed on unchanged.
    */
   protected void addImpl(Component comp, Object constraints, int index) {
      // Appended components go before the last existing one.
      int count = getComponentCount();
      if (count > 0) {
         if (index == count - 1) {
            index--;
         }
         else if (index == -1) {
            index = count - 1;
         }
      }

      super.addImpl(comp, constraints, index);
   }

   /**
    * A single-character string is first XOR'd with a fixed char; longer strings pass through
    * unchanged.
    */
   private static char[] decodeChars(String encodedString) {
      char[] chars = encodedString.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\t';
      }
      return chars;
   }

   /**
    * Each char is XOR'd with key ^ mask, the mask cycling through seven constants by index % 7,
    * and the result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; ++index) {
         byte mask;
         switch (index % 7) {
            case 0:
               mask = 119;
               break;
            case 1:
               mask = 37;
               break;
            case 2:
               mask = 31;
               break;
            case 3:
               mask = 29;
               break;
            case 4:
               mask = 88;
               break;
            case 5:
               mask = 8;
               break;
            default:
               mask = 9;
         }

         chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
      }

      return (new String(chars)).intern();
   }

}
