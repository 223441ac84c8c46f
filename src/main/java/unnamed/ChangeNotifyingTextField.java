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
  public void setValue(Object value) {
      String oldValue = getText();
      super.setValue(value);
      if (!oldValue.equals(value)) {
          panel.previews[index].refresh();
      }
  }

}
