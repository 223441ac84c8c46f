/*
 * Menu with a lookup key and a stored action listener, built with all flags 0xffff, no tooltip and
 * no tear-off.
 */
package unnamed;

import java.awt.event.ActionListener;

class KeyedMenu extends MnemonicMenu {

  // Internal name
  public String key;

  // Menu listener
  public ActionListener listener;

  KeyedMenu(String caption, char mnemonic, ActionListener _listener) {
    // The caption doubles as the key.
    this(caption, mnemonic, caption, _listener);
  }

  KeyedMenu(String caption, char mnemonic, String _key, ActionListener _listener) {
    super(0xffff, caption, mnemonic, null, false);
    key = _key;
    // Only stored here; this constructor does not attach it to the menu.
    listener = _listener;
  }

}
