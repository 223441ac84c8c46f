package unnamed;

import java.awt.Dimension;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ShortcutMenuItem extends JMenuItem implements MaskableMenuElement {

  // Flags compared against the mask passed to applyMask()
  private int flags;

  // Whether hidden and disabled by the last applied mask
  private boolean disabled;

  public ShortcutMenuItem(String caption) {
    this(0xffff, caption, '\0', null, 0, 0, null);
  }

  public ShortcutMenuItem(String caption, char mnemonic) {
    this(0xffff, caption, mnemonic, null, 0, 0, null);
  }

  public ShortcutMenuItem(String caption, String actionCommand) {
    this(0xffff, caption, '\0', null, 0, 0, actionCommand);
  }

  public ShortcutMenuItem(int mask, String caption) {
    this(mask, caption, '\0', null, 0, 0, null);
  }

  public ShortcutMenuItem(
      int mask,
      String caption,
      char mnemonic,
      String toolTip,
      int shortcut,
      int modifiers,
      String actionCommand) {
    super(caption);
    flags = mask;
    if (mnemonic != 0) setMnemonic(mnemonic);
    if (toolTip != null) setToolTipText(toolTip);
    if (shortcut > 0) setAccelerator(KeyStroke.getKeyStroke(shortcut, modifiers));
    if (actionCommand != null) setActionCommand(actionCommand);
  }

  // Return the flag mask
  @Override
  public int getFlags() {
    return flags;
  }

  // A hidden item takes no space
  @Override
  public Dimension getPreferredSize() {
    if (!isVisible()) {
      return new Dimension(0, 0);
    }
    return super.getPreferredSize();
  }

  // Disabled and hidden while the applied mask excludes this item
  @Override
  public boolean isEnabled() {
    return !disabled && super.isEnabled();
  }

  @Override
  public boolean isVisible() {
    return !disabled && super.isVisible();
  }

  // Overwrite the flag mask
  @Override
  public void setFlags(int mask) {
    flags = mask;
  }


  // Update item enable state
  @Override
  public void applyMask(int mask) {
    disabled = (mask & flags) == 0;
  }

}
