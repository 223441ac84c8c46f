/*
 * History combo box that registers itself with its owning panel after every UI update.
 */
package unnamed;

class HistoryComboBoxUpdater extends HistoryComboBox {

    final LauncherPanel owner;

    HistoryComboBoxUpdater(LauncherPanel owner, boolean editable, String tooltip) {
        // Assigned before super because JComboBox's constructor calls updateUI, which uses owner.
        this.owner = owner;
        super(editable, tooltip);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        owner.addComboBoxListener(this);
    }
}
