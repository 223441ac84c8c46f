package unnamed;

/** A choice of a combo box: the value it stands for, shown under a label. */
public class LabeledItem implements Labeled {
	private final String value;
	private final String label;

	public LabeledItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the value, not the label, so printing the item shows the value.
	 */
	@Override
	public String toString() {
		return value;
	}
}
