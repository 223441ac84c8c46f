/*
 * A text field whose updateUI, once the field has a parent, replaces the new look-and-feel font
 * with one derived at the parent font's size.
 */
package unnamed;

class ScaledFontTextField extends AccessibleTextField {

  ScaledFontTextField(String text, String accessibleName) {
      super(text, accessibleName);
  }

  @Override
  public void updateUI() {
      super.updateUI();
      if (getParent() != null) {
          setFont(getFont().deriveFont(getParent().getFont().getSize2D()));
      }
  }

}
