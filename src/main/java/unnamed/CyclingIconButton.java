/*
 * Square button that steps a ReportSource value through its getItems array, using the value's
 * getCount as its position. A click moves one item forward, or back with Shift held, and setValue
 * then refreshes the tooltip, icon and accessible name before listeners get a ValueEvent. The icon
 * shows the item a plain click would select next, and the size follows the height of a reference
 * component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class CyclingIconButton<T extends ReportSource<T>> extends JButton
{
    public CyclingIconButton(T initialValue, Component sizeReference)
    {
        super();
        setRolloverEnabled(false);

        setValue(initialValue);
        this.sizeReference = sizeReference;

        // Plain click advances and Shift-click steps back: with 3 items at index 0 this gives 1 or
        // 2, and adding items.length keeps the remainder non-negative.
        addActionListener(e -> {
            T oldValue = value;
            int curIndex = value.getCount();
            T[] items = value.getItems();
            int newIndex;
            if ((e.getModifiers()&ActionEvent.SHIFT_MASK) != 0) {
                newIndex = (curIndex+items.length-1) % items.length;
            } else {
                newIndex = (curIndex+1) % items.length;
            }
            setValue(items[newIndex]);

            // Listeners hear only of clicks, not of direct setValue calls, and with none
            // registered no event is built.
            if (listeners.size() == 0) return;

            ValueEvent<T> evt = new ValueEvent<>(this, value, oldValue);
            for (Iterator<ValueListener<T>> it = listeners.iterator(); it.hasNext(); )  {
                ValueListener<T> l = it.next();
                l.onValueChanged(evt);
            }
        });
    }

    public void addListener(ValueListener<T> l) 
    {
        listeners.add(l);
    }

    public Insets getInsets()
    {
        // Since ui is 1, each side gets a 2-pixel inset, which paintComponent subtracts when
        // sizing the icon.
        return new Insets(1+ui, 1+ui, 1+ui, 1+ui);
    }

    public Insets getMargin()
    {
        return new Insets(0, 0, 0, 0);
    }

    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
        // With no reference the size falls back to 5x5; otherwise the width is set to the
        // reference's height, making it square.
        if (sizeReference == null) return new Dimension(5, 5);
        Dimension size = sizeReference.getMinimumSize();
        size.width = size.height;
        return size;
    }

    public Dimension getPreferredSize()
    {
        if (sizeReference == null) return new Dimension(10, 10);
        Dimension size = sizeReference.getPreferredSize();
        size.width = size.height;
        return size;
    }

    public void paintComponent(Graphics g)
    {
        Insets insets = getInsets();
        // The icon is resized to the area inside the insets before the superclass paints it, so it
        // follows the button's current size.
        icon.setup(getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        super.paintComponent(g);
    }

    public void removeListener(ValueListener<T> l) 
    {
        listeners.remove(l);
    }

    public void setBorder(Border border)
    {
        super.setBorder(null);
    }

    public void setSizeReference(Component c)
    {
        sizeReference = c;
        revalidate();
    }

    public void setValue(T newValue)
    {
        // This compares references, so passing the current object does nothing; newValue must not
        // be null, since its label and items are read.
        if (this.value == newValue) return;
        this.value = newValue;
        setToolTipText(this.value.getLabel());
        ReportSource<T>[] items = this.value.getItems();
        // The icon and accessible name come from the following item, wrapping at the end: with 3
        // items and count 2 they use item 0.
        int nextIndex = (this.value.getCount() + 1) % items.length;
        icon = items[nextIndex].getIcon();
        setIcon(icon);

        // Update the accessible name
        getAccessibleContext().setAccessibleName((items[nextIndex]).getName());
    }

    private T value;
    private ResizableIcon icon;
    private Component sizeReference;

    private List<ValueListener<T>> listeners = new ArrayList<ValueListener<T>>();

    private static final int ui = 1;
}
