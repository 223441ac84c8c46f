/*
 * Hosts a FileChooser in a dialog and hands sizing, placement and visibility notices to the
 * chooser. Every show after the first rescans the chooser's current directory. Both
 * setVisible(true) and showAt pack only a hidden dialog, then place it using chooser.placement.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Window;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog hosting a FileChooser; rescans the current directory when shown
 * again.
 */
class FileChooserDialog extends SolsaVoDialog implements Locatable2 {

    /**
     * Cleared by any setVisible or showAt call, including a hide.
     */
    private boolean firstShow = true;
    final FileChooser chooser;

    FileChooserDialog(FileChooser ch, Window stringWindow, String midTitle, boolean modal, Rectangle relativeTo) {
        this.chooser = ch;
        super(stringWindow, midTitle, modal, relativeTo == null ? null
                : ComponentUtil.getGraphicsConfiguration(relativeTo));
    }

    @Override
    public void pack() {
        // usePlainPack selects standard sizing; otherwise the chooser sizes the dialog itself.
        if (chooser.usePlainPack) {
            super.pack();
        } else {
            chooser.cropDialogToFitBounds();
        }
    }

    @Override
    public void setVisible(boolean boo) {
        if (boo && !this.firstShow) {
            chooser.rescanCurrentDirectory();
        }
        if (boo) {
            // A dialog that is already visible is not packed again, so showing it again leaves its
            // size alone.
            if (!this.isVisible()) {
                this.pack();
            }
            // A null target centers on screen; otherwise the dialog centers on its owner.
            this.setLocationRelativeTo(chooser.centerOnScreen ? null
                    : getOwner(), chooser.placement);
        }
        this.firstShow = false;
        // The chooser is told before super.setVisible, which blocks while a modal dialog stays
        // open.
        chooser.onVisibilityChanged(boo);
        super.setVisible(boo);
    }

    /**
     * Shows the dialog positioned relative to the given rectangle, or to the
     * owner if none is given.
     *
     * @param relativeTo rectangle to position the dialog against, or null
     */
    @Override
    public void onBoundsChanged(Rectangle relativeTo) {
        showAt(relativeTo);
    }

    @Override
    public void showAt(Rectangle relativeTo) {
        if (!this.firstShow) {
            chooser.rescanCurrentDirectory();
        }
        if (!isVisible()) {
            pack();
        }
        // With no rectangle, placement matches setVisible.
        if (relativeTo != null) {
            this.setLocationRelativeTo(relativeTo, chooser.placement);
        } else {
            this.setLocationRelativeTo(chooser.centerOnScreen ? null
                    : getOwner(), chooser.placement);
        }
        this.firstShow = false;
        chooser.onVisibilityChanged(true);
        super.setVisible(true);
    }

}
