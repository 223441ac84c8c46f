/*
 * A borderless text field whose preferred height is never less than that of the owner's label
 * field in its FilterRow.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.border.Border;

class HeightMatchedTextField extends AccessibleTextField {

  HeightMatchedTextField(FilterRow filterRow, String defaultText, LabelValueGrid parentPanel) {
      this.row = filterRow;
      this.parent = parentPanel;
      super(defaultText);
  }

  final LabelValueGrid parent;
  final FilterRow row;

  @Override
  public Dimension getPreferredSize() {
      Dimension result = super.getPreferredSize();
      Dimension buttonSize = row.owner.labelField.getPreferredSize();
      // Only the height is raised and the width stays this field's own; for example, heights of 20
      // here and 24 on the label field give 24.
      if (buttonSize.height > result.height) {
          result.height = buttonSize.height;
      }
      return result;
  }

  @Override
  public void setBorder(Border b) {
      super.setBorder(null);
  }

}
