/*
 * Builds a form with editable history combos for a path and for arguments, an option checkbox,
 * three enum selectors and a row of command buttons. With an owner frame the form goes into a
 * dialog; without one it stays embedded and shows its title in a label. Every button feeds
 * actionListener, which hands the command to the current CommandHandler; the handler then reads
 * the form back through the getters. The handler's validity controls two things: whether the
 * syntax selector is enabled, and through updateRunButton whether the default button is enabled.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public
class LauncherPanel extends FormPanel
{
  private HistoryComboBox pathField;
  private HistoryComboBox argsComboBox;

  private JComboBox<PatternKind> syntaxComboBox;
  private JCheckBox optionBox;
  private JComboBox<ExecutionAction> actionBox;
  private JComboBox<ModeType> modeComboBox;

  private JDialog dialog;
  private JLabel label;
  private static String []buttonCommands;
  private JButton defaultButton;

  private CommandHandler listener;

  /**
   * One listener is shared by all buttons. The command equal to strings[12] only hides the dialog
   * and skips the handler. Any other command goes to the handler if one is set, and then both
   * history combos commit their text.
   */
  ActionListener actionListener = ev -> {
    String command = ev.getActionCommand();
    if ( command.equals( strings[12]) ) {
      dialog.setVisible( false);
      return;
    }

    if (listener != null)
      listener.applyValue( this, command);

    refreshEditors();
  };

  public
  LauncherPanel( Frame owner, String title, CommandHandler handler)
  {
    // without an owner frame the title is shown in a label instead of a dialog title
    if ( owner == null ) {
      label = (JLabel) this.add( new EllipsisLabel( strings[ 1]), 33283);
    }

    addLabel( strings[1], 33793);
    pathField = new HistoryComboBoxUpdater( this,true, strings[24]);
    add( new ZeroWidthPanel( pathField), 11);

    addLabel( strings[22], 33793);
    argsComboBox = new HistoryComboBox( true, strings[22]);
    add( new ZeroWidthPanel( argsComboBox), 11);

    optionBox = addCheckBox( strings[21], 33793, true);

    addLabel( strings[14], 33024);
    syntaxComboBox = new ComboBoxField<>( strings[7]);
    for (PatternKind kind : PatternKind.values()) syntaxComboBox.addItem( kind);
    add( syntaxComboBox, 26);
    // The listener is attached only after the items are added, so filling the box cannot call
    // updateRunButton before defaultButton is assigned.
    syntaxComboBox.addActionListener( ( e) -> updateRunButton());
    addSpacer( 33);

    addLabel( strings[5], 33024);
    modeComboBox = new ComboBoxField<>( strings[10]);
    for ( ModeType mode : ModeType.values()) modeComboBox.addItem( mode);
    add( modeComboBox, 26);
    addSpacer( 33);

    addLabel( strings[23], 33024);
    actionBox = new ComboBoxField<>( strings[9]);
    actionBox.addItem( ExecutionAction.UNFOLD);
    actionBox.addItem( ExecutionAction.STOP);
    actionBox.addItem( ExecutionAction.SKIP);
    add( actionBox, 26);
    addSpacer( 33);

    int i;
    for ( i=0; i < buttonCommands.length; i++ ) {
      // Every button except the last gets bit 1024 OR'd into its flags. With the eight commands,
      // indices 0 to 6 use 0x413 and index 7 uses 0x13.
      JButton button = addButton( buttonCommands[ i],
         0x13 | (i < buttonCommands.length-1 ? 1024 : 0),
         actionListener);
      button.setDefaultCapable( false);
      button.setMargin( new Insets( 0, 0, 0, 0));
      // The button whose command equals strings[3] becomes the one that updateRunButton enables
      // and disables.
      if ( buttonCommands[i].equals( strings[3])) defaultButton = button;
    }

    JButton browse = addButton( strings[17], 19, actionListener);
    browse.setDefaultCapable( false);
    browse.setMargin( new Insets( 0, 0, 0, 0));

    if ( owner != null) {
      JButton cancel =
        addButton( strings[15], 17, actionListener);
      cancel.setMargin( new Insets( 0, 0, 0, 0));
    }

    // With an owner, the panel becomes the dialog content and is packed to its preferred size.
    // Without one, a filler panel is added and WindowUtil installs the panel.
    if ( owner != null ) {
      dialog = new SolsaVoDialog( owner);
      dialog.getContentPane().add( this);
      dialog.pack();
    }
    else {
      add( new JPanel( false), 71);
      WindowUtil.install( this);
    }
    resetConstraints();

    // These two calls come last because refreshState reads syntaxComboBox and defaultButton, and
    // both exist only at this point.
    updateTitle( title);
    setListener( handler);
  }

  public
  void refreshState()
  {
    if ( listener != null) {
      // The syntax choice is locked while the handler reports itself valid.
      syntaxComboBox.setEnabled( !listener.isValid());
      updateRunButton();
    }
  }

  public
  void closeDialog()
  {
    if ( dialog != null) dialog.dispose();
  }

  public boolean isOptionChecked() { return optionBox.isSelected();
}

  public
  ExecutionAction getAction()
  {
    return ComponentUtil.getSelectedValue( actionBox);
  }

  public
  String getArguments()
  {
    return argsComboBox.getText();
  }

  public
  String computeGap()
  {
    return pathField.getText();
  }

  public PatternKind getSyntax()
  {
    // When the selector is disabled, its selection is ignored and PLAIN_TEXT is returned instead.
    if (!syntaxComboBox.isEnabled()) return PatternKind.PLAIN_TEXT;
    return ComponentUtil.getSelectedValue( syntaxComboBox);
  }

  public
  ModeType getMode()
  {
    return ComponentUtil.getSelectedValue( modeComboBox);
  }

  public
  void fillFromClipboard()
  {
    String data = ClipboardHolder.getSelectionText( getToolkit());
    // A null result leaves the field unchanged, but the field still gets focus and a full
    // selection.
    if ( data != null) pathField.setSelectedItem( data);
    pathField.getEditor().getEditorComponent().requestFocusInWindow();
    ((JTextField) pathField.getEditor().getEditorComponent()).selectAll();
  }

  public
  void hideDialog()
  {
    // This method and the two show methods need the dialog, which exists only when the panel was
    // built with an owner frame.
    dialog.setVisible( false);
  }

  public
  void showDialog()

  {
    dialog.setVisible( true);
    fillFromClipboard();
  }

  public
  void showRelativeTo( Component component)
  {
    dialog.setLocationRelativeTo( component);
    dialog.setVisible( true);
    fillFromClipboard();
  }

  public
  void updateTitleFor( CommandHandler handler, String title)
  {
    // Title updates sent by a handler other than the current listener are ignored.
    if ( handler != listener) return;
    updateTitle( title);
  }

  public
  void updateTitle( String title)
  {
    // With no title, strings[13] is used. Otherwise the file's first line decides the text: for a
    // file named a.txt it is strings[20] + "a.txt" + strings[4] + that line, or strings[16] +
    // "a.txt" when readFirstLine returns null.
    String s = strings[13];
    if ( title != null ) {
      File file = new File( title);
      String line = FileUtils.readFirstLine( file);
      if ( line != null)
        s = strings[20] + file.getName() + strings[4] + line;
      else
        s = strings[16] + file.getName();
    }
    if ( dialog != null) dialog.setTitle( s);
    else
    if ( label != null) label.setText( s);
  }

  public
  void setListener( CommandHandler handler)
  {
    listener = handler;
    // Assigning a handler immediately re-evaluates the syntax lock and the default button against
    // it.
    refreshState();
  }

  void addComboBoxListener( JComboBox<?> box)
  {
    // Key events of an editable combo reach its editor component rather than the box, so the Enter
    // listener is attached there.
    Component component = box.getEditor().getEditorComponent();
    component.addKeyListener( new EnterKeyListener( this));
  }

  private
  void updateRunButton()
  {
    PatternKind type = ComponentUtil.getSelectedValue( syntaxComboBox);
    // The button is enabled when the syntax selector is locked or PLAIN_TEXT is selected. An
    // unlocked selector with any other kind disables it.
    defaultButton.setEnabled( !syntaxComboBox.isEnabled()
      || type == PatternKind.PLAIN_TEXT);
  }

  private
  void refreshEditors()
  {
    pathField.commitText();
    argsComboBox.commitText();
  }

  private static final
  String []strings;

  // decodes the string table in two runs, each with its own key
  static {
    // Prefilling all 25 slots with "" means any slot the runs do not write holds an empty string
    // rather than null.
    String []decoded = new String[25];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int len = "".length();
    char chunk = 11;
    int pos = -1;

    // Each pass decodes a chunk of the current length into the next slot, then reads the following
    // char as the next chunk's length. Starting pos at -1 makes the first pass begin at index 0,
    // and later passes skip the length char.
    while (len > 0) {
      pos += 1;
      decoded[count++] = decodeString14( 106, toDecodeChars( packed.substring( pos, pos + chunk)));
      pos += chunk;
      if ( !(pos < len) ) break;
      chunk = packed.charAt( pos);
    }

    // The second run keeps count, so its strings fill the slots after those of the first run,
    // using its own key and first chunk length.
    packed = "";
    len = "".length();
    chunk = 5;
    pos = -1;

    while (len > 0) {
      pos += 1;
      decoded[count++] = decodeString14( 27, toDecodeChars( packed.substring( pos, pos + chunk)));
      pos += chunk;
      if ( !(pos < len) ) break;
      chunk = packed.charAt( pos);
    }

    strings = decoded;

    // The eight command strings, in the order their buttons are added.
    buttonCommands = new String[] {
      strings[1],
      strings[2],
      strings[8],
      strings[0],
      strings[19],
      strings[18],
      strings[11],
      strings[6]
    };
  }

  private static
  char[] toDecodeChars(String s) {
    char[] t = s.toCharArray();
    // A one-char string gets an extra XOR with 67 before the positional pass.
    if (t.length == 1) {
      t[0] = (char) (t[0] ^ 67);
    }

    return t;
  }

  private static
  String decodeString14(int key, char[] chars) {
    // Each char is XORed with key ^ mask, where the mask is chosen by position mod 7, so the
    // pattern repeats every seven chars. The array is changed in place.
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
      case 0:
        mask = 53;
        break;
      case 1:
        mask = 80;
        break;
      case 2:
        mask = 43;
        break;
      case 3:
        mask = 96;
        break;
      case 4:
        mask = 29;
        break;
      case 5:
        mask = 9;
        break;
      default:
        mask = 67;
      }

      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }

    // Interning makes equal results share one instance.
    return new String(chars).intern();
  }
}
