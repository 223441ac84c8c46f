package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/**
 * Light-weight replacement for {@link javax.swing.JOptionPane}. Allows at most
 * one text entry field. Not all functionality of {@code JOptionPane} is
 * replaced.
 */
public class MessageDialog extends SolsaVoDialog {

    public static final int NO_SELECTION = 0xFFFF;

    private static Window defaultOwner;
    private ButtonPanel buttonPanel;
    private WrappedTextPanel messageLabel;
    private JCheckBox dontShowAgainBox;
    private JTextField inputField;
    private InputValidator inputHandler;
    private int selectedIndex = NO_SELECTION;
    private String selectedLabel = STRINGS[6];
    private static final String[] STRINGS;

    // Decodes the masked string table, stored in two blocks with different keys.
    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 17;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int part = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 93;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                part = 0;
            }
        }
    }

    public MessageDialog(Window owner, String primaryMessage, String primaryLabel, String secondaryLabel,
            MessageType messageType, GraphicsConfiguration graphicsConfig, EnumSet<DialogOption> opts) {
        super(owner);
        setDoublePack(true);
        layoutContent(primaryMessage, primaryLabel, secondaryLabel, messageType, opts);
        if (owner == null) {// Without an owner, keep the dialog on top.
            setAlwaysOnTop(true);
        }
    }

    public static String prefixWithSession(String text) {
        String session = ValueOverride.resolve(null);
        return session == null ? text : session + STRINGS[22] + text;
    }

    /**
     * Shows a confirmation question dialog.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param questionTitle message to display
     * @param typeOfAction string describing what action is
     * @return true unless the first button was chosen
     */
    public static boolean confirmAction(Component owner, String questionTitle, String typeOfAction) {
        return MessageDialog.showQuestion(owner, questionTitle,
                MessageDialog.prefixWithSession(STRINGS[12]),
                typeOfAction + STRINGS[2], STRINGS[19]).getSelectedIndex() != 0;
    }

    /**
     * Shows a dialog with two choices.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param questionTitle message to display
     * @param title dialog title
     * @param firstOption first option string
     * @param secondOption second option string
     * @param selectSecond if true, default selection is second option rather
     * than first option
     * @return true if first option was chosen, false for second option; on
     * closing, the opposite of selectSecond
     */
    public static boolean showChoiceDialog(Component owner, String questionTitle, String title, String firstOption,
            String secondOption, boolean selectSecond) {
        String defaultOption = selectSecond ? secondOption : firstOption;
        int index = showQuestion(owner, questionTitle, prefixWithSession(title), firstOption + "" + secondOption,
                defaultOption).getSelectedIndex();
        return index == 0
                ? true :
                1 == index
                ? false
                : !selectSecond;
    }

    /**
     * Shows a confirmation message dialog.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param message the message (may be multi-line)
     * @return true if the first button was chosen, false otherwise or on closing
     */
    public static boolean confirmOk(Component owner, String message) {
        return MessageDialog.showQuestion(owner, message, prefixWithSession(STRINGS[16]),
                STRINGS[18], STRINGS[3]).getSelectedIndex() == 0;
    }

    /**
     * Shows an error dialog near the given bounds.
     *
     * @param owner root element for finding window ancestor
     * @param relativeTo bounds to display the dialog near to, or null
     * @param message the message to show
     */
    public static void showErrorNear(Component owner, Rectangle relativeTo, String message) {
        MessageDialog.showErrorAt(owner, relativeTo, prefixWithSession(STRINGS[0]), message);
    }

    /**
     * Shows an error dialog with given title and message.
     *
     * @param stringOrOwner element to compute owner's window ancestor for being
     * modal window, or null for the default owner
     * @param relativeTo rectangle to position the dialog near to, or null
     * @param title title to be on dialog
     * @param message error message to show as dialog content
     */
    public static void showErrorAt(Component stringOrOwner, Rectangle relativeTo, String title, String message) {
        Component owner = stringOrOwner != null ? stringOrOwner : MessageDialog.getDialogOwner();
        showDialogAt(owner, message, title, STRINGS[4], STRINGS[4], MessageType.ERROR,
                relativeTo, EnumSet.noneOf(DialogOption.class));
    }

    /**
     * Shows an error dialog modal against given owner.
     *
     * @param owner element to compute owner's window ancestor for being modal
     * window
     * @param errorMessage error message to show
     */
    public static void showError(Component owner, String errorMessage) {
        MessageDialog.showErrorAt(owner, null, prefixWithSession(STRINGS[15]), errorMessage);
    }

    /**
     * Returns the default window ancestor
     *
     * @return the active window, or the default owner if no window is active
     */
    public static Window getDialogOwner() {
        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return activeWindow == null ? MessageDialog.defaultOwner : activeWindow;
    }

    /**
     * Shows an information message dialog modal against given owner, and with
     * given title.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param title title to be on dialog
     * @param message information message to show
     */
    public static void showInfoDialog(Component owner, String title, String message) {
        Component stringOwner = owner != null ? owner
                : MessageDialog.getDialogOwner();
        showDialog(stringOwner, message, title, STRINGS[4], STRINGS[4],
                MessageType.INFORMATION, EnumSet.noneOf(DialogOption.class));
    }

    /**
     * Shows an information message dialog modal against given owner
     *
     * @param owner element to compute window ancestor for being modal window
     * @param message information message to show
     */
    public static void showInformation(Component owner, String message) {
        MessageDialog.showInfoDialog(owner, MessageDialog.prefixWithSession(STRINGS[9]), message);
    }

    /**
     * Shows a dialog offering to save, discard or cancel.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param message information message to show
     * @param opName operation text prepended to the first button label
     * @return SaveChoice, or CANCEL if closed
     */
    public static SaveChoice showSaveDiscardCancel(Component owner, String message, String opName) {
        int option = MessageDialog.showQuestion(owner, message, prefixWithSession(STRINGS[13]),
                opName + STRINGS[21], STRINGS[19]).getSelectedIndex();
        return option != 2 && option != NO_SELECTION
                ? option == 1 ? SaveChoice.DISCARD : SaveChoice.SAVE
                : SaveChoice.CANCEL;
    }

    /**
     * Shows a confirmation dialog about the given file.
     *
     * @param parent element to compute window ancestor for being modal window
     * @param f file whose path to place into dialog message
     * @return true if the first button was chosen, false otherwise or closed
     */
    public static boolean confirmFileSave(Component parent, File f) {
        StringBuilder msgBuf = new StringBuilder(STRINGS[5] + f.getPath() + STRINGS[23]);
        String shortName = FileUtils.canonicalize(f).getName();
        if (!shortName.equals(f.getName())) {
            msgBuf.append(STRINGS[1]);
            msgBuf.append(shortName);
            msgBuf.append("");
        }
        msgBuf.append("");
        return MessageDialog.confirmMessage(parent, msgBuf.toString());
    }

    /**
     * Shows a confirmation dialog with given message.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param message the message
     * @return true if the first button was chosen, false otherwise or closed
     */
    public static boolean confirmMessage(Component owner, String message) {
        return MessageDialog.showQuestion(owner, message, prefixWithSession(STRINGS[8]),
                STRINGS[7], STRINGS[19]).getSelectedIndex() == 0;
    }

    /**
     * Sets the window used as owner when no window is active.
     *
     * @param owner the default owner for dialogs
     */
    public static void setDefaultOwner(Window owner) {
        MessageDialog.defaultOwner = owner;
    }

    /**
     * Shows a modal input dialog.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param messagePrimary message text shown above the input field
     * @param messageTitle title text
     * @param initialText initial text of the input field, or null
     * @param opts non-null EnumSet of dialog options
     * @param inHandler InputValidator to validate the given input text, or null
     * @return null if cancelled, otherwise the DialogResult
     */
    public static DialogResult askInput(Component owner, String messagePrimary, String messageTitle, String initialText,
            EnumSet<DialogOption> opts, InputValidator inHandler) {
        return MessageDialog.askInputAt(owner, messagePrimary, messageTitle, initialText, null, opts, inHandler);
    }

    /**
     * Shows a modal input dialog, near the given bounds if there is no owner.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param messagePrimary message text shown above the input field
     * @param messageTitle title text
     * @param initialText initial text of the input field, or null
     * @param relativeTo Rectangle bounds to show near to, or null
     * @param opts non-null EnumSet of dialog options
     * @param inHandler InputValidator to validate the given input text, or null
     * @return null if cancelled, otherwise the DialogResult
     */
    public static DialogResult askInputAt(Component owner, String messagePrimary, String messageTitle,
            String initialText, Rectangle relativeTo, EnumSet<DialogOption> opts, InputValidator inHandler) {
        MessageDialog dialog;
        opts.add(DialogOption.WANTS_INPUT);
        dialog = createDialog(owner, messageTitle, messagePrimary, STRINGS[14], STRINGS[4],
                MessageType.QUESTION, (owner == null) && (relativeTo != null)
                        ? ComponentUtil.getGraphicsConfiguration(relativeTo)
                        : null, opts);

        if (inHandler != null) {
            dialog.inputHandler = inHandler;
        }
        dialog.pack();
        dialog.inputField.requestFocusInWindow();
        if (initialText != null) {
            dialog.inputField.setText(initialText);
        }
        if ((owner == null) && (relativeTo != null)) {
            dialog.setLocationRelativeTo(relativeTo);
        } else {
            dialog.setLocationRelativeTo(owner);
        }
        dialog.setVisible(true);
        DialogResult result = dialog.buildResult();
        dialog.dispose();
        return result.getSelectedIndex() != 0
                ? null
                : result;
    }

    /**
     * Shows a modal text input dialog.
     *
     * @param owner element to compute owner's window ancestor for being modal
     * window
     * @param message text input prompt
     * @param messageTitle title text
     * @param inHandler InputValidator to validate the given input text, or null
     * @return null if cancelled, otherwise the text entered
     */
    public static String askTextValue(Component owner, String message, String messageTitle, InputValidator inHandler) {
        DialogResult result = askInput(owner, message, messageTitle, null, EnumSet.noneOf(DialogOption.class), inHandler);
        return result == null ? null : result.getText();
    }

    /**
     * Shows a question dialog.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param message the main dialog message
     * @param title dialog title
     * @param primaryLabel primary button label
     * @param secondaryLabel secondary button label
     * @return the result
     */
    public static DialogResult showQuestion(Component owner, String message, String title,
            String primaryLabel, String secondaryLabel) {
        return MessageDialog.showDialog(owner, message, title, primaryLabel, secondaryLabel,
                MessageType.QUESTION, EnumSet.noneOf(DialogOption.class));
    }

    /**
     * Shows a modal dialog with given title and messageText.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param messageText message
     * @param title title
     * @param messagePrimary primary button label
     * @param messageSecondary secondary button label
     * @param messageType type of message
     * @param opts EnumSet<DialogOption>
     * @return DialogResult for the selection made
     */
    public static DialogResult showDialog(Component owner, String messageText, String title,
            String messagePrimary, String messageSecondary, MessageType messageType, EnumSet<DialogOption> opts) {
        return MessageDialog.showDialogAt(owner, messageText, title, messagePrimary, messageSecondary,
                messageType, (Rectangle) null, opts);
    }

    /**
     * Shows a modal dialog with given title and messageText, near the given
     * bounds if there is no owner.
     *
     * @param owner element to compute owner's window ancestor for being modal
     * @param messageText the message text
     * @param title dialog title
     * @param messagePrimary primary button label
     * @param messageSecondary secondary button label
     * @param messageType MessageType.INFORMATION, WARNING, ERROR, or QUESTION
     * @param relativeTo Rectangle bounds to show near to, or null
     * @param opts EnumSet<DialogOption> of dialog options
     * @return DialogResult Object
     */
    public static DialogResult showDialogAt(Component owner, String messageText, String title,
            String messagePrimary, String messageSecondary, MessageType messageType, Rectangle relativeTo,
            EnumSet<DialogOption> opts) {
        MessageDialog dialog = createDialog(owner, title, messageText, messagePrimary, messageSecondary,
                messageType, (owner == null) && (relativeTo != null)
                        ? ComponentUtil.getGraphicsConfiguration(relativeTo)
                        : null, opts);
        dialog.pack();
        if ((owner == null) && (relativeTo != null)) {
            dialog.setLocationRelativeTo(relativeTo);
        } else {
            dialog.setLocationRelativeTo(owner);
        }
        dialog.setVisible(true);
        DialogResult result = dialog.buildResult();
        dialog.dispose();
        return result;
    }

    /**
     * Shows a modal information dialog with given messageText.
     *
     * @param owner element to compute window ancestor for being modal window
     * @param messageText the main dialog message
     */
    public static void showNotice(Component owner, String messageText) {
        Component stringOwner = owner != null
                ? owner : getDialogOwner();
        MessageDialog.showDialog(stringOwner, messageText,
                prefixWithSession(STRINGS[17]),
                STRINGS[4], STRINGS[4],
                MessageType.INFORMATION, EnumSet.noneOf(DialogOption.class));
    }

    private static MessageDialog createDialog(Component owner, String title, String messageText, String messagePrimary,
            String messageSecondary, MessageType messageType, GraphicsConfiguration graphicsConfig,
            EnumSet<DialogOption> opts) {
        Window windowAncestor = owner == null || owner instanceof Window
                ? (Window) owner
                : SwingUtilities.getWindowAncestor(owner);
        MessageDialog dialog = new MessageDialog(windowAncestor, messageText, messagePrimary, messageSecondary,
                messageType, graphicsConfig, opts);
        dialog.setModal(true);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Returns the result of the user input.
     *
     * @return the DialogResult Object
     */
    public DialogResult buildResult() {
        return new DialogResult(selectedIndex, selectedLabel, isDontShowAgainChecked(),
                selectedIndex == NO_SELECTION ? null : getInputText());
    }

    private boolean isDontShowAgainChecked() {
        return dontShowAgainBox != null
                && dontShowAgainBox.isSelected();
    }

    private String getInputText() {
        return inputField == null ? null : inputField.getText();
    }

    private void layoutContent(final String text, final String primaryLabel, final String secondaryLabel,
            final MessageType messageType, final EnumSet<DialogOption> opts) {
        FormPanel form = new FormPanel();
        this.getContentPane().add(form);
        final boolean wantsInput = opts.contains(DialogOption.WANTS_INPUT);
        Icon icon = MessageType.getIcon(messageType);
        if (icon != null) {
            if (wantsInput) {
                form.setGridHeight(2);
            }
            form.add(new JLabel(icon), 4608);
            if (wantsInput) {
                form.setGridHeight(1);
            }
        }
        messageLabel = new WrappedTextPanel(text);
        form.add(this.messageLabel, 1567).setBackground(Color.GREEN);
        if (wantsInput) {
            inputField = new AccessibleTextField(20, text);
            form.addAtGridX(this.inputField, 11, 1, 1);
        }
        if (opts.contains(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK)) {
            this.dontShowAgainBox = new JCheckBox(STRINGS[10]);
            form.add(this.dontShowAgainBox, 537);
        }
        this.buttonPanel = form.addButtonGroup(primaryLabel, secondaryLabel, 515, (ActionEvent evt) -> {
            JButton clicked = (JButton) evt.getSource();
            for (int i = 0; i < this.buttonPanel.getComponentCount(); i++) {
                if (this.buttonPanel.getComponent(i) == clicked) {
                    this.selectedIndex = i;
                    this.selectedLabel = clicked.getText();
                    if (this.inputHandler != null
                            && this.selectedLabel.equals(STRINGS[20])) {
                        String text1 = this.getInputText();
                        String error;
                        error = this.inputHandler.validate(text1);
                        if (error != null) {
                            MessageDialog.showInformation(this, error);
                            return;// Keep the dialog open
                        }
                    }
                    this.setVisible(false);
                    return;
                }
            }
        });
        form.resetConstraints();
        ActionListener action = (ActionEvent evt) -> {
            StringSelection sel = new StringSelection(messageLabel.getText());
            ClipboardHelper.setContents(getToolkit().getSystemClipboard(),
                    sel, sel, true, this);
        };
        KeyBindingAction.bindKey(this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                KeyEvent.VK_C, ComponentUtil.MENU_SHORTCUT_MASK, this.getRootPane().getActionMap(), STRINGS[11], action);
        this.validate();
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
