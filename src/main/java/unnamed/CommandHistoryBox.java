package unnamed;

/** The debugger window's command line: an editable history of the expressions typed there. */
class CommandHistoryBox extends HistoryComboBox {

	final ToolbarHost host;

	CommandHistoryBox(ToolbarHost host, boolean editable, String tooltip) {
		// host is assigned before super(...), so overridden methods the superclass constructor
		// calls already see it.
		this.host = host;
		super(editable, tooltip);
	}
}
