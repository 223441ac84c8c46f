/*
 * A LockableTextField that, when setValue2 changes its text, calls selectCurrent on the entry at
 * its panel number in the AppearancePanel's previews array.
 */
package unnamed;

public class ChangeNotifyingTextField extends LockableTextField {

  ChangeNotifyingTextField(AppearancePanel appearancePanel, int columns, boolean locked, int panelNumber,
                           String accessibleName) {
      this.panel = appearancePanel;
      super(columns, locked, accessibleName);
      this.index = panelNumber;
  }

  final AppearancePanel panel;

  private int index;

  @Override
  public void setValue2(Object value) {
      String oldValue = getText();
      super.setValue2(value);
      // The old text is compared to the new value, so setting the same string again triggers no
      // selection.
      if (!oldValue.equals(value)) {
          panel.previews[index].selectCurrent();
      }
  }

}
