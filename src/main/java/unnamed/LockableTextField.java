/*
 * A text field holding a String value that can be locked for good. When it is built with hasValue
 * false, it is made non-editable once and every later setEditable call is ignored.
 */
package unnamed;

class LockableTextField extends AccessibleTextField implements EditableValue {

  LockableTextField(String accessibleName) {
      super(accessibleName);
  }

  LockableTextField(int columns, boolean hasValue, String accessibleName) {
      super(columns, accessibleName);
      // The other constructors leave locked false, so setEditable works as usual for them.
      locked = !hasValue;
      if (locked) {
          super.setEditable(false);
      }
  }

  LockableTextField(int columns, String accessibleName) {
      super(columns, accessibleName);
  }

  protected boolean locked;

  @Override
  public Object getValue2() {
      return getText();
  }

  @Override
  public void setEditable(boolean b) {
      if (!locked) {
          super.setEditable(b);
      }
  }

  @Override
  public void setValue2(Object value) {
      // A non-String value throws ClassCastException, and null clears the text.
      setText((String)value);
  }

}
