/*
 * Edits a list of page entries, plus labelled text fields and notes, in a tabbed dialog, and turns
 * them into a stored string, a brief summary or a detailed report. A static block builds the
 * strings table and the two FieldSpec arrays, which the constructor, serialize, restore and
 * buildText all index in parallel with the primaryInputs and secondaryInputs arrays. load clears
 * the inputs, applies defaults and then restores from an encoded string, while syncEntries
 * reconciles the table against a list of reference ids. Button presses reach actionPerformed,
 * which saves through the SaveListener or adds, edits and deletes rows through a reused
 * EntryEditDialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class DialogWindow extends SolsaVoDialog
    implements ActionListener {

  public static final int RESULT_OK = 0;
  public static final int RESULT_CANCEL = 1;
  public static final int RESULT_ADD = 2;
  public static final int RESULT_EDIT = 3;
  public static final int RESULT_DELETE = 4;
  public static final int RESULT_APPLY = 5;

  /**
   * Filled once by the static block; every dialog text, action command and field name in this
   * class is looked up here by index.
   */
  private static final String[] strings;
  /**
   * Bits tested against each FieldSpec's flags in buildText: a spec with 3 has both and appears in
   * the summary and the report, 2 only in the report, 1 only in the summary.
   */
  private static final int FLAG_BRIEF = 1;
  private static final int FLAG_DETAIL = 2;
  /**
   * Set by the static block before any constructor runs; the input arrays built in the constructor
   * share their lengths and order.
   */
  private static FieldSpec[] primaryFields;
  private static FieldSpec[] secondaryFields;

  private String projectName;
  private JTextField[] primaryInputs;
  private JTextField[] secondaryInputs;
  private DropIndicatorTable table;
  private RowMovableModel tableModel;
  private ButtonBar toolBar;
  private JCheckBox activeCheckBox;
  private JTextArea notesArea;
  private SaveListener listener;
  /**
   * Created on the first add or edit and reused for later ones.
   */
  private EntryEditDialog entryDialog;

  public DialogWindow(Window owner, String projectName,
      SaveListener listener) {
    super(owner);
    int index;
    FormPanel panel;
    FieldSpec[] fields;
    JTextField[] inputs;
    JTabbedPane tabs;
    this.listener = listener;
    this.projectName = projectName;
    setTitle(strings[5]);
    FormPanel rootPanel = new WidenedPanel(this);
    getContentPane().add(rootPanel);
    tabs = new JTabbedPane();
    rootPanel.add(tabs, 615);
    table = new DropIndicatorTable(1, null);
    // A zero preferred size hides the column header.
    table.getTableHeader().setPreferredSize(
        new Dimension(0, 0));
    table.setShowGrid(false);
    tableModel = (RowMovableModel) table.getModel();
    // Keeps the toolbar buttons in step with the selection; the updateButtons(null) call below
    // sets their state before any row is selected.
    table.getSelectionModel().addListSelectionListener(
        event -> updateButtons((PageEntry) table
            .getSelectedValue()));
    panel = new FormPanel();
    panel.add(new ViewportBackgroundScrollPane(this, table),
        542);
    toolBar = panel.addButtonRow(strings[48], 1,
        this, 16401);
    activeCheckBox = new JCheckBox(strings[9]);
    panel.add(activeCheckBox, 33281);
    panel.resetConstraints();
    updateButtons(null);
    tabs.addTab(strings[7], panel);
    // One tab for the primary fields, one for the secondary fields.
    for (int page = 0; page < 2; page++) {
      panel = new FormPanel();
      if (page == 0) {
        fields = primaryFields;
        // Inputs are stored by index in parallel with the field specs, which serialize, restore
        // and buildText rely on.
        inputs = primaryInputs = new JTextField[primaryFields.length];
      } else {
        fields = secondaryFields;
        inputs = secondaryInputs = new JTextField[secondaryFields.length];
      }
      for (index = 0; index < fields.length; index++) {
        panel.addLabel(FieldSpec.getName(fields[index]),
            16640 | (index == 0 ? 512 : 0));
        inputs[index] = new AccessibleTextField(FieldSpec.getName(
            fields[index]));
        panel.add(inputs[index], 11 | (index == 0 ? 512 : 0));
      }
      panel.addSpacer(0x61);
      panel.resetConstraints();
      if (page == 0) {
        tabs.addTab(strings[32], panel);
      } else {
        tabs.addTab(strings[36], panel);
      }
    }
    panel = new FormPanel();
    String notesText = strings[34];
    panel.add(new LabelTextArea(notesText), 515);
    notesArea = new AccessibleTextArea(notesText);
    panel.add(new JScrollPane(notesArea), 31);
    panel.resetConstraints();
    tabs.addTab(strings[14], panel);
    rootPanel.addButtonGroup(strings[45], strings[10],
        515, this);
    rootPanel.resetConstraints();
    // Needs the primary inputs, so it must follow the loop that creates them.
    fillDefaults();
    pack();
  }

  /**
   * Writes five items in the fixed order id, label, detail, included, custom, which parseEntry
   * reads back by position.
   */
  public static String encodeEntry(PageEntry page) {
    String[] items;
    items = new String[5];
    items[0] = page.getId();
    items[1] = page.getLabel();
    items[2] = page.getDetail();
    items[3] = page.isIncluded() ? "" : "";
    items[4] = page.isCustom() ? "" : "";
    return GmlListUtil.encode(items);
  }

  static {
    String str;
    int i;
    char c;
    String s;
    int j;
    // Pre-filled so that any slot no segment reaches holds an empty string rather than null.
    String decoded[] = new String[51];
    java.util.Arrays.fill(decoded, "");
    int k = 0;
    // First segment of the encoded string table.
    str = "";
    i = str.length();
    c = '\013';
    j = -1;
    // Each segment is a chain of chunks: the first is c characters long, and the character right
    // after each chunk gives the length of the next. With c = 11, the first chunk is characters 0
    // to 10 and character 11 holds the next length. The loop ends once the index passes the end.
    while (i > 0) {
      s = str.substring(++j, j + c);
      decoded[k++] = transformChars(26, prepareChars(s));
      j += c;
      if (j >= i) {
        break;
      }
      c = str.charAt(j);
    }
    // Second segment, decoded with another key.
    str = "";
    i = str.length();
    c = '\002';
    j = -1;
    while (i > 0) {
      s = str.substring(++j, j + c);
      // k carries on from the first segment, so this segment fills the slots after it.
      decoded[k++] = transformChars(107, prepareChars(s));
      j += c;
      if (j >= i) {
        break;
      }
      c = str.charAt(j);
    }
    strings = decoded;
    // The second FieldSpec argument holds the flag bits tested in buildText.
    FieldSpec primary[] = new FieldSpec[6];
    primary[0] = new FieldSpec(strings[0], 3);
    primary[1] = new FieldSpec(strings[39], 3);
    primary[2] = new FieldSpec(strings[13], 3);
    primary[3] = new FieldSpec(strings[18], 2);
    primary[4] = new FieldSpec(strings[23], 1);
    primary[5] = new FieldSpec(strings[42], 1);
    primaryFields = primary;
    FieldSpec secondary[] = new FieldSpec[9];
    secondary[0] = new FieldSpec(strings[41], 3);
    secondary[1] = new FieldSpec(strings[19], 3);
    secondary[2] = new FieldSpec(strings[43], 3);
    secondary[3] = new FieldSpec(strings[37], 3);
    secondary[4] = new FieldSpec(strings[20], 3);
    secondary[5] = new FieldSpec(strings[24], 3);
    secondary[6] = new FieldSpec(strings[29], 3);
    secondary[7] = new FieldSpec(strings[44], 3);
    secondary[8] = new FieldSpec(strings[11], 3);
    secondaryFields = secondary;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    int row;
    PageEntry modifiedPage;
    String command = event.getActionCommand();
    // Commands are compared with table strings; a command that matches none does nothing.
    if (command.equals(strings[22])) {
      listener.onSave(this);

    } else if (command.equals(strings[15])) {
      setVisible(false);

    } else if (command.equals(strings[12])) {
      if (entryDialog == null) {
        entryDialog = new EntryEditDialog(this);
      }
      // Editing null asks for a new entry; a null result means there is nothing to add.
      modifiedPage = entryDialog.edit(null);
      if (modifiedPage != null) {
        tableModel.addRow(modifiedPage);
      }

    } else if (command.equals(strings[28])) {
      // Edit and delete use the selected row index directly, so they need a row to be selected.
      row = table.getSelectedRow();
      if (entryDialog == null) {
        entryDialog = new EntryEditDialog(this);
      }
      PageEntry selectedPage = (PageEntry) tableModel.getRow(row);
      modifiedPage = entryDialog.edit(selectedPage);
      if (modifiedPage != null) {
        tableModel.replaceRow(selectedPage, modifiedPage);
      }

    } else if (command.equals(strings[26])) {
      row = table.getSelectedRow();
      PageEntry page = (PageEntry) tableModel.getRow(row);
      // Rows that are not custom are left alone here; syncEntries is what drops them.
      if (!page.isCustom()) {
        return;
      }
      // Only choice 0 removes the row; any other answer keeps it.
      if (MessageDialog
          .showQuestion(this, strings[47]
              + page.getId() + strings[17],
              strings[3], strings[35],
              strings[49]).getChoice() == 0) {
        tableModel.removeRowAt(row);
      } else {
        return;
      }
    }

  }

  public boolean isFlagSelected() {
    return activeCheckBox.isSelected();
  }

  /**
   * Returns null for any item count other than five, and restore skips such entries.
   */
  public PageEntry parseEntry(String encoded) {
    String items[] = GmlListUtil.decode(encoded);
    if (items.length != 5) {
      return null;
    } else {
      PageEntry page;
      page = new PageEntry(items[0], items[1], items[2],
          items[4].equals(""));
      page.setIncluded(items[3].equals(""));
      return page;
    }
  }

  /**
   * Produces four items: name/value pairs for the non-empty fields, the encoded entries, the notes
   * text, and a flag string taken from the checkbox. Empty fields are left out, so restore keeps
   * whatever those inputs held before it ran.
   */
  public String serialize() {
    String data[];
    data = new String[4];
    List<String> fieldParts = new ArrayList<String>();
    for (int i = 0; i < primaryFields.length; i++) {
      String value = primaryInputs[i].getText();
      if (value.length() > 0) {
        fieldParts.add(FieldSpec.getName(primaryFields[i]));
        fieldParts.add(value);
      }
    }
    for (int i = 0; i < secondaryFields.length; i++) {
      String value = secondaryInputs[i].getText();
      if (value.length() > 0) {
        fieldParts.add(FieldSpec.getName(secondaryFields[i]));
        fieldParts.add(value);
      }
    }
    data[0] = GmlListUtil.encodeList(fieldParts);
    List<String> entryParts = new ArrayList<>();
    Object rows[] = tableModel.toRowArray();
    for (Object o : rows) {
      PageEntry page = (PageEntry) o;
      entryParts.add(encodeEntry(page));
    }
    data[1] = GmlListUtil.encodeList(entryParts);
    data[2] = notesArea.getText();
    data[3] = activeCheckBox.isSelected() ? strings[1] : strings[16];
    return GmlListUtil.encode(data);
  }

  /**
   * Uses the detail bit, so the notes and the systemTime line are included; it returns null, after
   * an error dialog, when buildText rejects the contents.
   */
  public String toReport(long systemTime) {
    return buildText(2, systemTime);
  }

  public String toSummary() {
    // Uses the brief bit; the 0 stamp appears only if the stamp field carries that bit.
    return buildText(1, 0L);
  }

  /**
   * Order matters: reset clears, fillDefaults refills the primary inputs, and restore then
   * overwrites only the fields present in data. reset does not touch the checkbox, so with null
   * data it keeps its previous state.
   */
  public void load(String data) {
    reset();
    fillDefaults();
    if (data == null) {
      return;
    } else {
      restore(data);
      return;
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Centres on the owner each time the dialog is shown.
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible);
  }

  /**
   * Makes the table match refNumbers and consumes the list, so the caller's list is changed.
   * Non-custom rows whose id is absent are dropped, custom rows whose id is listed are replaced by
   * a non-custom copy, and every id still left becomes a new row. Example: rows A (non-custom) and
   * B (custom) with refs [B, C] leave B non-custom and append C, while A is removed.
   */
  public void syncEntries(List<String> refNumbers) {
    // Both loops walk this array taken before any change; the second loop touches only custom
    // rows, which the first loop never removes.
    Object rows[] = tableModel.toRowArray();
    for (Object o : rows) {
      PageEntry page = (PageEntry) o;
      if (!page.isCustom()) {
        if (refNumbers.contains(page.getId())) {
          refNumbers.remove(page.getId());
        } else {
          tableModel.removeRow(page);
        }
      }
    }

    for (Object o : rows) {
      PageEntry original = (PageEntry) o;
      if (original.isCustom() && refNumbers.contains(original.getId())) {
        refNumbers.remove(original.getId());
        PageEntry replacement = new PageEntry(original.getId(),
            original.getLabel(), original.getDetail(), false);
        tableModel.replaceRow(original, replacement);
      }
    }

    for (String refNumber : refNumbers) {
      PageEntry newPage = new PageEntry(refNumber, false);
      tableModel.addRow(newPage);
    }
  }

  /**
   * Empties every input, the table and the notes; fillDefaults must follow it to put back the
   * primary defaults.
   */
  private void reset() {
    JTextField textField;
    for (Object o : primaryInputs) {
      textField = (JTextField) o;
      textField.setText("");
    }

    for (Object o : secondaryInputs) {
      textField = (JTextField) o;
      textField.setText("");
    }
    tableModel.clearRows();
    notesArea.setText("");
  }

  /**
   * Returns null, after an error dialog, when no row is included or a primary field selected by
   * flag is empty. Otherwise the text holds lines for the included rows, then the fields whose
   * flags contain flag, then the notes for the detail flag.
   */
  private String buildText(int flag, long systemTime) {
    StringBuilder sb;
    Object rows[];
    int ackIndex;
    sb = new StringBuilder();
    rows = tableModel.toRowArray();
    // ackIndex counts included rows from 1, while rowIndex + 1 is the position among all rows.
    // With rows A included, B not and C included, A gets (1, 1) and C gets (3, 2). If ackIndex is
    // still 1 after the loop, nothing was included.
    ackIndex = 1;
    for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
      PageEntry page = (PageEntry) rows[rowIndex];
      if (page.isIncluded()) {
        sb.append(page.formatLine(rowIndex + 1, ackIndex++));
        sb.append("\n");
      }
    }

    if (ackIndex == 1) {
      MessageDialog.showError(this, strings[30]);
      return null;
    }
    for (int page = 0; page < 2; page++) {
      FieldSpec fields[];
      JTextField inputs[];
      if (page == 0) {
        fields = primaryFields;
        inputs = primaryInputs;
      } else {
        fields = secondaryFields;
        inputs = secondaryInputs;
      }
      for (int i = 0; i < fields.length; i++) {
        if ((FieldSpec.getFlags(fields[i]) & flag) == 0) {
          continue;
        }
        String value = inputs[i].getText();
        if (value.length() == 0) {
          // Empty primary fields are required; empty secondary ones are skipped.
          if (page == 0) {
            MessageDialog.showError(this, strings[25]
                + FieldSpec.getName(fields[i])
                + strings[40]);
            return null;
          }
          continue;
        }
        sb.append(FieldSpec.getName(fields[i]));
        sb.append(strings[46]);
        sb.append(value);
        sb.append("\n");
        // The field named by strings[21] is followed by an extra line carrying systemTime.
        if (FieldSpec.getName(fields[i]).equals(strings[21])) {
          sb.append(strings[2]);
          sb.append(systemTime);
          sb.append("\n");
        }
      }
    }

    if (flag == FLAG_DETAIL) {
      String value = notesArea.getText();
      if (value.length() > 0) {
        // Keeps the result newline-terminated like the lines before it.
        if (!value.endsWith("\n")) {
          value += "\n";
        }
        sb.append(value);
      }
    }
    return sb.toString();
  }

  /**
   * Returns false without changing anything when data does not split into three or four items.
   */
  private boolean restore(String data) {
    String items[];
    items = GmlListUtil.decode(data);
    if (items.length != 3 && items.length != 4) {
      return false;
    }
    String fieldItems[] = GmlListUtil.decode(items[0]);
    Map<String, String> fieldMap = new HashMap<String, String>();
    // Reads name/value pairs and drops an odd trailing item, so five items give pairs (0,1) and
    // (2,3); a later duplicate name overwrites an earlier one.
    for (int i = 0; i < fieldItems.length - 1; i += 2) {
      fieldMap.put(fieldItems[i], fieldItems[i + 1]);
    }

    for (int i = 0; i < primaryFields.length; i++) {
      String value = fieldMap.get(FieldSpec.getName(primaryFields[i]));
      if (value != null) {
        primaryInputs[i].setText(value);
      }
    }

    for (int i = 0; i < secondaryFields.length; i++) {
      String value = fieldMap.get(FieldSpec.getName(secondaryFields[i]));
      if (value != null) {
        secondaryInputs[i].setText(value);
      }
    }

    String entryItems[] = GmlListUtil.decode(items[1]);
    for (String entryItem : entryItems) {
      PageEntry page = parseEntry(entryItem);
      if (page != null) {
        tableModel.addRow(page);
      }
    }

    notesArea.setText(items[2]);
    // The box is selected only when a fourth item exists and equals strings[33]; the three-item
    // form clears it.
    activeCheckBox.setSelected((items.length > 3)
        && items[3].equals(strings[33]));
    return true;
  }

  /**
   * The general enable call comes first so the two specific buttons can override it: strings[50]
   * stays enabled in every case, and strings[27] is enabled only for a selected custom row.
   */
  private void updateButtons(PageEntry selected) {
    toolBar.setButtonsEnabled(selected != null);
    toolBar.findButton(strings[50]).setEnabled(true);
    toolBar.findButton(strings[27]).setEnabled((selected != null)
        && selected.isCustom());
  }

  /**
   * Writes fixed indexes 0 to 5, so it depends on the six primary specs built in the static block;
   * some defaults join table strings with the project name or SystemInfo values.
   */
  private void fillDefaults() {
    primaryInputs[0].setText(projectName);
    primaryInputs[1].setText(strings[6]);
    primaryInputs[2].setText(strings[4]);
    primaryInputs[3].setText(projectName + strings[38]);
    primaryInputs[4].setText(strings[31]
        + SystemInfo.getRuntimeInfo());
    primaryInputs[5].setText(strings[8]
        + SystemInfo.getPlatformInfo());
  }

  /**
   * A one-character chunk is XORed with 62 in place before transformChars; longer chunks pass
   * through unchanged.
   */
  private static char[] prepareChars(String data) {
    char chars[];
    chars = data.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 62;
    }
    return chars;
  }

  /**
   * XORs each character with a mask chosen by its position modulo 7, combined with depth, so every
   * segment uses its own key; the result is interned.
   */
  private static String transformChars(int depth, char chars[]) {
    int mask = 0;

    for (int index = 0; index < chars.length; index++) {
      switch (index % 7) {
        case 0:
          mask = 120;
          break;

        case 1:
          mask = 4;
          break;

        case 2:
          mask = 49;
          break;

        case 3:
          mask = 127;
          break;

        case 4:
          mask = 46;
          break;

        case 5:
          mask = 45;
          break;

        default:
          mask = 62;
          break;
      }
      chars[index] ^= mask ^ depth;
    }

    return new String(chars).intern();
  }

  /** The detailed text of the entries for the given stamp, as toReport; null (after telling why) if incomplete. */
  public String readResult(long stamp) {
    return buildText(2, stamp);
  }
}
