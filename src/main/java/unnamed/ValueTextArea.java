/*
 * A text area that exposes its text as an EditableValue; setValue2 needs a String, and any other
 * type throws ClassCastException.
 */
package unnamed;

class ValueTextArea extends AccessibleTextArea implements EditableValue {

  ValueTextArea(int rows, int columns, String accessibleName) {
      super(rows, columns, accessibleName);
  }

  @Override
  public Object getValue2() {
      return getText();
  }

  @Override
  public void setValue2(Object value) {
      setText((String)value);
  }

}
