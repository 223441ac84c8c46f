/*
 * Menu created both invisible and disabled.
 */
package unnamed;

import javax.swing.JMenu;

public class HiddenMenu extends JMenu {

  public HiddenMenu(String caption) {
    super(caption);
    setVisible(false);
    setEnabled(false);
  }

  public HiddenMenu(String caption, char mnemonic) {
    super(caption);
    // Unlike the other constructor, this applies the mnemonic unconditionally.
    setMnemonic(mnemonic);
    setVisible(false);
    setEnabled(false);
  }

}
