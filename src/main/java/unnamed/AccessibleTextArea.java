/*
 * A JTextArea whose constructors each call ComponentUtil.install and set the accessible name from
 * the last argument, with updateUI calling ComponentUtil.refresh after every look-and-feel update.
 */
package unnamed;

import javax.swing.JTextArea;

public class AccessibleTextArea extends JTextArea {

  public AccessibleTextArea(int rows, int columns, String accessibleName) {
      super(rows, columns);
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  public AccessibleTextArea(String accessibleName) {
      // Only this no-text constructor sets the tab size from ComponentUtil.getTabSize; the other
      // two keep JTextArea's default tab size.
      setTabSize(ComponentUtil.getTabSize());
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  public AccessibleTextArea(String text, String accessibleName) {
      super(text);
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  @Override
  public void updateUI() {
      super.updateUI();
      ComponentUtil.refresh(this);
  }

}
