package unnamed;

import java.awt.Component;

/** Asks for a whole number from 0 to a maximum. */
final class NumberPromptDialog {

	private NumberPromptDialog() {
	}

	/** The number entered, at most max; -1 if the user cancels. */
	static int promptForNumber(Component parent, int max) {
		int value = IntegerInputDialog.showDialog(parent);
		// Any negative value counts as a cancel; 50 with max 20 gives 20.
		return value < 0 ? -1 : Math.min(value, max);
	}
}
