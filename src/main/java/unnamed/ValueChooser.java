package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class ValueChooser {
  public static FileEntry2 choose(List<? extends FileEntry2> fileEntries, boolean cancel, Component parent) {
    return show(fileEntries, cancel, parent, null);
  }

  public static FileEntry2 choose(List<? extends FileEntry2> fileEntries, boolean cancel, Rectangle bound) {
    return show(fileEntries, cancel, null, bound);
  }

  private static FileEntry2 show(List<? extends FileEntry2> fileEntries, boolean cancel, Component parent, Rectangle bound) {
    FormPanel dialogContent = new FormPanel();
    boolean hasMarked = false;
    for (FileEntry2 entry : fileEntries) {
      if (entry.isMarked()) {
        hasMarked = true;
        break;
      }
    }

    dialogContent.addLabel(hasMarked ? strings[3] : strings[4], 32769);

    final DefaultListModel<FileEntry2> listModel = new DefaultListModel<FileEntry2>();
    final JList valueList = new TooltipList(listModel, strings[5]);
    valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    valueList.setVisibleRowCount(Math.min(fileEntries.size(), 10));
    SolsaVoDialog wrapperDialog;
    for (FileEntry2 entry : fileEntries) {
      listModel.addElement(entry);
    }
    valueList.setSelectedIndex(0);

    if (bound != null) {
      wrapperDialog = SolsaVoDialog.createDialog(null, ComponentUtil.forBounds(bound), true);
    } else {
      wrapperDialog = SolsaVoDialog.createDialog(parent, true);
    }
    final boolean[] doubleClicked = new boolean[1];
    valueList.addMouseListener(new DoubleClickHider(doubleClicked, wrapperDialog));

    dialogContent.add(new JScrollPane(valueList), 31);

    wrapperDialog.setContentPane(dialogContent);

    final String actionLabel = cancel ? strings[6] : strings[1];

    final boolean[] confirmed = new boolean[1];
    dialogContent.addButtonGroup(actionLabel, strings[1], 515, e -> {
      if (strings[0].equals(e.getActionCommand())) {
        confirmed[0] = true;
      }
      wrapperDialog.setVisible(false);
    });

    dialogContent.resetConstraints();

    wrapperDialog.setTitle(strings[2]);
    wrapperDialog.pack();
    if (bound != null) {
      wrapperDialog.setLocationRelativeTo(bound);
    } else {
      wrapperDialog.setLocationRelativeTo(parent);
    }
    wrapperDialog.setVisible(true);

    if (cancel && !confirmed[0] && !doubleClicked[0]) {
      return null;
    }

    FileEntry2 selected = (FileEntry2) valueList.getSelectedValue();
    if (selected == null) {
      return fileEntries.get(0);
    }
    return selected;
  }

  private static final String[] strings;

  // Decodes the obfuscated string table.
  static {
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    outer:
    while (true) {
      int key = 86;
      pos++;
      String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
      int pass = -1;
      while (true) {
        String value = decode(key, unmask(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            break;
        }
        key = 81;
        pos++;
        chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
        pass = 0;
      }
    }
  }

  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7d;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 119;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 27;
          break;
        case 3:
          mask = 11;
          break;
        case 4:
          mask = 119;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 125;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /** Lets the user pick a whole number from 1 to max, starting at current; the number picked goes to chosen. */
  public static void showChooser(Component owner, Integer current, String title, int max, java.util.function.Consumer<Integer> chosen) {
    int start = current == null ? 1 : Math.max(1, Math.min(current, max));
    javax.swing.JSpinner spinner = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(start, 1, max, 1));
    int answer = javax.swing.JOptionPane.showConfirmDialog(owner, spinner, title, javax.swing.JOptionPane.OK_CANCEL_OPTION,
      javax.swing.JOptionPane.PLAIN_MESSAGE);
    if (answer == javax.swing.JOptionPane.OK_OPTION) {
      chosen.accept((Integer)spinner.getValue());
    }
  }
}
