/*
 * Split pane that stays borderless and holds the component model passed at construction.
 */
package unnamed;

import javax.swing.JSplitPane;
import javax.swing.border.Border;

@SuppressWarnings("serial")
class BorderlessSplitPane extends JSplitPane {

	final ComponentModel model;

	BorderlessSplitPane(ComponentModel model, int orientation) {
		super(orientation);
		this.model = model;
	}

	@Override
	public void setBorder(Border ignored) {
		// Any requested border, including look-and-feel defaults, is dropped.
		super.setBorder(null);
	}
}
