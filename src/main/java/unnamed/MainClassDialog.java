package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

class MainClassDialog {

  private SolsaVoDialog dialog;
  private JComboBox<CandidateGroup> typeCombo;
  private DefaultListModel<ClassCandidate> listModel;
  private JList<ClassCandidate> list;
  private Selection result; // null if canceled

  MainClassDialog(Component parent, List<ClassCandidate> applications, List<ClassCandidate> applets,
      List<ClassCandidate> midlets, String initialSelectedItemName, boolean altMainClassConfig) {
    dialog = SolsaVoDialog.createDialog(parent, true);
    dialog.setDoublePack(true);
    String configName = altMainClassConfig ? strings[6] : strings[7];
    dialog.setTitle(strings[1] + configName + strings[3]);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    FormPanel layout = new FormPanel();
    dialog.getContentPane().add(layout);

    AppType initialType = null;
    String initialItem = null;
    if (initialSelectedItemName != null) {
      String[] parts = initialSelectedItemName.split("");
      if (parts.length == 2) {
        try {
          initialType = AppType.valueOf(parts[0]);
        } catch (IllegalArgumentException x) {
          // unknown type; leave it unset
        }
        initialItem = parts[1];
      }
    }

    typeCombo = new ComboBoxField<>(configName + strings[4]);
    CandidateGroup initialCategory = null;
    if (applications.size() > 0) {
      CandidateGroup category = new CandidateGroup(applications, AppType.APPLICATION);
      typeCombo.addItem(category);
      if (initialType == AppType.APPLICATION) {
        initialCategory = category;
      }
    }
    if (applets.size() > 0) {
      CandidateGroup category = new CandidateGroup(applets, AppType.APPLET);
      typeCombo.addItem(category);
      if (initialType == AppType.APPLET) {
        initialCategory = category;
      }
    }
    if (midlets.size() > 0) {
      CandidateGroup category = new CandidateGroup(midlets, AppType.MIDLET);
      typeCombo.addItem(category);
      if (initialType == AppType.MIDLET) {
        initialCategory = category;
      }
    }
    if (typeCombo.getModel().getSize() > 1) {
      layout.addLabel(configName + strings[5], 768);
      layout.add(typeCombo, 33289);
      typeCombo.addActionListener(
          evt -> selectItem(null));
      if (initialCategory != null) {
        typeCombo.setSelectedItem(initialCategory);
      }
    }

    layout.addLabel(configName + strings[8],
        0x8401 | (typeCombo.getModel().getSize() > 1 ? 0 : 512));
    listModel = new DefaultListModel<>();
    list = new TooltipList<>(listModel, configName + strings[11]);
    list.addMouseListener(new MainClassListMouseListener(this));
    selectItem(initialItem);
    layout.add(new JScrollPane(list), 31);
    layout.addButtonGroup(strings[9], strings[0],
        515,
        evt -> {
          String cmd = evt.getActionCommand();
          confirm(cmd);
        });
    layout.resetConstraints();

    dialog.pack();
    dialog.setLocationRelativeTo(parent);
  }

  public Selection showDialog() {
    dialog.setVisible(true);
    return result;
  }

  static void accept(MainClassDialog d) {
    d.confirm(strings[0]);
  }

  public void confirm(String cmd) {
    if (cmd.equals(strings[10])) {
      dialog.dispose();
      return;
    }
    CandidateGroup category = ComponentUtil.getSelectedItem(typeCombo);
    ClassCandidate selectedItem = list.getSelectedValue();
    if (selectedItem == null && listModel.getSize() == 1) {
      selectedItem = listModel.getElementAt(0);
    }
    if (selectedItem == null) {
      MessageDialog.showError(dialog, strings[2]);
      return;
    }

    result = new Selection();
    Selection.setType(result, CandidateGroup.getAppType(category));
    Selection.setItem(result, selectedItem);
    Selection.setName(result, Selection.getType(result).name() + "" + ClassCandidate.getName(selectedItem));
    dialog.dispose();
  }

  private void selectItem(String itemName) {
    if (list == null) {
      return;
    }
    CandidateGroup category = ComponentUtil.getSelectedItem(typeCombo);
    listModel.clear();
    listModel.setSize(CandidateGroup.getCandidates(category).size());
    int initialIndex = -1;
    for (int i = 0; i < CandidateGroup.getCandidates(category).size(); i++) {
      ClassCandidate item = CandidateGroup.getCandidates(category).get(i);
      listModel.set(i, item);
      if (initialIndex < 0 && ClassCandidate.getName(item).equals(itemName)) {
        initialIndex = i;
      }
    }
    if (initialIndex >= 0) {
      list.setSelectedIndex(initialIndex);
    }
  }

  private static final String[] strings;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 104;
    }
    return chars;
  }

  private static String decrypt(int prev, char[] chars) {
    for (int i=0, len = chars.length; i < len; i++) {
      chars[i] ^= prev ^ ((i % 7 == 0) ? 25 : (i % 7 == 1) ? 57 : (i % 7 == 2) ? 60 : (i % 7 == 3) ? 28 : (i % 7 == 4) ? 92 : (i % 7 == 5) ? 33 : 104);
    }

    return new String(chars).intern();
  }

  // decodes the string table, which is stored in two packed segments
  static {
    String[] decoded = new String[12];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    outer: while (true) {
      int key = 11;
      pos++;
      String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
      int segment = -1;
      while (true) {
        String value = decrypt(key, toXorChars(chunk));
        switch (segment) {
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
        key = 109;
        pos++;
        chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
        segment = 0;
      }
    }
  }
}
