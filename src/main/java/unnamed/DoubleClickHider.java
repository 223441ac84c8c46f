/*
 * Hides a dialog on a double click and records the double click in a one-element array shared with
 * the creator, who can read it afterward.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import solsavo.tool.SolsaVoDialog;

final class DoubleClickHider extends MouseAdapter
{
    final boolean[]       dblClicked;
    final SolsaVoDialog dialog;
    
    DoubleClickHider(boolean[] dblClicked, SolsaVoDialog dialog)
    {
        this.dblClicked = dblClicked;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Single clicks are ignored. Only a click count of exactly 2 sets the flag and hides the
        // dialog.
        if (e.getClickCount() == 2)
        {
            dblClicked[0] = true;
            dialog.setVisible(false);
        }
    }
}
