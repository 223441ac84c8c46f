/*
 * List of StringListView elements whose border comes from the view and whose minimum size is zero,
 * so layouts may shrink it completely.
 */
package solsavo.viewer.text;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ListModel;

import solsavo.Colors;
import solsavo.Drawing;

import unnamed.TooltipList;

class ElementList
extends TooltipList<StringListView.LMElement>
{
    final StringListView view;

    ElementList(
        StringListView view,
        ListModel<StringListView.LMElement> model,
        String tooltip
        )
    {
        // The view is set before the superclass constructor runs, so an updateUI call made during
        // construction can already reach it.
        this.view = view;
        super(model, tooltip);
    }

    @Override
    public Dimension getMinimumSize(
        )
    {
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize(
        )
    {
        // An empty list asks for a 10 by 10 viewport; otherwise the viewport matches the whole
        // list's preferred size.
        return (getModel().getSize() == 0) ? new Dimension(10, 10) : getPreferredSize();
    }

    @Override
    public void updateUI(
        )
    {
        super.updateUI();

        setBorder(view.createFixedBorder(3));
    }

    @Override
    public Color getBackground(
        )
    {
        return Drawing.getColor(Colors.BG);
    }

    @Override
    public Color getForeground(
        )
    {
        return Drawing.getColor(Colors.FG);
    }
}
