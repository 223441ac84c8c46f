/*
 * Lays out child components in a GridBagLayout driven by a bit-flag int per call, where the flags
 * pick row ending, fill, weight, insets and anchor. Each add method turns its flags into the
 * shared constraints object through applyFlagsSized and applyInsets, registers a copy with the
 * layout, and stores the flags per component. Settings such as gridx, gridheight and a scaled
 * weighty stay on the shared constraints until resetConstraints replaces them. The gap is derived
 * from the line height and the scale, and doLayout recomputes it and rewrites every stored
 * component's insets when it changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class FormPanel extends JPanel {

   /**
    * Setting this bit makes the component the last in its row, since applyFlagsSized then sets
    * gridwidth to 0, which is GridBagConstraints.REMAINDER.
    */
   public static final int REMAINDER = 1;
   public static final int FILL_HORIZONTAL = 2;
   public static final int FILL_VERTICAL = 4;
   public static final int FILL_BOTH = 6;
   public static final int FILL_BOTH_ALIAS = 6;
   public static final int WEIGHT_X_SMALL = 8;
   public static final int WEIGHT_Y_SMALL = 16;
   public static final int WEIGHT_SMALL = 24;
   public static final int WEIGHT_X_LARGE = 32;
   public static final int WEIGHT_Y_LARGE = 64;
   public static final int WEIGHT_LARGE = 96;
   /**
    * Union of the four weight bits, 8, 16, 32 and 64, used to skip weight tests when none is set.
    */
   public static final int WEIGHT_MASK = 120;
   public static final int INSET_LEFT_ZERO = 128;
   public static final int INSET_RIGHT_ZERO = 256;
   public static final int INSET_HORIZONTAL_ZERO = 384;
   public static final int INSET_TOP_GAP = 512;
   public static final int INSET_BOTTOM_ZERO = 1024;
   /**
    * Zero left, right and bottom insets together (128 + 256 + 1024), which addSpacer forces on.
    */
   public static final int SPACER_FLAGS = 1408;
   public static final int INSET_LEFT_DOUBLE = 2048;
   /**
    * Union of all five inset bits, 128 through 2048.
    */
   public static final int INSET_MASK = 3968;
   public static final int ANCHOR_NORTH = 4096;
   public static final int ANCHOR_SOUTH = 8192;
   public static final int ANCHOR_NORTHWEST = 16384;
   public static final int ANCHOR_SOUTHWEST = 32768;
   public static final int ANCHOR_NORTHEAST = 20480;
   public static final int ANCHOR_SOUTHEAST = 36864;
   public static final int ANCHOR_WEST = 24576;
   public static final int ANCHOR_EAST = 40960;
   /**
    * Union of the four single anchor bits, so the combined anchors are sums of two of them, for
    * example 4096 + 16384 = 20480.
    */
   private static final int ANCHOR_MASK = 61440;
   /**
    * Pixel spacing used for insets, recomputed by doLayout when computeGap yields a new value.
    */
   int gap;
   private GridBagLayout layout;
   private GridBagConstraints constraints;
   private double scale;
   /**
    * Flags from the latest applyInsets call, recorded for the component being added so its insets
    * can be rebuilt later.
    */
   private int lastFlags;
   private static final String NO_ROOT_PANE_MESSAGE = decodeString(16, xorDecodeChars(""));
   /**
    * Integer division: a line height of 14 gives (14 + 1) / 3 = 5.
    */
   static int screenUnit;
   /**
    * Remembers each added component's flags so refreshInsets can reapply insets after a gap
    * change.
    */
   private Map<Component, Integer> componentFlags = new HashMap<>();

   static {
      screenUnit = (DefaultDirectory.getLineHeight() + 1) / 3;
   }

   public FormPanel() {
      this(1.0);
   }

   public FormPanel(double scale_) {
      // Turns off double buffering for this panel.
      super(false);
      scale = scale_;
      gap = computeGap();
      layout = new GridBagLayout();
      constraints = new GridBagConstraints();
      setLayout(layout);
   }

   @Override
   public Component add(Component c, int flags) {
      // Spans one grid column unless the flags carry REMAINDER.
      return addSpanned(c, flags, 1);
   }

   /**
    * Keeps the caller's horizontal weight because applyFlagsSized is told not to overwrite
    * weights, while weighty is reset to a near-zero value.
    */
   public Component addWeighted(Component c, int flags, double weight) {
      constraints.weightx = weight;
      constraints.weighty = 1.0E-8;
      applyFlagsSized(flags, REMAINDER, false);
      layout.setConstraints(c, constraints);
      add(c);
      componentFlags.put(c, lastFlags);
      return c;
   }

   /**
    * The third argument becomes gridwidth when the flags lack REMAINDER, so it sets a column span
    * rather than a weight.
    */
   public Component addSpanned(Component c, int flags, int weight) {
      applyFlagsSized(flags, weight, true);
      layout.setConstraints(c, constraints);
      add(c);
      componentFlags.put(c, lastFlags);
      return c;
   }

   public Component addAtGridX(Component c, int flags, int weight, int gridx) {
      constraints.gridx = gridx;
      Component result = addSpanned(c, flags, weight);
      // Restores -1 (GridBagConstraints.RELATIVE) so later adds go back to automatic placement.
      constraints.gridx = -1;
      return result;
   }

   public JButton addButton(String buttonName, int flags, ActionListener l) {
      JButton button = new JButton(buttonName);
      button.addActionListener(l);
      return (JButton)add(button, flags);
   }

   public ButtonBar addButtonRow(String buttonNames, int flags, ActionListener l, int textFlags) {
      // Buttons are made non-default-capable only when the flags are exactly REMAINDER.
      return addButtonRow(buttonNames, flags, l, textFlags, flags == REMAINDER);
   }

   public ButtonBar addButtonRow(String buttonNames, int flags, ActionListener l, int textFlags, boolean nonDefaultCapable) {
      ButtonBar bar = new ButtonBar(flags);
      int pos = 0;

      while(pos < buttonNames.length()) {
         // Names are separated by '~' (char 126); a missing separator means the last name runs to
         // the end, and two adjacent separators give a button with an empty label.
         int tilde = buttonNames.indexOf(126, pos);
         if(tilde == -1) {
            tilde = buttonNames.length();
         }

         String buttonName = buttonNames.substring(pos, tilde);
         JButton button = new JButton(buttonName);
         if(nonDefaultCapable) {
            button.setDefaultCapable(false);
         }

         // Lifts the maximum size cap so the buttons are not held to their preferred size.
         button.setMaximumSize(new Dimension(2147483647, 2147483647));
         bar.add(button);
         if(l != null) {
            button.addActionListener(l);
         }

         pos = tilde + 1;
      }

      // The bar is placed with textFlags, not with the flags given to its constructor.
      return (ButtonBar)add(bar, textFlags);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, ActionListener l) {
      // Defaults both buttonFlags, used as the column span, and groupFlags to REMAINDER (1).
      return addButtonGroup(buttonNames, selectedName, textFlags, REMAINDER, l, REMAINDER);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, ActionListener l, boolean nonDefaultCapable) {
      return addButtonGroup(buttonNames, selectedName, textFlags, REMAINDER, l, REMAINDER, nonDefaultCapable);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, int buttonFlags, ActionListener l) {
      return addButtonGroup(buttonNames, selectedName, textFlags, buttonFlags, l, REMAINDER);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, int buttonFlags, ActionListener l, boolean nonDefaultCapable) {
      return addButtonGroup(buttonNames, selectedName, textFlags, buttonFlags, l, REMAINDER, nonDefaultCapable);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, int buttonFlags, ActionListener l, int groupFlags) {
      return addButtonGroup(buttonNames, selectedName, textFlags, buttonFlags, l, groupFlags, false);
   }

   public ButtonPanel addButtonGroup(String buttonNames, String selectedName, int textFlags, int buttonFlags, ActionListener l, int groupFlags, boolean nonDefaultCapable) {
      ButtonPanel group = new ButtonPanel(this, groupFlags);
      JButton defaultButton = null;
      int pos = 0;

      while(pos < buttonNames.length()) {
         int tilde = buttonNames.indexOf(126, pos);
         if(tilde == -1) {
            tilde = buttonNames.length();
         }

         String name = buttonNames.substring(pos, tilde);
         JButton button = new JButton(name);
         if(nonDefaultCapable) {
            button.setDefaultCapable(false);
         }

         // When several names equal selectedName, the last one becomes the default button.
         if(name.equals(selectedName)) {
            defaultButton = button;
         }

         group.add(button);
         if(l != null) {
            button.addActionListener(l);
         }

         pos = tilde + 1;
      }

      // buttonFlags is the column span used when textFlags lacks REMAINDER.
      applyFlagsSized(textFlags, buttonFlags, true);
      layout.setConstraints(group, constraints);
      add(group);
      componentFlags.put(group, lastFlags);
      if(defaultButton != null) {
         // A default button can only be set once this panel sits inside a root pane; otherwise the
         // message is logged and a stack trace printed, and the group is still returned.
         JRootPane root = (JRootPane)SwingUtilities.getAncestorOfClass(JRootPane.class, this);
         if(root == null) {
            ConsoleLog.logErrorLine(NO_ROOT_PANE_MESSAGE);
            Thread.dumpStack();
         } else {
            root.setDefaultButton(defaultButton);
         }
      }

      return group;
   }

   public JCheckBox addCheckBox(String checkName, int flags, boolean isSelected) {
      return (JCheckBox)add(new JCheckBox(checkName, isSelected), flags);
   }

   public JCheckBox addCheckBox(String checkName, int flags, boolean isSelected, ItemListener l) {
      JCheckBox check = new JCheckBox(checkName, isSelected);
      check.addItemListener(l);
      return (JCheckBox)add(check, flags);
   }

   /**
    * Reuses the current constraints and last flags unchanged, so it inherits whatever the previous
    * add set.
    */
   public Component addComponent(Component c) {
      layout.setConstraints(c, constraints);
      add(c);
      componentFlags.put(c, lastFlags);
      return c;
   }

   public JLabel addLabel(String labelText, int flags) {
      return (JLabel)add(new JLabel(labelText), flags);
   }

   public JLabel addLabel(String labelText, int textFlags, int buttonFlags) {
      return (JLabel)addSpanned(new JLabel(labelText), textFlags, buttonFlags);
   }

   public JPanel addSpacer(int flags) {
      JPanel panel = new JPanel(false);
      panel.setPreferredSize(new Dimension(0, 0));
      panel.setMinimumSize(new Dimension(0, 0));
      // Forces zero left, right and bottom insets and fill in both directions, so the zero-size
      // panel only takes up space that weight flags give it.
      return (JPanel)add(panel, flags | 1408 | FILL_BOTH);
   }

   public void resetConstraints() {
      // Replaces the constraints rather than clearing them, dropping any gridx, gridheight or
      // scaled weighty left from earlier calls.
      constraints = new GridBagConstraints();
   }

   public int getGap() {
      return gap;
   }

   public void scaleWeighty(double ratio) {
      // Multiplies the weighty left by the last applyFlagsSized call; it affects only components
      // added after this call.
      constraints.weighty *= ratio;
   }

   public void applyFlags(int flags) {
      applyFlagsSized(flags, 1, true);
   }

   /**
    * With initialWeight set, each weight starts at 1e-8, the small flags raise it to 1e-4 and the
    * large flags to 1.0; the large test runs last, so it wins when both bits are set.
    */
   public void applyFlagsSized(int textFlags, int buttonFlags, boolean initialWeight) {
      applyInsets(constraints, textFlags);
      if(initialWeight) {
         constraints.weightx = 1.0E-8;
         constraints.weighty = 1.0E-8;
         if((textFlags & 120) != 0) {
            if((textFlags & 8) != 0) {
               constraints.weightx = 1.0E-4;
            }

            if((textFlags & 16) != 0) {
               constraints.weighty = 1.0E-4;
            }

            if((textFlags & 32) != 0) {
               constraints.weightx = 1.0D;
            }

            if((textFlags & 64) != 0) {
               constraints.weighty = 1.0D;
            }
         }
      }

      constraints.fill = 0;
      // Both fill bits set (6) give fill 1, GridBagConstraints.BOTH; one bit alone gives
      // HORIZONTAL (2) or VERTICAL (3).
      if((textFlags & FILL_BOTH) != 0) {
         if((textFlags & FILL_BOTH) == FILL_BOTH) {
            constraints.fill = 1;
         } else if((textFlags & FILL_HORIZONTAL) != 0) {
            constraints.fill = FILL_HORIZONTAL;
         } else if((textFlags & FILL_VERTICAL) != 0) {
            constraints.fill = GridBagConstraints.VERTICAL;
         }
      }

      constraints.anchor = GridBagConstraints.CENTER;
      // Two-bit anchor patterns are tested before the single bits, because each of them also
      // contains a single bit that would match first.
      if((textFlags & '\uf000') != 0) {
         if((textFlags & 20480) == 20480) {
            constraints.anchor = GridBagConstraints.NORTHEAST;
         } else if((textFlags & 36864) == 36864) {
            constraints.anchor = GridBagConstraints.NORTHWEST;
         } else if((textFlags & 24576) == 24576) {
            constraints.anchor = GridBagConstraints.SOUTHEAST;
         } else if((textFlags & 40960) == 40960) {
            constraints.anchor = GridBagConstraints.SOUTHWEST;
         } else if((textFlags & '\u1000') == 4096) {
            constraints.anchor = GridBagConstraints.NORTH;
         } else if((textFlags & 8192) == 8192) {
            constraints.anchor = GridBagConstraints.SOUTH;
         } else if((textFlags & 16384) == 16384) {
            constraints.anchor = GridBagConstraints.EAST;
         } else if((textFlags & '耀') == 32768) {
            constraints.anchor = GridBagConstraints.WEST;
         }
      }

      if((textFlags & 1) != 0) {
         constraints.gridwidth = 0;
      } else {
         // Without REMAINDER the second argument is used directly as gridwidth, the column span.
         constraints.gridwidth = buttonFlags;
      }

   }

   private void applyInsets(GridBagConstraints c, int flags) {
      lastFlags = flags;
      // Edits the insets object of the given constraints in place; the defaults are gap on left,
      // right and bottom and 0 on top.
      Insets insets = c.insets;
      insets.left = gap;
      insets.right = gap;
      insets.bottom = gap;
      insets.top = 0;
      if((flags & 3968) != 0) {
         if((flags & 128) != 0) {
            insets.left = 0;
         }

         if((flags & 256) != 0) {
            insets.right = 0;
         }

         if((flags & 1024) != 0) {
            insets.bottom = 0;
         }

         if((flags & 512) != 0) {
            insets.top = gap;
         }

         // Tested after the zero-left bit, so a doubled left inset overrides it.
         if((flags & 2048) != 0) {
            insets.left = gap + gap;
         }
      }

   }

   public void setGridHeight(int gridHeight) {
      constraints.gridheight = gridHeight;
   }

   private int computeGap() {
      // With a line height of 14 and scale 1.5: (15 / 3) = 5, then 5 * 1.5 + 0.5 = 8.0, truncated
      // to 8.
      return (int)((double)((DefaultDirectory.getLineHeight() + 1) / 3) * scale + 0.5D);
   }

   @Override
   public void doLayout() {
      int g = computeGap();
      // The null check skips the refresh when layout has not yet been assigned.
      if(g != gap && layout != null) {
         gap = g;
         refreshInsets();
      }

      super.doLayout();
   }

   private void refreshInsets() {
      for(Map.Entry<Component, Integer> entry : componentFlags.entrySet()) {
         Component comp = entry.getKey();
         // getConstraints hands back a copy, so the edited constraints must be set again for the
         // change to take effect.
         GridBagConstraints cons = layout.getConstraints(comp);
         applyInsets(cons, entry.getValue().intValue());
         layout.setConstraints(comp, cons);
      }

   }

   /**
    * A one-character input is XORed with 28; longer inputs are passed back unchanged.
    */
   private static char[] xorDecodeChars(final String encoded) {
      final char[] out = encoded.toCharArray();
      char key = 28;
      if(out.length == 1) {
         key = (char)(key ^ out[0]);
         out[0] = key;
      }

      return out;
   }

   /**
    * XORs each char with xorValue and with a mask that depends on its position modulo 7, then
    * interns the result.
    */
   private static String decodeString(int xorValue, final char[] string) {
      for(int i = 0; i < string.length; ++i) {
         char ch = string[i];
         int more1 = 0;
         switch(i % 7) {
         case 0:
            more1 = 36;
            break;
         case 1:
            more1 = 83;
            break;
         case 2:
            more1 = 38;
            break;
         case 3:
            more1 = 123;
            break;
         case 4:
            more1 = 86;
            break;
         case 5:
            more1 = 47;
            break;
         default:
            more1 = 28;
         }

         ch = (char)(ch ^ xorValue ^ more1);
         string[i] = ch;
      }

      return (new String(string)).intern();
   }

   /**
    * Same as addAtGridX, with gridx as the last argument.
    */
   public Component addSpanned(Component c, int flags, int weight, int gridx) {
      return addAtGridX(c, flags, weight, gridx);
   }
}
