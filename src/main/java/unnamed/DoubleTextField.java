/*
 * A text field that reads its text as a Double, giving 0.0 when the text does not parse, and
 * writes any value through toString.
 */
package unnamed;

class DoubleTextField extends AccessibleTextField implements EditableValue {

  DoubleTextField(int columns, String accessibleName) {
      super(columns, accessibleName);
      // Pins the minimum size to the preferred column width.
      setMinimumSize(getPreferredSize());
  }

  @Override
  public Object getValue2() {
      String s = getText();
      try {
          return Double.valueOf(s);
      } catch (NumberFormatException ex) {
          return 0.0;
      }
  }

  @Override
  public void setValue2(Object value) {
      setText(value.toString());
  }

}
