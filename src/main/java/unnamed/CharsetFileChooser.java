package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.nio.charset.Charset;
import java.util.EnumSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class CharsetFileChooser extends BaseFileChooser {
    private ButtonGroup encodingGroup;
    private JRadioButton defaultRadio;
    private JRadioButton otherRadio;
    private JComboBox<CharsetOption> charsetCombo;
    private JCheckBox detectCheckBox;
    private JComboBox<String> languageCombo;

    public CharsetFileChooser(DialogType dialogType, Component owner, String title,
            String[] encodingCommands, String encodingLabel, String firstGroupLabel,
            EnumSet<ChooserOption> options, EnumSet<ChooserFlag> flags) {
        super(dialogType, owner, title, flags);
        FormPanel builder = getLayoutBuilder();
        boolean showBinaryChoice = options.contains(ChooserOption.BIN_TEXT_CHOICE);
        boolean showCharsetChoice = options.contains(ChooserOption.CHARSET_CHOICE);
        boolean showLanguageChoice = options.contains(ChooserOption.LANGUAGE_CHOICE);
        if (encodingCommands != null) {
            builder.addLabel(firstGroupLabel, 34329);
            encodingGroup = new ButtonGroup();
            for (int i = 0; i < encodingCommands.length; i++) {
                JRadioButton radioButton = new JRadioButton(encodingCommands[i], encodingCommands[i].equals(encodingLabel));
                radioButton.setMargin(new Insets(0, 0, 0, 0));
                radioButton.setActionCommand(encodingCommands[i]);
                encodingGroup.add(radioButton);
                int constraints = 32793 | ((i + 1 >= encodingCommands.length && (showLanguageChoice || showCharsetChoice)) ? 0 : 1024);
                builder.add(radioButton, constraints);
            }
        }
        if (showBinaryChoice) {
            builder.addLabel(strings[1], 33817);
            ButtonGroup radioGroup = new ButtonGroup();
            defaultRadio = new JRadioButton(strings[6], true);
            ActionListener enableCombo = event -> {
                if (charsetCombo != null) {
                    charsetCombo.setEnabled(defaultRadio.isSelected());
                    updateDetectEnabled();
                }
            };
            defaultRadio.setMargin(new Insets(0, 0, 0, 0));
            radioGroup.add(defaultRadio);
            FormPanel radioLayout = new FormPanel();
            radioLayout.add(defaultRadio, 34840 | ((!showCharsetChoice && !showLanguageChoice) ? 0 : 1024));
            otherRadio = new JRadioButton(strings[7], false);
            otherRadio.setMargin(new Insets(0, 0, 0, 0));
            radioGroup.add(otherRadio);
            radioLayout.add(otherRadio, 32793 | ((!showCharsetChoice && !showLanguageChoice) ? 0 : 1024));
            defaultRadio.addActionListener(enableCombo);
            otherRadio.addActionListener(enableCombo);
            builder.add(radioLayout, 33817);
        }
        if (showCharsetChoice) {
            String label = strings[2];
            builder.addLabel(label, 33817);
            charsetCombo = new ComboBoxField<CharsetOption>(label);
            builder.add(charsetCombo, 32793 | ((showLanguageChoice && dialogType != DialogType.SAVE) ? 0 : 1024));
            populateCharsets(charsetCombo);
            if (dialogType == DialogType.SAVE) {
                detectCheckBox = new JCheckBox(strings[5]);
                builder.add(detectCheckBox, 32793 | (showLanguageChoice ? 0 : 1024));
            }
            if (detectCheckBox != null) {
                charsetCombo.addItemListener(event -> {
                    if (event.getStateChange() != ItemEvent.SELECTED) {
                        return;
                    }
                    updateDetectEnabled();
                });
            }
            updateDetectEnabled();
        }
        if (showLanguageChoice) {
            String label = strings[4];
            builder.addLabel(label, 33817);
            languageCombo = new ComboBoxField<String>(label);
            languageCombo.setMaximumRowCount(10);
            builder.add(languageCombo, 33817);
            languageCombo.addItem(strings[0]);
            int kindCount = TypeRegistry.getKindCount();
            for (int i = 0; i < kindCount; i++) {
                languageCombo.addItem(TypeRegistry.getKey(i));
            }
        }
        if (!options.contains(ChooserOption.NO_LANGUAGE_FILTERS)) {
            boolean wideFilters = options.contains(ChooserOption.WIDE_FILTERS);
            addFilter(FileTypeFilter.of(-2));
            int kindCount = TypeRegistry.getKindCount();
            for (int i = 0; i < kindCount; i++) {
                if (i == 8) {
                    continue;
                }
                addFilter(wideFilters ? FileTypeFilter.ofExtended(i) : FileTypeFilter.of(i));
            }
        }
        setFileFilter(getAcceptAllFileFilter());
    }

    public CharsetFileChooser(DialogType dialogType, Component owner,
            String[] encodingCommands, String encodingLabel, String firstGroupLabel,
            EnumSet<ChooserOption> options, EnumSet<ChooserFlag> flags) {
        this(dialogType, owner, strings[3], encodingCommands, encodingLabel, firstGroupLabel, options, flags);
    }

    private static void populateCharsets(JComboBox<CharsetOption> combo) {
        for (CharsetOption option : CharsetCodec.getCharsetChoices()) {
            combo.addItem(option);
        }
    }

    public boolean isDetectSelected() {
        if (detectCheckBox == null) {
            return false;
        }
        return detectCheckBox.isSelected();
    }

    public Charset resolveCharset(Charset fallback) {
        if (charsetCombo == null) {
            if (fallback != null) {
                return fallback;
            }
            return AppState.defaultCharset();
        }
        return ComponentUtil.selectedOption(charsetCombo).getCharsetOrDefault(fallback);
    }

    public int getLanguageIndex() {
        if (languageCombo == null) {
            return -1;
        }
        return languageCombo.getSelectedIndex() - 1;
    }

    public Charset getSelectedCharset() {
        if (charsetCombo == null) {
            return null;
        }
        return ComponentUtil.selectedOption(charsetCombo).getCharset();
    }

    public String getSelectedCommand() {
        return encodingGroup.getSelection().getActionCommand();
    }

    public boolean isDefaultSelected() {
        return defaultRadio.isSelected();
    }

    public void setSelectedCharset(Charset charset, boolean detect) {
        charsetCombo.setSelectedItem(new CharsetOption(charset));
        if (detectCheckBox != null) {
            detectCheckBox.setSelected(detect);
        }
    }

    public void setFilterIndex(int kind) {
        if (kind < 0 || kind == 8) {
            setFileFilter(getAcceptAllFileFilter());
        } else {
            setFileFilter(FileTypeFilter.of(kind));
        }
    }

    public void setEncodingGroupEnabled(boolean enabled) {
        ComponentUtil.setGroupEnabled(encodingGroup, enabled);
    }

    public void selectEncodingCommand(String command) {
        ComponentUtil.selectByCommand(encodingGroup, command);
    }

    public void setDefaultSelected(boolean defaultCharset) {
        if (defaultCharset) {
            defaultRadio.setSelected(true);
        } else {
            otherRadio.setSelected(true);
        }
    }

    private void updateDetectEnabled() {
        if (detectCheckBox == null) {
            return;
        }
        if (!charsetCombo.isEnabled()) {
            detectCheckBox.setEnabled(false);
            return;
        }
        Charset charset = ComponentUtil.selectedOption(charsetCombo).getCharsetOrDefault(null);
        detectCheckBox.setEnabled(CharsetCodec.getBom(charset) != null);
    }

    private static final String[] strings;
    // Decodes the class's string table.
    static {
        final String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        String s = "";
        int l = s.length();
        char chunkLength = '\t';
        int i2 = -1;
        label_2: while (true) {
            int xorKey = 36;
            ++i2;
            String s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
            int format = -1;
            while (true) {
                final String tmp = decodeString(xorKey, toXorChars(s2));
                switch (format) {
                case 0: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        break;
                    }
                    strings = decoded;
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
                    chunkLength = '\u0004';
                    i2 = -1;
                    break;
                }
                }
                xorKey = 68;
                ++i2;
                s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
                format = 0;
            }
        }
    }

    private static char[] toXorChars(String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x38;
        }
        return charArray;
    }

    private static String decodeString(final int n, final char[] array) {
        int length = array.length;
        int n2 = 0;
        while (length > n2) {
            final int n5;
            switch (n2 % 7) {
            case 0:
                n5 = 121;
                break;
            case 1:
                n5 = 113;
                break;
            case 2:
                n5 = 15;
                break;
            case 3:
                n5 = 35;
                break;
            case 4:
                n5 = 100;
                break;
            case 5:
                n5 = 100;
                break;
            default:
                n5 = 56;
                break;
            }
            array[n2] = (char) (array[n2] ^ (n ^ n5));
            ++n2;
        }
        return new String(array).intern();
    }
}
