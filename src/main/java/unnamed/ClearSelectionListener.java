/*
 * Mouse listener that clears the owning dialog's table selection on every click, using the dialog
 * given at construction.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClearSelectionListener extends MouseAdapter {

    final ZipViewerDialog dialog;

    ClearSelectionListener(ZipViewerDialog owner) {
        super();
        dialog = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        dialog.table.clearSelection();
    }
}
