/*
 * Check box that switches between a fixed value and a value the user edits in an EditableValue
 * holder. Checking it copies the holder's current value into unselectedValue and disables the
 * holder. Unchecking re-enables the holder. Both paths then call commitValue, which writes
 * selectedValue or unselectedValue back into the holder when that value is non-null. The box
 * paints itself as a centered etched square, sized from a shared reference check box and the
 * look-and-feel check icon, and filled with the theme foreground color while selected. The static
 * sizing state is shared by every instance and is reset by updateUI.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

import solsavo.Colors;

class CellComponent extends JCheckBox implements ItemListener
{
    /**
     * Look-and-feel check icon, loaded lazily in getPreferredSize and cleared by updateUI so that
     * the next size query reloads it.
     */
    private static Icon checkIcon;
    private static Border largeBorder;
    private static Border mediumBorder;
    private static Border smallBorder;
    /**
     * Unlabelled check box used only to read look-and-feel sizes.
     */
    private static JCheckBox sizeReference;

    /**
     * Selection state seen by the last handled item event; it starts false, matching an unselected
     * box.
     */
    protected boolean lastState;
    private EditableValue valueHolder;
    private Object selectedValue;
    private Object unselectedValue;

    /**
     * UIManager key for the check icon, built once at class load by the XOR helpers below.
     */
    static private final String iconKey
        = fromXorChars(106, toXorChars(""));

    static
    {
        largeBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(2, 2, 2, 2),
            BorderFactory.createEtchedBorder()
            );
        mediumBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(1, 1, 1, 1),
            BorderFactory.createEtchedBorder()
            );
        smallBorder = BorderFactory.createEtchedBorder();
        sizeReference = new JCheckBox("");
    }

    /**
     * Display-only form: no holder is set and no listener is added, so the box only shows the
     * given state.
     */
    CellComponent(boolean isChecked)
    {
        setMargin(new Insets(0, 0, 0, 0));
        setSelected(isChecked);
        setEnabled(false);
    }

    CellComponent(EditableValue compWrapper)
    {
        valueHolder = compWrapper;
        addItemListener(this);
    }

    CellComponent(EditableValue compWrapper, boolean selected)
    {
        // The flag sets only the holder's editability; the box itself starts unselected.
        this(compWrapper);
        valueHolder.setEditable(selected);
    }

    private static void setCheckIcon(Icon icon)
    {
        checkIcon = icon;
    }

    public Dimension getMinimumSize()
    {
        // Square whose side is the reference box's minimum height.
        Dimension d = sizeReference.getMinimumSize();
        d.width = d.height;
        return d;
    }

    public Dimension getPreferredSize()
    {
        if (checkIcon == null)
        {
            setCheckIcon(UIManager.getIcon(iconKey));
        }
        // About three fifths of the reference height, rounded: a height of 20 gives (60 + 2) / 5 =
        // 12, and a taller icon raises it.
        int size = (sizeReference.getPreferredSize().height * 3 + 2) / 5;
        if (checkIcon != null && checkIcon.getIconHeight() > size)
        {
            size = checkIcon.getIconHeight();
        }
        return new Dimension(size, size);
    }

    public JComponent getValueComponent()
    {
        return (JComponent)valueHolder;
    }

    public Object getValue()
    {
        // While unselected, the holder's live value is returned; while selected, the value stored
        // in unselectedValue is returned.
        if (!isSelected())
        {
            return valueHolder.getValue2();
        }
        return unselectedValue;
    }

    public void itemStateChanged(ItemEvent e)
    {
        boolean state = isSelected();
        // Events that do not change the state are ignored, so the holder's value is captured only
        // once per transition.
        if (state == lastState)
        {
            return;
        }
        lastState = state;
        if (lastState)
        {
            unselectedValue = valueHolder.getValue2();
            valueHolder.setEditable(false);
        }
        else
        {
            valueHolder.setEditable(true);
        }
        // Runs after the editability change, so a checked box pushes selectedValue into the
        // now-disabled holder.
        commitValue();
    }

    public void paintComponent(Graphics g)
    {
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        Dimension size;
        Border border;
        g.setColor(getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        size = getSize();
        int x;
        int y;
        Insets insets;
        Dimension iconSize = getPreferredSize();
        // The icon is clamped to the smaller side so that it fits a cell that is not square.
        int commonSize = Math.min(size.height, size.width);
        if (iconSize.height > commonSize)
        {
            iconSize = new Dimension(commonSize, commonSize);
        }
        // Border choice by icon side: above 20 the large border, 16 to 20 the medium one,
        // otherwise the small one.
        if (iconSize.height > 20)
        {
            border = largeBorder;
        }
        else if (iconSize.height > 15)
        {
            border = mediumBorder;
        }
        else
        {
            border = smallBorder;
        }
        x = (size.width - iconSize.width) / 2;
        y = (size.height - iconSize.height) / 2;
        border.paintBorder(this, g, x, y, iconSize.width, iconSize.height);
        if (isSelected())
        {
            insets = border.getBorderInsets(this);
            x = x + insets.left;
            y = y + insets.top;
            iconSize.width -= insets.left + insets.right;
            iconSize.height -= insets.top + insets.bottom;
            Color fg = Theme.getInstance().getNamedColor(Colors.FG);
            g.setColor(fg);
            // The mark leaves a quarter of the inner area on each side; an inner side of 16 gives
            // a margin of 4 and a 16 - 4 - 4 - 1 = 7 pixel square.
            int leftWidth = iconSize.width / 4;
            int rightWidth = leftWidth;
            int topHeight = iconSize.height / 4;
            int bottomHeight = topHeight;
            g.fillRect(
                x + leftWidth, y + topHeight,
                iconSize.width - leftWidth - rightWidth - 1,
                iconSize.height - topHeight - bottomHeight - 1
                );
        }
    }

    public void commitValue()
    {
        // Null values are never written, so the holder keeps its current value until a non-null
        // one is set.
        if (isSelected())
        {
            if (selectedValue != null)
            {
                valueHolder.setValue2(selectedValue);
            }
        }
        else if (unselectedValue != null)
        {
            valueHolder.setValue2(unselectedValue);
        }
    }

    public void setSelectedValue(Object value)
    {
        selectedValue = value;
        if (isSelected() && (selectedValue != null))
        {
            valueHolder.setValue2(selectedValue);
        }
    }

    public void setUnselectedValue(Object value)
    {
        unselectedValue = value;
        // Also commits, which writes selectedValue instead when the box is checked.
        commitValue();
    }

    public void updateUI()
    {
        // The reference box is refreshed first so that sizes read during the super call reflect
        // the new look-and-feel; the icon cache is cleared last.
        sizeReference.updateUI();
        super.updateUI();
        setCheckIcon((Icon)null);
    }

    static private char[] toXorChars(String source)
    {
        // One-character strings get an extra XOR with a fixed constant; longer strings pass
        // through unchanged.
        char[] buf = source.toCharArray();
        //
        // Single-character strings get an extra XOR.
        //
        if (buf.length == 1)
        {
            buf[0] ^= 0x60;
        }
        return buf;
    }

    static private String fromXorChars(int xorKey, char[] buf)
    {
        // Each char is XORed with the key combined with a mask that cycles every seven positions,
        // and the result is interned.
        int k = xorKey;
        for (int i = 0, len = buf.length; i < len; i++)
        {
            int xorMask;
            switch (i % 7)
            {
            case 0:
                xorMask = 114;
                break;

            case 1:
                xorMask = 82;
                break;

            case 2:
                xorMask = 48;
                break;

            case 3:
                xorMask = 86;
                break;

            case 4:
                xorMask = 17;
                break;

            case 5:
                xorMask = 26;
                break;

            default:
                xorMask = 96;
                break;
            }
            int xorMask2 = k ^ xorMask;
            char c = buf[i];
            buf[i] = (char)(c ^ xorMask2);
        }
        return new String(buf).intern();
    }
}
