package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConsolePanel extends JPanel implements FrameStateHolder {

    public static final int FLAG_FLUSH = 1;
    public static final int FLAG_NEWLINE = 2;

    private static final int MAX_LINE_LENGTH = 100;

    private static final String TRUNCATED_MARKER;

    OutputView textView;
    private JButton runButton;
    private ShortcutMenuItem toolbarItem;
    private boolean controlsEnabled;
    private int bufferLimit;
    private int windowSize;
    private int scrollStart;
    private Handler outputListener;
    private String name;
    private StringBuilder lineBuffer;
    private boolean flushPending;
    private boolean afterCarriageReturn;
    private boolean suppressScroll;
    JButton infoButton;

    private static final String[] labels;


    public ConsolePanel(int maxLines, int maxWindow, String name) {
        lineBuffer = new StringBuilder();
        bufferLimit = 2000;
        windowSize = 1000;
        this.name = name;
        bufferLimit = maxLines;
        windowSize = maxWindow;
        buildUi();
    }

    public ConsolePanel(String name) {
        lineBuffer = new StringBuilder();
        bufferLimit = 2000;
        windowSize = 1000;
        this.name = name;
        buildUi();
    }

    public void appendChars(char[] data, int start, int end,
                            Charset charset, int flags) {

        if (afterCarriageReturn) {
            if (end > 0 && data[start] == '\n') {
                start++;
            }
        }

        boolean appended = false;

        if ((flags & 1) != 0)
            flushPending = true;

        while (true) {

            int cr = -1;
            for (int pos = start; pos < end; pos++) {
                if (data[pos] >= ' ')
                    continue;
                if (data[pos] == '\n' || data[pos] == '\r') {
                    cr = pos;
                    break;
                }
            }

            if (cr < 0) {
                if (appended && !textView.isNoWrap()) {
                    scrollToBottom();
                    if ((flags & FLAG_FLUSH) != 0) {
                        textView.flush();
                    }
                }
                lineBuffer.append(data, start, end - start);
                break;
            }

            lineBuffer.append(data, start, cr - start);
            start = cr + 1;
            afterCarriageReturn = false;
            if (data[cr] == '\r') {
                if (end > start) {
                    if (data[start] == '\n') {
                        start++;
                    }
                } else {
                    afterCarriageReturn = true;
                }
            }

            int lineFlags = flushPending ? 1 : 0;
            if ((flags & FLAG_NEWLINE) != 0) {
                boolean noNewline = true;
                for (int pos = start; pos < end; pos++) {
                    if (data[pos] == '\n') {
                        noNewline = false;
                        break;
                    }
                }
                if (noNewline)
                    lineFlags += FLAG_NEWLINE;
            }
            appendLine(lineBuffer.toString(), charset, lineFlags);
            appended = true;
            flushPending = false;
            lineBuffer.setLength(0);
        }
    }

    public void appendText(String text, Charset charset, int flags) {

        int start = 0;

        if (afterCarriageReturn) {
            if (text.length() > 0 && text.charAt(0) == '\n') {
                start++;
            }
        }

        boolean appended = false;

        if ((flags & FLAG_FLUSH) != 0)
            flushPending = true;

        while (true) {

            int cr = text.indexOf('\n', start);
            int pn = text.indexOf('\r', start);
            if (cr < 0 || pn >= 0 && pn < cr) {
                cr = pn;
            }

            if (cr < 0) {
                if (appended && !textView.isNoWrap()) {
                    scrollToBottom();
                    if ((flags & FLAG_FLUSH) != 0) {
                        textView.flush();
                    }
                }
                lineBuffer.append(text.substring(start));
                break;
            }

            appended = true;
            lineBuffer.append(text, start, cr);
            start = cr + 1;
            afterCarriageReturn = false;
            if (text.charAt(cr) == '\r') {
                if (text.length() > start) {
                    if (text.charAt(start) == '\n') {
                        start++;
                    }
                } else {
                    afterCarriageReturn = true;
                }
            }

            int lineFlags = flushPending ? 1 : 0;
            if ((flags & FLAG_NEWLINE) != 0 && text.indexOf('\n', start) == -1) {
                lineFlags += FLAG_NEWLINE;
            }
            appendLine(lineBuffer.toString(), charset, lineFlags);
            flushPending = false;
            lineBuffer.setLength(0);
        }
    }

    public boolean selectPreviousMark() {
        int size = textView.getLineCount();
        if (size == 0) {
            return false;
        }
        EditorPane2 entry = textView.getEditorAt(size - 1);
        if (entry != null) {
            FocusManager.claim(this);
            entry.setSelected(false);
            return true;
        } else {
            return false;
        }
    }

    public void selectNextMark() {
        int size = textView.getLineCount();
        for (int index = scrollStart; index < size; index++) {
            if (!textView.isMarked(index)) {
                continue;
            }
            EditorPane2 entry = textView.getEditorAt(index);
            if (entry != null) {
                FocusManager.claim(this);
                entry.setSelected(false);
                return;
            }
        }
    }

    public void clearOutput() {
        scrollStart = 0;
        textView.clearContent();
    }

    public void resetView() {
        textView.reset();
    }

    @Override
    public void toggle() {
        textView.pause();
        textView.resume();
    }

    public void applyFormat(EnumSet<StripOption> options) {
        textView.applyFormat(options);
    }

    public void findMatches(String pattern) {
        int size = textView.getLineCount();
        int start = -1;
        List deleteList = new ArrayList();

        String text;
        boolean matched;

        for (int i = scrollStart; i <= size; i++) {
            matched = false;
            if (i < size) {
                text = textView.getLine(i);
                try {
                    matched = text.matches(pattern);
                } catch (StackOverflowError ignored) {
                    // unmatched
                }
            }
            if (matched) {
                if (start == -1) {
                    start = i;
                }
            } else if (start != -1) {
                if (i - 1 > start) {
                    deleteList.add(start);
                    deleteList.add(i - 1);
                }
                start = -1;
            }
        }

        textView.setMarks(deleteList);
    }

    @Override
    public String getStateName() {
        return name;
    }

    @Override
    public ContentModel getStateModel() {
        return textView;
    }

    @Override
    public void requestFocus() {
        textView.focus();
    }

    public void scrollToBottom() {
        textView.scrollToEnd();
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        runButton.setEnabled(controlsEnabled);
        toolbarItem.setEnabled(controlsEnabled);
        if (controlsEnabled) {
            textView.activate();
        }
    }

    public void setWrap(boolean enabled) {
        textView.setNoWrap(!enabled);
    }

    public void loadSession(File file, String path,
                            ExecutionContext projectNode, File src,
                            Handler listener) {
        textView.load(file, path, projectNode, src);
        outputListener = listener;
    }

    public void refresh() {
        textView.reload();
    }

    private void buildUi() {

        setLayout(new BorderLayout());

        ActionListener listener = event -> {
            String command = event.getActionCommand();
            if (command.equals(labels[12])) {
                this.resetView();
            } else if (command.equals(labels[17])) {
                this.applyFormat(EnumSet.of(StripOption.CSD_TO_SPACE, StripOption.STRIP_INDENT));
            } else if (command.equals(labels[15])) {
                this.applyFormat(EnumSet.of(StripOption.BLACK_TEXT));
            } else if (command.equals(labels[40])) {
                this.applyFormat(EnumSet.of(StripOption.CSD_TO_SPACE, StripOption.STRIP_INDENT, StripOption.BLACK_TEXT));
            } else if (command.equals(labels[6])) {
                this.textView.setOptions(false, false);
            } else if (command.equals(labels[24])) {
                this.textView.setSpacesVisible(false);
            } else if (command.equals(labels[4])) {
                this.textView.toggleAll();
            } else if (command.equals(labels[36])) {
                this.textView.setNumbered(false);
            } else if (command.equals(labels[2])) {
                this.textView.setNumbered(true);
            } else if (command.equals(labels[39])) {
                this.clearOutput();
            } else if (command.equals(labels[23]) && this.controlsEnabled) {
                ProcessLauncher.getInstance().setRunning(false);
            } else if (command.equals(labels[28])) {
                ActionRouter.getInstance().showInfo();
            } else if (command.equals(labels[5])) {
                this.toggle();
            } else {
                ActionRouter.getInstance().dispatch(event);
            }
        };

        FormPanel helper = new FormPanel();
        runButton = helper.addButton(labels[30], 515, listener);
        runButton.setDefaultCapable(false);
        runButton.setEnabled(false);
        helper.addButton(labels[8], 3, listener).setDefaultCapable(false);
        helper.addButton(labels[16], 3, listener).setDefaultCapable(false);
        infoButton = ButtonFactory.createIntMenuButton(item -> {
            this.textView.select(item.getValue());
        }, false);

        helper.add(infoButton, 36881);
        helper.resetConstraints();
        add(helper, labels[31]);

        textView = new OutputView(new FocusTargetAdapter(this), name);
        add(textView, labels[9]);
        infoButton.setToolTipText(labels[22] + textView.getStatus() + "");
        AppState.getInstance().addListener(new ToolTipUpdater2(this));

        InputMap input = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actions = getActionMap();
        KeyBindingAction.bindKey(input, KeyEvent.VK_C, ComponentUtil.shortcutMask, actions, labels[12], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_C, ComponentUtil.shortcutMask | KeyEvent.SHIFT_DOWN_MASK, actions, labels[29], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_F3, 0, actions, labels[11], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_F4, 0, actions, labels[25], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_F4, KeyEvent.SHIFT_DOWN_MASK, actions, labels[27], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_F9, 0, actions, labels[19], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_F9, KeyEvent.SHIFT_DOWN_MASK, actions, labels[20], listener);

        int abortKey = Platform.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q;
        KeyBindingAction.bindKey(input, abortKey, ComponentUtil.shortcutMask, actions, labels[23], listener);
        KeyBindingAction.bindKey(input, KeyEvent.VK_P, ComponentUtil.shortcutMask, actions, labels[35], listener);

        MnemonicMenu debugMenu = new MnemonicMenu(labels[33]);
        if (Platform.isJava51Plus()) {
            debugMenu.addItem(labels[34], listener);
        }
        debugMenu.addItem(labels[13], listener);

        int shortCutKey = Platform.isMac() ? KeyEvent.VK_K : KeyEvent.VK_Q;
        toolbarItem = new ShortcutMenuItem(65535, labels[23],
                '\u0000', null, shortCutKey, ComponentUtil.shortcutMask, null);

        textView.setPopupMenu(new ActionPopupMenu(new Object[]{
                "", labels[39], labels[38], null, labels[21],
                new MnemonicMenu(65535, labels[32], '\u0000', null, false, labels[0], listener),
                labels[1],
                new MnemonicMenu(65535, labels[6], '\u0000', null, false, labels[37], listener),
                null,
                new MnemonicMenu(65535, labels[7], '\u0000', null, false, labels[10], listener),
                debugMenu, null,
                new MnemonicMenu(65535, labels[18], '\u0000', null, false, labels[14], listener),
                null,
                toolbarItem
        }, listener));

        textView.setListener(this);
        setControlsEnabled(false);
    }

    private void trimBuffer() {

        int size = textView.getLineCount();
        int diff = 0;

        if (size > windowSize - 1) {
            diff = size - windowSize / 2 + 1;
            if (scrollStart >= 0 && diff > scrollStart) {
                diff = scrollStart;
            }
        }

        if (size > bufferLimit - 1) {
            diff = size - bufferLimit / 2 + 1;
        }

        if (diff > 0) {
            textView.removeLines(diff - 1);
        }

        scrollStart -= diff;
        if (scrollStart < 0) {
            scrollStart = 0;
        }
    }

    private void appendLine(String line, Charset charset, int flags) {

        trimBuffer();
        int size = textView.getLineCount();
        textView.insertText(line, flags, charset);

        boolean dirty = (flags & FLAG_FLUSH) != 0;
        if (dirty) {
            suppressScroll = true;
        }

        if (dirty || !suppressScroll) {
            scrollStart = size;
        }
        if ((flags & FLAG_NEWLINE) != 0) {
            suppressScroll = false;
        }

        if (outputListener != null) {
            outputListener.handle(line);
        }
    }

    public String getRecentText() {
        int size = textView.getLineCount();
        StringBuilder sb = new StringBuilder();

        String line;
        for (int i = scrollStart; i < size && i < scrollStart + 10; i++) {
            line = textView.getLine(i);
            if (line.length() < MAX_LINE_LENGTH) {
                sb.append(line);
            } else {
                sb.append(line.substring(0, MAX_LINE_LENGTH - labels[26].length()));
                sb.append(TRUNCATED_MARKER);
            }
            sb.append('\n');
        }

        String result = sb.toString();
        if (result.trim().length() == 0) {
            result = "";
        }

        return result;
    }

    // Decodes the string table.
    static {
        String[] decodedLabels = new String[41];
        java.util.Arrays.fill(decodedLabels, "");
        String hash = "";

        int index = 0;
        int len = hash.length();
        char type = 'N';
        int pos = -1;

        outer:
        while (true) {
            int key = 58;
            pos++;
            String str = hash.substring(pos, Math.min(pos + type, len));

            int mode = -1;

            while (true) {
                String decoded = xorChars(key, stringToChars(str));
                switch (mode) {
                    case 0: {
                        decodedLabels[index++] = decoded;
                        pos += type;
                        if (pos < len) {
                            type = hash.charAt(pos);
                            break;
                        }

                        labels = decodedLabels;
                        TRUNCATED_MARKER = labels[3];

                        break outer;
                    }
                    default: {
                        decodedLabels[index++] = decoded;
                        pos += type;
                        if (pos < len) {
                            type = hash.charAt(pos);
                            continue outer;
                        }

                        hash = "";
                        len = hash.length();
                        type = '\u0005';
                        pos = -1;
                        break;
                    }
                }

                key = 16;
                pos++;
                str = hash.substring(pos, Math.min(pos + type, len));

                mode = 0;
            }
        }
    }

    private static StackOverflowError identity(StackOverflowError x) {
        return x;
    }

    private static char[] stringToChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x25;
        }
        return result;
    }

    private static String xorChars(int order, char[] arg) {
        char[] result = arg;
        int length = arg.length;
        int seed = order;
        int index = 0;

        while (true) {
            int mode = seed;

            if (length <= index) {
                return new String(result).intern();
            }

            int pos = index;
            int key;

            switch (index % 7) {
                case 0: {
                    key = 74;
                    break;
                }
                case 1: {
                    key = 110;
                    break;
                }
                case 2: {
                    key = 70;
                    break;
                }
                case 3: {
                    key = 91;
                    break;
                }
                case 4: {
                    key = 55;
                    break;
                }
                case 5: {
                    key = 36;
                    break;
                }
                default: {
                    key = 37;
                    break;
                }
            }

            result[pos] = (char) (mode ^ key ^ result[pos]);
            index++;
        }
    }
}
