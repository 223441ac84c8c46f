/*
 * A text field that reads its text as an Integer, giving 0 when the text does not parse (including
 * digits outside the int range), and writes any value through toString.
 */
package unnamed;

class IntegerTextField extends AccessibleTextField implements EditableValue {

  IntegerTextField(int columns, String accessibleName) {
      super(columns, accessibleName);
      setMinimumSize(getPreferredSize());
  }

  @Override
  public Object getValue2() {
      String s = getText();
      try {
          return Integer.valueOf(s);
      } catch (NumberFormatException ex) {
          return 0;
      }
  }

  @Override
  public void setValue2(Object value) {
      setText(value.toString());
  }

}
