/*
 * Menu item wrapping an arbitrary object; MnemonicMenu finds, renames and removes items by
 * comparing this object with equals.
 */
package unnamed;

import javax.swing.JMenuItem;

public class DataMenuItem extends JMenuItem {

  // Wrapped data
  private Object data;

  public DataMenuItem(String caption, char mnemonic, String toolTip, Object _data) {
    super(caption);
    data = _data;
    // A zero mnemonic or null tooltip leaves the Swing default.
    if (mnemonic != 0) setMnemonic(mnemonic);
    if (toolTip != null) setToolTipText(toolTip);
  }

  // Data accessors
  public Object getData() {
    return data;
  }

  public void setData(Object _data) {
    data = _data;
  }

}
