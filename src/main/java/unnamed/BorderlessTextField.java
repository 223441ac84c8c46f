package unnamed;

import javax.swing.border.Border;

class BorderlessTextField extends AccessibleTextField {

  BorderlessTextField(ParentPanel parentPanel, String text, String accessibleName) {
      this.parent = parentPanel;
      super(text, accessibleName);
  }

  final ParentPanel parent;

  @Override
  public void setBorder(Border b) {
      super.setBorder(null);
  }

}
