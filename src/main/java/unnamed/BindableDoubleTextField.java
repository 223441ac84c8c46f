/*
 * A DoubleTextField that, once setConverter has supplied a FieldSelectorComboBox, reads and writes
 * its value through it. While converter is null, it falls back to the inherited Double parsing and
 * toString formatting.
 */
package unnamed;

class BindableDoubleTextField extends DoubleTextField implements BindableText {

  BindableDoubleTextField(int columns, String accessibleName) {
      super(columns, accessibleName);
  }

  protected FieldSelectorComboBox converter;

  @Override
  public Object getValue2() {
      return converter != null ? converter.getValue(this) : super.getValue2();
  }

  @Override
  public String asText() {
      return getText();
  }

  @Override
  public void setConverter(FieldSelectorComboBox converter) {
      this.converter = converter;
  }

  @Override
  public void setValue2(Object value) {
      if (converter != null) {
          // With a converter set, value must be a Double; any other type throws
          // ClassCastException.
          converter.setFieldValue(((Double)value).doubleValue(), this);
      } else {
          super.setValue2(value);
      }
  }

  @Override
  public void resetText(String text) {
      setText(text);
      // Putting the caret at 0 keeps the start of long text in view.
      setCaretPosition(0);
  }

}
