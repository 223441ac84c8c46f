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
	private boolean closeEditors;
	private boolean removeFromProjects;
	private boolean removeProjects;
	private boolean deleteClasses;

	public DialogResult(int selectedIndex, String selectedLabel, boolean dontShowAgain, String text) {
		this.selectedIndex = selectedIndex;
		this.selectedLabel = selectedLabel;
		this.dontShowAgain = dontShowAgain;
		this.text = text;
	}

	/** The answer of the trash confirmation (SearchScopeDialog): which of its follow-up actions were chosen. */
	public DialogResult(boolean closeEditors, boolean removeFromProjects, boolean removeProjects, boolean deleteClasses) {
		// This form has index 0, no label, no text and the box unchecked. The four flags are set
		// only here; the other constructor leaves them false.
		this(0, null, false, null);
		this.closeEditors = closeEditors;
		this.removeFromProjects = removeFromProjects;
		this.removeProjects = removeProjects;
		this.deleteClasses = deleteClasses;
	}
	public boolean closeEditors() {
		return closeEditors;
	}
	public boolean removeFromProjects() {
		return removeFromProjects;
	}
	public boolean removeProjects() {
		return removeProjects;
	}
	public boolean deleteClasses() {
		return deleteClasses;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns the same value as getSelectedIndex and getOption.
	 */
	public int getChoice() {
		return selectedIndex;
	}

	public String getSelection() {
		return selectedLabel;
	}

	public String getText() {
		return text;
	}

	public int getOption() {
		return selectedIndex;
	}
}
