package unnamed;

class HistoryComboBoxUpdater extends HistoryComboBox {

    final LauncherPanel owner;

    HistoryComboBoxUpdater(LauncherPanel owner, boolean editable, String tooltip) {
        super(editable, tooltip);
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        owner.addComboBoxListener(this);
    }
}
