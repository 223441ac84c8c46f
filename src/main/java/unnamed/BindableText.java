package unnamed;

/** A text field whose value a {@link FieldSelectorComboBox} converts between units. */
interface BindableText {
	String getText();

	void setText(String text);

	String asText();

	void resetText(String text);

	void setConverter(FieldSelectorComboBox converter);
}
