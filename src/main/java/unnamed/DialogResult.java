package unnamed;

/**
 * What the user did in a {@link MessageDialog}: the button chosen (its index,
 * or {@link MessageDialog#NO_SELECTION} when the dialog was closed), its label,
 * the "don't show again" box and the text entered.
 */
public class DialogResult {

	private final int selectedIndex;
	private final String selectedLabel;
	private final boolean dontShowAgain;
	private final String text;

	public DialogResult(int selectedIndex, String selectedLabel, boolean dontShowAgain, String text) {
		this.selectedIndex = selectedIndex;
		this.selectedLabel = selectedLabel;
		this.dontShowAgain = dontShowAgain;
		this.text = text;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getChoice() {
		return selectedIndex;
	}

	public String getSelection() {
		return selectedLabel;
	}

	public String getText() {
		return text;
	}
}
