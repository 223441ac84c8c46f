/*
 * History combo box that also keeps the ExportDialog it was created for, reachable through the
 * dialog field.
 */
package unnamed;

class HeaderField extends HistoryComboBox {

    final ExportDialog dialog;

    HeaderField(ExportDialog dialog, int maxLength, int maxRows, boolean editable, String[] history, String tooltip) {
        this.dialog = dialog;
        super(maxLength, maxRows, editable, history, tooltip);
    }
}
