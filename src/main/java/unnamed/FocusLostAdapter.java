package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits the expression of a watch row when its input loses the focus.
 */
class FocusLostAdapter extends FocusAdapter {
	final FilterRow row;

	FocusLostAdapter(FilterRow row, LabelValueGrid owner) {
		this.row = row;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Fires on every focus loss, temporary ones included.
		FilterRow.commitFor(row, false);
	}
}
