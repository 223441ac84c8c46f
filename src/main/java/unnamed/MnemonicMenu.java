package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class MnemonicMenu extends JMenu implements MaskableMenuElement {

  // Flags compared against the mask passed to applyMask()
  private int flagMask;
  // Whether hidden and disabled by the last applied mask
  private boolean disabled;

  // Create menu with text mnemonic
  public MnemonicMenu(int flags, String caption, char mnemonic, String toolTip, boolean tearOff) {
    super(caption, tearOff);
    flagMask = flags;
    if (mnemonic != 0) setMnemonic(mnemonic);
    if (toolTip != null) setToolTipText(toolTip);
  }

  // Wraps the above
  public MnemonicMenu(
      int flags,
      String caption,
      char mnemonic,
      String toolTip,
      boolean tearOff,
      Object itemText,
      ActionListener handler) {
    this(flags, caption, mnemonic, toolTip, tearOff);
    if (itemText != null) {
      addItem(itemText, handler);
    }
  }

  // Menu with automatic mnemonics
  public MnemonicMenu(
      int flags,
      String caption,
      char mnemonic,
      String toolTip,
      boolean tearOff,
      Object[] items,
      ActionListener handler) {
    this(flags, caption, mnemonic, toolTip, tearOff);
    if (items != null) {
      addItems(items, handler);
    }
  }

  // Menu with just caption
  public MnemonicMenu(String caption) {
    this(0xffff, caption, '\0', null, false);
  }

  // Adds items with automatic mnemonics; null adds a separator, strings are parsed as item specs
  public static void addItems(JComponent menu, List<?> items, ActionListener handler) {
    addItemsWithMnemonics(menu, items.toArray(), handler, true);
  }

  // Wraps the above for arrays of various types
  public static void addItems(JComponent menu, Object[] items, ActionListener handler) {
    addItemsWithMnemonics(menu, items, handler, true);
  }

  // Creates menu containing string items plus shortcuts and mnemonics
  public static void addItemsWithMnemonics(
      JComponent menu, Object[] items, ActionListener handler, boolean bindMnemonics) {
    List<Object> flatItems = new ArrayList<>();
    flatten(flatItems, items);
    boolean needsMnemonic = false;
    for (Object itemDefinition : flatItems) {
      if (itemDefinition == null) {
        menu.add(new JSeparator());
      } else if (itemDefinition instanceof JSeparator) {
        menu.add((JSeparator) itemDefinition);
      } else if (itemDefinition instanceof JMenuItem) {
        // explicit mnemonic and shortcuts from JMenuItem
        JMenuItem item = (JMenuItem) itemDefinition;
        if (handler != null && !(item instanceof JMenu)) item.addActionListener(handler);
        menu.add(item);
        needsMnemonic |= item.getMnemonic() == 0;
      } else if (itemDefinition instanceof String) {
        String text = (String) itemDefinition;
        int next, pos = 0, max = text.length();
        while (pos < max) {
          next = text.indexOf('~', pos);
          // remember to add a final non-empty item not followed by tilde!
          if (next == -1) {
            next = max;
          }
          String caption = text.substring(pos, next);
          if (caption.equals("")) {
            // an empty caption means separator
            pos += 3; // following ~~
            menu.add(new JSeparator());
          } else {
            // shortcut spec
            pos = next + 1;
            char accelerator = '\0';
            int modifiers = 0;
            if (pos < max && text.charAt(pos) != '~') {
              // explicit accelerator
              accelerator = text.charAt(pos);
              if (accelerator == '^') {
                modifiers |= ComponentUtil.shortcutMask;
                ++pos;
                accelerator = text.charAt(pos);
              }
              if (accelerator == '%') {
                modifiers |= InputEvent.ALT_DOWN_MASK;
                ++pos;
                accelerator = text.charAt(pos);
              }
              if (accelerator == '!') {
                modifiers |= InputEvent.SHIFT_DOWN_MASK;
                ++pos;
                accelerator = text.charAt(pos);
              }
              pos += 2; // accelerator char + tilde
            }
            ShortcutMenuItem item = new ShortcutMenuItem(caption);
            if (accelerator != 0) {
              if (accelerator >= '1' && accelerator <= '9')
                item.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F1 + accelerator - '1', modifiers));
              else if (accelerator == '0') {
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, modifiers));
              } else {
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator, modifiers));
              }
            }
            item.addActionListener(handler);
            menu.add(item);
            needsMnemonic |= item.getMnemonic() == 0;
            ++pos; // next item occurs after a single style-separating tilde
          }
        }
      }
    }

    boolean[] taken = new boolean[256];
    int itemCount = getItemCount2(menu);
    for (int i = 0; i < itemCount; ++i) {
      Component item = getItemAt(menu, i);
      if (item instanceof JMenuItem) {
        int m = ((JMenuItem) item).getMnemonic();
        if (m < 256 && m != 0) {
          markMnemonic(taken, m);
        }
      }
    }
    if (bindMnemonics && needsMnemonic) {
      for (int pass = 0; pass < 2; ++pass) {
        nextItem:
        for (int i = 0; i < itemCount; ++i) { // auto-assignment
          Component item = getItemAt(menu, i);
          if (item instanceof JMenuItem) {
            JMenuItem jmi = (JMenuItem) item;
            if (jmi.getMnemonic() == 0) {
              String text = jmi.getText();
              int length = text.length();
              if (length == 0) {
                continue;
              }

              for (int j = 0; j <= pass; ++j)
                for (int k = 0; k < length; ++k) {
                  char c = text.charAt(k);
                  if (c < taken.length && !taken[c]
                      && (('A' <= c && c <= 'Z') || (j == 1 && ('a' <= c && c <= 'z')))) {
                    jmi.setMnemonic(c);
                    markMnemonic(taken, c);
                    continue nextItem;
                  }
                }
              if (pass == 1) {
                ConsoleLog.logInfoLine(messages[1] + text + messages[0]);
              }
            }
          }
        }
      }
    }
  }

  // A bit of recursive Object list handling
  private static void flatten(List<Object> result, Object[] items) {
    for (Object item : items) {
      if (item instanceof Object[]) {
        flatten(result, (Object[]) item);
      } else {
        result.add(item);
      }
    }
  }

  // Enable / disable items
  public static void applyFlags(JMenu menu, int flags) {
    for (int i = menu.getMenuComponentCount() - 1; i >= 0; --i) {
      Component item = menu.getMenuComponent(i);
      if (item instanceof MaskableMenuElement) {
        ((MaskableMenuElement) item).applyMask(flags);
      }
    }
    menu.revalidate();
  }

  public static void applyFlags(JMenuBar menuBar, int flags) {
    for (int i = menuBar.getComponentCount() - 1; i >= 0; --i) {
      Component item = menuBar.getComponent(i);
      if (item instanceof MaskableMenuElement) {
        ((MaskableMenuElement) item).applyMask(flags);
      }
    }
    menuBar.revalidate();
  }

  // Return menu and popup menu items
  private static Component getItemAt(JComponent menu, int index) {
    if (menu instanceof JMenu) {
      return ((JMenu) menu).getItem(index);
    } else {
      return menu.getComponent(index);
    }
  }

  // Item count of menus and popup menus
  private static int getItemCount2(JComponent menu) {
    if (menu instanceof JMenu) {
      return ((JMenu) menu).getItemCount();
    } else if (menu instanceof JPopupMenu) {
      return menu.getComponentCount();
    } else {
      ConsoleLog.logInfoLine(messages[2]);
      Thread.dumpStack();
      return 0;
    }
  }

  // Flag character as used; and the opposite-case partner because of conflicts
  private static void markMnemonic(boolean[] taken, int c) {
    taken[c] = true;
    if (('a' <= c) && (c <= 'z')) {
      taken[(c + 'A' - 'a')] = true;
    } else if (('A' <= c) && (c <= 'Z')) {
      taken[(c + 'a' - 'A')] = true;
    }
  }

  // Add automatically mnemonic items
  public void addItem(Object item, ActionListener handler) {
    addItemsWithMnemonics(
        this, new Object[] {
          item,
        }, handler, true);
  }

  public void addItem(Object item, ActionListener handler, boolean mnemonic) {
    addItemsWithMnemonics(
        this, new Object[] {
          item,
        }, handler, mnemonic);
  }

  public void addItems(Object[] items, ActionListener handler) {
    addItemsWithMnemonics(this, items, handler, true);
  }

  private static final String[] messages;

  // Unpack the length-prefixed message table
  static {
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u0002';
    int pos = -1;
    while (packedLength > 0) {
      ++pos;
      decoded[count++] = xorDecode(13, toCharBuffer(packed.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(pos);
    }
    messages = decoded;
  }

  // Return the flag mask
  @Override
  public int getFlags() {
    return flagMask;
  }

  // A hidden menu takes no space
  @Override
  public Dimension getPreferredSize() {
    if (!isVisible()) {
      return new Dimension(0, 0);
    }
    return super.getPreferredSize();
  }

  // Is an item with given data added?
  public boolean containsData(Object data) {
    int count = getItemCount();
    for (int i = 0; i < count; ++i) {
      JMenuItem item = getItem(i);
      if (item instanceof DataMenuItem) {
        if (((DataMenuItem) item).getData().equals(data)) {
          return true;
        }
      }
    }
    return false;
  }

  // Disabled and hidden while the applied mask excludes this menu
  @Override
  public boolean isEnabled() {
    return !disabled && super.isEnabled();
  }

  @Override
  public boolean isVisible() {
    return !disabled && super.isVisible();
  }

  // Remove an item with given data
  public DataMenuItem removeItem(Object data) {
    int count = getItemCount();
    for (int i = 0; i < count; ++i) {
      JMenuItem item = getItem(i);
      if (item instanceof DataMenuItem) {
        if (((DataMenuItem) item).getData().equals(data)) {
          remove(i);
          return (DataMenuItem) item;
        }
      }
    }
    return null;
  }

  // Change the text of an item with given data
  public void setItemText(Object data, String newText) {
    int count = getItemCount();
    for (int i = 0; i < count; ++i) {
      JMenuItem item = getItem(i);
      if (item instanceof DataMenuItem) {
        if (((DataMenuItem) item).getData().equals(data)) {
          item.setText(newText);
          break;
        }
      }
    }
  }

  // Overwrite the flag mask
  @Override
  public void setFlags(int flags) {
    flagMask = flags;
  }

  // Hide and disable when the mask shares no bit with the flags
  @Override
  public void applyMask(int mask) {
    disabled = (mask & flagMask) == 0;
  }


  private static char[] toCharBuffer(final String s) {
    final char[] c = s.toCharArray();
    if (c.length == 1) c[0] ^= 0x79;
    return c;
  }

  private static String xorDecode(final int key, final char[] source) {
    final char[] buffer = source;
    for (int i = 0,
            romChars = buffer.length;
         romChars > i;
         ++i) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 0x42;
          break;
        case 1:
          mask = 0x79;
          break;
        case 2:
          mask = 0x26;
          break;
        case 3:
          mask = 0x5f;
          break;
        case 4:
          mask = 0x72;
          break;
        case 5:
          mask = 0x2f;
          break;
        default:
          mask = 0x79;
      }
      buffer[i] ^= key ^ mask;
    }
    return new String(buffer).intern();
  }
}
