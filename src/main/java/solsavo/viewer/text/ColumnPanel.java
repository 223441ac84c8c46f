/*
 * Panel whose painting is handed to the view's paintRowHeader. Its hit-testing is limited to the
 * rows the grid actually holds, and its colours are looked up on every call instead of being
 * stored.
 */
package solsavo.viewer.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.Drawing;

class ColumnPanel
extends JPanel
{
    final StringTableView view;

    ColumnPanel(
        StringTableView view
        )
    {
        this.view = view;
    }

    @Override
    public boolean contains(
        int x,
        int y
        )
    {
        GridState gridData = view.gridData;
        // With no grid yet, every point counts as inside.
        if (gridData == null) {
            return true;
        }

        // A point is inside when it lies within the panel width and the grid's full height. For
        // example, a cellHeight of 20 with 5 total rows accepts y from 0 to 99.
        return (x < 0 || x >= getWidth() || y < 0 || y >= view.cellHeight * gridData.totalRows) ? false : true;
    }

    @Override
    public void paintComponent(
        Graphics graphics
        )
    {
        super.paintComponent(graphics);

        view.paintRowHeader(this, (Graphics2D)graphics);
    }

    @Override
    public Color getBackground(
        )
    {
        return Drawing.getColor(Colors.EMPHASIZED_BG);
    }

    @Override
    public Color getForeground(
        )
    {
        return Drawing.getColor(Colors.FG);
    }
}
