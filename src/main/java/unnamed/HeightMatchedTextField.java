package unnamed;

import java.awt.Dimension;

import javax.swing.border.Border;

class HeightMatchedTextField extends AccessibleTextField {

  HeightMatchedTextField(FilterRow filterRow, String defaultText, FilterPanel parentPanel) {
      this.row = filterRow;
      this.parent = parentPanel;
      super(defaultText);
  }

  final FilterPanel parent;
  final FilterRow row;

  @Override
  public Dimension getPreferredSize() {
      Dimension result = super.getPreferredSize();
      Dimension buttonSize = row.owner.input.getPreferredSize();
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
