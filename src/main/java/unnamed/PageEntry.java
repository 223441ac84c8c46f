package unnamed;

/**
 * An entry of DialogWindow's list: its id, label and detail, whether the user added it (custom) and whether it goes
 * into the report (included: the list's check box).
 */
class PageEntry implements Openable {
	private final String id;
	private final String label;
	private final String detail;
	private final boolean custom;
	/**
	 * New entries start out included in the report.
	 */
	private boolean included = true;

	PageEntry(String id, String label, String detail, boolean custom) {
		this.id = id;
		this.label = label;
		this.detail = detail;
		this.custom = custom;
	}

	PageEntry(String id, boolean custom) {
		// Label and detail are empty strings, not null, since formatLine calls isEmpty on them.
		this(id, "", "", custom);
	}

	String getId() {
		return id;
	}

	String getLabel() {
		return label;
	}

	String getDetail() {
		return detail;
	}

	boolean isCustom() {
		return custom;
	}

	boolean isIncluded() {
		return included;
	}

	void setIncluded(boolean included) {
		this.included = included;
	}

	/**
	 * The Openable flag is the included flag, so opening or closing an entry toggles its
	 * inclusion.
	 */
	@Override
	public boolean isOpen() {
		return included;
	}

	@Override
	public void setOpen(boolean open) {
		included = open;
	}

	@Override
	public String getNameAt(int index) {
		// Column 0 is the id, 1 the label, 2 the detail; any other index gives null.
		switch (index) {
			case 0:
				return id;
			case 1:
				return label;
			case 2:
				return detail;
			default:
				return null;
		}
	}

	/** The entry's line in the report: its number among the reported entries, its id, label and detail. */
	String formatLine(int row, int number) {
		// For example, number 3, id "x", label "y" and detail "z" give "3. x y (z)"; empty parts
		// are left out.
		StringBuilder line = new StringBuilder().append(number).append(". ").append(id);
		if (!label.isEmpty()) {
			line.append(' ').append(label);
		}
		if (!detail.isEmpty()) {
			line.append(" (").append(detail).append(')');
		}
		return line.toString();
	}
}
