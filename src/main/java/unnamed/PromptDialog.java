package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class PromptDialog {

  JDialog dialog;
  private JTextField valueField;
  private JTextField nameField;
  private Resolver provider;
  private Object target;
  private IconToggleButton pinButton;
  private String key;
  private HistoryComboBox[] comboBoxes;

  private TextCallback textSupplier =
      textx -> {
        {
          onUpdate(textx);
        }
      };

  private static final String[] messages;

  static {
    String[] decoded = new String[15];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    // Parts follow one another; each part after the first is preceded by its length.
    String encoded = "";
    int length = encoded.length();
    char partLength = '\n';
    int pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(107, toXorChars(encoded.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = encoded.charAt(pos);
    }
    encoded = "";
    length = encoded.length();
    partLength = '\u0005';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = decode(60, toXorChars(encoded.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = encoded.charAt(pos);
    }
    messages = decoded;
  }

  public PromptDialog(
      Component parent,
      Resolver provider,
      Object target,
      String key,
      List<? extends Displayable> metaLabels,
      ToolbarHost host) {
    this.provider = provider;
    this.target = target;
    this.key = key;
    dialog = SolsaVoDialog.createDialog(parent, false);
    DisposeCallback callbackx = new DisposeCallback(this);
    host.addHook(callbackx);
    dialog.addWindowListener(new WindowCloseHandler(this, host, callbackx));
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setTitle(messages[12] + key);
    Container pane = dialog.getContentPane();
    FormPanel gbb = new FormPanel();
    {
      {
        pinButton =
            new IconToggleButton(
                messages[6],
                messages[1],
                IconLoader.getIcon(IconKind.PIN),
                IconLoader.getIcon(IconKind.PIN_OFF),
                messages[11],
                false);
      }
    }
    pinButton.setMargin(new Insets(0, 0, 0, 0));
    gbb.add(pinButton, 33281);
    String namex = messages[14];
    gbb.addLabel(namex + messages[7], 1027);
    valueField = new AccessibleTextField(namex);
    {
      {
        {
          valueField.setText(this.provider.resolve(this.key, null));
        }
      }
    }
    gbb.add(valueField, 3);
    String valx = messages[0];
    try {
      gbb.addLabel(valx, 0);
      {
        {
          nameField = new AccessibleTextField(valx);
          gbb.add(nameField, 11);
        }
      }
      if (metaLabels != null) {
        if (metaLabels.size() > 0) {
          gbb.addLabel(messages[8], 515);
          comboBoxes = new HistoryComboBox[metaLabels.size()];
          for (int i = 0; i < metaLabels.size(); i++) {
            {
              String labelx = metaLabels.get(i).getDisplayName();
              gbb.addLabel(labelx, 3075);
              comboBoxes[i] = new HistoryComboBox(false, labelx);
              comboBoxes[i].setEditable(true);
              gbb.add(comboBoxes[i], 2051);
              List<String> valuesx = this.provider.listValues(this.key, i);
              String prevValxx = comboBoxes[i].getText();
              comboBoxes[i].removeAllItems();
              for (String itemx : valuesx) {
                comboBoxes[i].addItem(itemx);
              }
              comboBoxes[i].setSelectedItem(prevValxx);
            }
          }
        }
      }
    } catch (NumberFormatException e2) {
      throw unwrap(e2);
    }
    pane.add(gbb);
    gbb.addButtonGroup(
        messages[4],
        messages[2],
        515,
        e -> {
          {
            String command = e.getActionCommand();
            if (command.equals(messages[9])) {
              submit();
              return;
            }
            if (command.equals(messages[13])) {
              dialog.dispose();
            }
          }
        });
    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
  }

  private void submit() {
    String nameText = nameField.getText();
    if (nameText.length() == 0) {
      MessageDialog.showError(dialog, messages[10]);
      return;
    }
    int idx = 0;
    {
      try {
        idx = Integer.parseInt(nameText);
      } catch (NumberFormatException nfe) {
        MessageDialog.showError(dialog, messages[3]);
        return;
      }
    }
    if (idx < 0) {
      MessageDialog.showError(dialog, messages[5]);
      return;
    }
    String value = null;
    if (valueField != null) {
      value = valueField.getText();
    }
    String[] paramVals = null;
    if (comboBoxes != null) {
      boolean valid = true;
      paramVals = new String[comboBoxes.length];
      for (int i = 0; i < comboBoxes.length; i++) {
        {
          String paramVal = comboBoxes[i].getText();
          if (paramVal == null) {
            paramVal = "";
          }
          if (!paramVal.equals("")) {
            valid = false;
          }
          paramVals[i] = paramVal;
        }
      }
      if (valid) {
        paramVals = null;
      }
    }
    provider.dispatch(target, idx, value, paramVals, textSupplier, dialog);
  }

  private void onUpdate(String error) {
    if (error != null) {
      {
        MessageDialog.showError(dialog, error);
      }
      return;
    }
    if (pinButton.isOn()) {
      {
        if (valueField == null) {
          return;
        }
        valueField.setText(provider.resolve(key, valueField.getText()));
        return;
      }
    }
    dialog.dispose();
  }

  /**
   * Returns the given exception unchanged.
   *
   * @param ex A non-null number format exception.
   * @return The exception.
   */
  private static NumberFormatException unwrap(final NumberFormatException ex) {
    return ex;
  }

  /**
   * Provides the XOR-ed chars from a string input.
   *
   * @param src The source string.
   * @return The XOR-ed chars.
   */
  private static char[] toXorChars(final String src) {
    final char[] ret = src.toCharArray();
    if (ret.length == 1) {
      // single characters get an extra mask
      ret[0] = (char) ('X' ^ ret[0]);
    }
    return ret;
  }

  /**
   * Decodes a string into its readable form.
   *
   * @param key The XOR key.
   * @param src The source array.
   * @return The decoded string.
   */
  private static String decode(final int key, final char[] src) {
    final char[] pv = src;
    int k = key;
    for (var pi = 0; pi < pv.length; pi++) {
      switch (pi % 7) {
        case 0:
          k = 31 ^ key;
          break;
        case 1:
          k = 62 ^ key;
          break;
        case 2:
          k = 48 ^ key;
          break;
        case 3:
          k = 45 ^ key;
          break;
        case 4:
          k = 94 ^ key;
          break;
        case 5:
          k = 26 ^ key;
          break;
        default:
          k = 88 ^ key;
      }
      pv[pi] = (char) (k ^ ((int) pv[pi]));
    }
    return new String(src).intern();
  }
}
