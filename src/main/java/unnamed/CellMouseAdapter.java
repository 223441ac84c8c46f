/*
 * Adds mouse click handling and a hand cursor on top of CellInputBase for a ContentModel. A single
 * button-1 click to the right of origin.x is turned into a row and column. The model's clickAt
 * gets the first chance to handle it; if clickAt returns false, activateRow receives the row and
 * this adapter's index in model.cellInputs. updateCursor shows the hand cursor over cells whose
 * low five style bits equal 12, and otherwise defers to the base class.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class CellMouseAdapter extends CellInputBase
{

    public CellMouseAdapter(ContentModel contentmodel, boolean flag)
    {
        super(contentmodel, flag);
        model = contentmodel;
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
        super.mouseClicked(mouseevent);
        int i = mouseevent.getX();
        int j = mouseevent.getY();
        if(mouseevent.getClickCount() == 1 && mouseevent.getButton() == 1)
        {
            if(i < origin.x)
                return;
            int k = rowAt(j, true);
            if(k >= 0)
            {
                int l = 0;
                // Finds this adapter's position among the model's inputs, keeping 0 if it is not
                // listed.
                for(int j1 = 0; j1 < model.cellInputCount; j1++)
                    if(model.cellInputs[j1] == this)
                    {
                        l = j1;
                        break;
                    }

                int k1 = columnAt(i, k, false);
                if(!model.clickAt(k, k1))
                    model.activateRow(k, l);
            }
        }
    }


    protected void updateCursor(int i, int j, int k)
    {
        if(i >= origin.x)
        {
            int l = rowAt(j, false);
            // The row from rowAt may lie past the last line, so it is bounds-checked before
            // lines[l] is indexed.
            if(l >= 0 && l < model.lineCount())
            {
                int i1 = columnAt(i, l, false);
                // style 12 marks a clickable cell, shown with the hand cursor
                if((model.lines[l].styles[i1] & 0x1f) == 12)
                {
                    panel.setCursor(Cursor.getPredefinedCursor(12));
                    return;
                }
            }
        }
        super.updateCursor(i, j, k);
    }

    final ContentModel model;
}
