package unnamed;

/** The value of one field of a {@link FieldSelectorComboBox} and the text it was last shown as. */
final class ValueCell {

	private double value;
	/**
	 * The text starts as an empty string and the value starts at 0.
	 */
	private String text = "";

	static double getValue(ValueCell cell) {
		return cell.value;
	}

	static void setValue(ValueCell cell, double value) {
		cell.value = value;
	}

	static String getText(ValueCell cell) {
		return cell.text;
	}

	static void setText(ValueCell cell, String text) {
		cell.text = text;
	}
}
