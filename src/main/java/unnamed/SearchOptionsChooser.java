package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class SearchOptionsChooser extends CharsetFileChooser {
    public static final int SCOPE_ANY = 0;
    public static final int SCOPE_ONLY = 1;
    private HistoryComboBox fileNameCombo;
    private JCheckBox matchCaseBox;
    private JCheckBox wholeWordBox;
    private JCheckBox regexBox;
    private JCheckBox hiddenFilesBox;
    private JComboBox<String> sizeLimitCombo;
    private JComboBox<ScopeChoice> scopeCombo;

    public SearchOptionsChooser(Component owner) {
        super(DialogType.SEARCH, owner, null, null, null,
                EnumSet.noneOf(ChooserOption.class), EnumSet.of(ChooserFlag.HELP_BUTTON));
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        FormPanel builder = getLayoutBuilder();
        builder.addLabel(searchStrings[3], 34329);
        fileNameCombo = new HistoryComboBox(true, searchStrings[7]);
        builder.add(new ZeroWidthPanel(fileNameCombo), 33819);
        builder.addLabel(searchStrings[10], 34329);
        scopeCombo = new ComboBoxField<ScopeChoice>(searchStrings[6]);
        scopeCombo.addItem(new ScopeChoice(SCOPE_ANY, searchStrings[1]));
        scopeCombo.addItem(new ScopeChoice(SCOPE_ONLY, searchStrings[4]));
        builder.add(scopeCombo, 32793);
        matchCaseBox = new JCheckBox(searchStrings[5], true);
        builder.add(matchCaseBox, 33817);
        wholeWordBox = new JCheckBox(searchStrings[13], false);
        builder.add(wholeWordBox, 33817);
        regexBox = new JCheckBox(searchStrings[14], false);
        builder.add(regexBox, 33817);
        hiddenFilesBox = new JCheckBox(searchStrings[11], false);
        builder.add(hiddenFilesBox, 32793);
        builder.addLabel(searchStrings[8], 33817);
        sizeLimitCombo = new ComboBoxField<String>(searchStrings[12]);
        sizeLimitCombo.addItem(searchStrings[9]);
        sizeLimitCombo.addItem(searchStrings[2]);
        sizeLimitCombo.addItem(searchStrings[0]);
        sizeLimitCombo.setSelectedIndex(2);
        sizeLimitCombo.setEditable(true);
        builder.add(sizeLimitCombo, 33819);
    }

    public int getScope() {
        return ComponentUtil.selectedOption(scopeCombo).value;
    }

    public int getSizeLimit() {
        String text = ComponentUtil.getSelectedText(sizeLimitCombo);
        int limit = -1;
        try {
            limit = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Keep default when the field is blank or invalid.
        }
        return limit;
    }

    public boolean isHiddenIncluded() {
        return hiddenFilesBox.isSelected();
    }

    public String getFileNameText() {
        return fileNameCombo.getText();
    }

    public boolean isWholeWord() {
        return wholeWordBox.isSelected();
    }

    public boolean isMatchCase() {
        return matchCaseBox.isSelected();
    }

    public boolean isRegexEnabled() {
        return regexBox.isSelected();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            String selection = ClipboardHolder.getSelectionText(getToolkit());
            try {
                if (selection != null) {
                    fileNameCombo.setSelectedItem(selection);
                }
            } catch (NumberFormatException e) {
                throw unwrapNumberError(e);
            }
            fileNameCombo.getEditor().getEditorComponent().requestFocusInWindow();
            ((JTextField) fileNameCombo.getEditor().getEditorComponent()).selectAll();
        }
    }

    public void clearFileName() {
        fileNameCombo.commitText();
    }

    private static final String[] searchStrings;
    // Decodes the class's string table.
    static {
        final String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        String s = "";
        int l = s.length();
        char chunkLength = '\u0002';
        int i2 = -1;
        label_2: while (true) {
            int xorKey = 86;
            ++i2;
            String s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
            int format = -1;
            while (true) {
                final String tmp = decodeSearchString(xorKey, toSearchXorChars(s2));
                switch (format) {
                case 0: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        break;
                    }
                    searchStrings = decoded;
                    break label_2;
                }
                default: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        continue label_2;
                    }
                    s = "";
                    l = s.length();
                    chunkLength = '\u000b';
                    i2 = -1;
                    break;
                }
                }
                xorKey = 51;
                ++i2;
                s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
                format = 0;
            }
        }
    }

    private static NumberFormatException unwrapNumberError(NumberFormatException e) {
        return e;
    }

    private static char[] toSearchXorChars(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x7e;
        }
        return charArray;
    }

    private static String decodeSearchString(final int n, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int n2 = 0;
            switch (i % 7) {
                case 0: {
                    n2 = 85;
                    break;
                }
                case 1: {
                    n2 = 75;
                    break;
                }
                case 2: {
                    n2 = 76;
                    break;
                }
                case 3: {
                    n2 = 120;
                    break;
                }
                case 4: {
                    n2 = 12;
                    break;
                }
                case 5: {
                    n2 = 96;
                    break;
                }
                default: {
                    n2 = 126;
                    break;
                }
            }
            array[i] = (char) (array[i] ^ (n ^ n2));
        }
        return new String(array).intern();
    }
}
