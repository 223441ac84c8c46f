/*
 * An AccessibleTextField that holds a LabelValueGrid reference and never shows a border, because
 * setBorder always passes null whatever it is given.
 */
package unnamed;

import javax.swing.border.Border;

class BorderlessTextField extends AccessibleTextField {

  BorderlessTextField(LabelValueGrid parentPanel, String text, String accessibleName) {
      this.parent = parentPanel;
      super(text, accessibleName);
  }

  final LabelValueGrid parent;

  @Override
  public void setBorder(Border b) {
      super.setBorder(null);
  }

}
