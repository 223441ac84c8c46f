/*
 * Text area for a TextAreaView whose opacity and border come from the view. Its colours are looked
 * up on every call.
 */
package solsavo.viewer.text;

import java.awt.Color;

import solsavo.Colors;
import solsavo.Drawing;

import unnamed.AccessibleTextArea;

class ViewerTextLabel extends AccessibleTextArea
{
    final TextAreaView view;

    ViewerTextLabel(
        TextAreaView view,
        String text
        )
    {
        // The view is set before the superclass constructor runs, so an updateUI call made during
        // construction can already reach it.
        this.view = view;
        super(text);
    }

    @Override
    public boolean isOpaque(
        )
    {
        // Opaque unless the viewer is transparent
        return !view.isViewerTransparent();
    }

    @Override
    public void updateUI(
        )
    {
        super.updateUI();

        setBorder(view.createBorder(4));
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
