package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.WindowConstants;

import solsavo.AutosizedIcon;
import solsavo.tool.SolsaVoDialog;

public class HelpDialog
{
  private SolsaVoDialog dialog;

  private HistoryComboBox choiceBox;

  private static final String[] strings;

  // Decodes the string table.
  static
  {
    String[] decoded = new String[21];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0014';
    int pos = -1;
    outer: while (true)
    {
      int key = 16;
      pos++;
      String chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
      int phase = -1;
      while (true)
      {
        String value = decodeString(key, xorChars(chunk));
        switch (phase)
        {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength)
            {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            break;
        }
        key = 1;
        pos++;
        chunk = data.substring(pos, Math.min(pos + chunkLength, dataLength));
        phase = 0;
      }
    }
  }

  /**
   * Shows the dialog, creating it on first use, and sets the text of the
   * choice box to <code>spec</code>.
   *
   * @param spec the initial text of the choice box
   */
  public void show(String spec)
  {
    if (dialog != null && choiceBox != null)
    {
      choiceBox.setText(spec);
      dialog.pack();
      dialog.setLocationRelativeTo(ActionRouter.getMainFrame());
      dialog.setVisible(true);
      return;
    }
    dialog = SolsaVoDialog.createDialog(ActionRouter.getMainFrame(), false);
    dialog.setDoublePack(true);
    dialog.setTitle(strings[11]);
    dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    FormPanel builder = new FormPanel();
    dialog.getContentPane().add(builder);

    String text = strings[14];

    LabelTextArea labelArea = new LabelTextArea(text + strings[8] + 16
        + strings[16] + AutosizedIcon.getMaxSize() + strings[5]);
    builder.add(labelArea, 523);

    String[] history = { strings[6], strings[18], strings[19],
        strings[15], strings[20], strings[13], 
        strings[17], strings[10], strings[12] };

    String tooltip = strings[7];

    choiceBox = new HistoryComboBox(20, 20, true, history, tooltip);
    builder.add(choiceBox, 3);

    choiceBox.setText(spec);
    
    builder.addButtonGroup(strings[3],
      strings[9],
      515,
      e -> {
        String s = e.getActionCommand();
        if (s.equals(strings[1])
            || s.equals(strings[2]))
        {
          try
          {
            String v = choiceBox.getText();
            if (v.trim().length() == 0)
            {
              MessageDialog.showError(dialog, strings[0]);
              return;
            }
            Application.applySpec(Application.parseSpec(v));
            choiceBox.commitText();
          }
          catch (NumberFormatException nfe)
          {
            MessageDialog.showError(dialog, strings[4]);
            return;
          }

          if (s.equals(strings[2]))
            dialog.setVisible(false);
        }
      }
    );

    builder.resetConstraints();
    Font font = labelArea.getFont();
    if (font != null)
    {
      FontMetrics fm = labelArea.getFontMetrics(font);
      labelArea.setSize(fm.stringWidth(text), 100);
    }
    dialog.pack();
    dialog.pack();
    dialog.setLocationRelativeTo(ActionRouter.getMainFrame());
    dialog.setVisible(true);
  }

  private static char[] xorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 22;
    return chars;
  }

  private static String decodeString(int iv, char[] chars)
  {
    int len = chars.length;
    int var = iv;
    for (int i = 0; i < len; i++)
    {
      chars[i] = (char) (chars[i] ^ (var ^ (i % 7 == 0 ? 26
          : (i % 7 == 1 ? 115
            : (i % 7 == 2 ? 13
              : (i % 7 == 3 ? 99 : (i % 7 == 4 ? 92
                : (i % 7 == 5 ? 26 : 22))))))));
    }
    return new String(chars).intern();
  }
}
