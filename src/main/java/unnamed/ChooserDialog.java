package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import solsavo.tool.SolsaVoDialog;

@SuppressWarnings("serial")
public final class ChooserDialog extends SolsaVoDialog {
    private JTextArea patternArea;
    private JTextArea inputArea;
    private JTextArea resultArea;

    public ChooserDialog(final Window parent) {
        super(parent);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        final String baseTitle = ValueOverride.resolve(null);
        setTitle(baseTitle == null ? strings[12] : baseTitle + strings[17]);

        patternArea = new AccessibleTextArea(4, 40, strings[3]);
        inputArea = new AccessibleTextArea(4, 40, strings[24]);
        resultArea = new AccessibleTextArea(4, 40, strings[5]);
        resultArea.setEditable(false);

        final String[] labels = { strings[2], strings[23], strings[10] };
        final JTextArea[] areas = { patternArea, inputArea, resultArea };

        final Container pane = getContentPane();
        final GridBagLayout layout = new GridBagLayout();
        pane.setLayout(layout);

        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        final JLabel about = new JLabel(strings[16]);
        layout.setConstraints(about, c);
        pane.add(about);

        for (int i = 0; i < labels.length; i++) {
            c.weighty = 0.0001;
            c.insets.bottom = 0;

            final JLabel label = new JLabel(labels[i]);
            layout.setConstraints(label, c);
            pane.add(label);

            c.insets.bottom = 5;
            c.insets.top = 0;
            c.weighty = 1.0;

            final JScrollPane scrollPane = new JScrollPane(areas[i]);
            scrollPane.setBorder(LineBorder.createBlackLineBorder());
            layout.setConstraints(scrollPane, c);
            pane.add(scrollPane);

            c.insets.top = 5;
        }

        final String[] buttons = new String[] { strings[1], strings[7], strings[14] };

        JButton defaultButton = null;

        c.weighty = 0.0001;
        c.weightx = 0.0001;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;

        for (int i = 0; i < buttons.length; i++) {
            if (i == buttons.length - 1) {
                c.gridwidth = GridBagConstraints.REMAINDER;
            }

            final JButton button = new JButton(buttons[i]);
            if (i == 0) {
                defaultButton = button;
            }

            layout.setConstraints(button, c);
            pane.add(button);

            button.addActionListener(e -> {
                final String command = e.getActionCommand();
                if (command.equals(strings[22])) {
                    resultArea.setText(matchInput(true));
                } else if (command.equals(strings[8])) {
                    resultArea.setText(matchInput(false));
                } else if (command.equals(strings[18])) {
                    dispose();
                }
            });
        }

        getRootPane().setDefaultButton(defaultButton);

        pack();

        setLocationRelativeTo(parent);
    }

    private static String describeGroups(final MatchResult match) {
        final StringBuilder s = new StringBuilder();
        final int count = match.groupCount();

        if (count == 0) {
            s.append(strings[13]);
        }

        for (int i = 1; i < count + 1; i++) {
            s.append(strings[9]);
            s.append(i);
            s.append(strings[4]);
            s.append(match.group(i));
            s.append(strings[21]);
        }

        return s.toString();
    }

    private String matchInput(final boolean exactMatch) {
        final StringBuilder output = new StringBuilder();

        final Pattern pattern;
        try {
            pattern = Pattern.compile(patternArea.getText());
        } catch (final PatternSyntaxException ex) {
            return strings[6] + ExceptionMessages.getErrorMessage(ex);
        }

        final String input = inputArea.getText();

        if (input.length() == 0) {
            output.append(strings[20]);
        } else if (exactMatch) {
            try {
                final Matcher matcher = pattern.matcher(input);

                if (matcher.matches()) {
                    output.append(describeGroups(matcher.toMatchResult()));
                } else {
                    output.append(strings[19]);
                }
            } catch (final StackOverflowError ex) {
                output.append(strings[25]);
            }
        } else {
            try {
                final Matcher matcher = pattern.matcher(input);

                int matches = 0;
                while (matcher.find()) {
                    output.append(strings[0]);
                    output.append(matches + 1);
                    output.append("\n");

                    output.append(describeGroups(matcher.toMatchResult()));
                    output.append("\n");

                    matches++;
                }

                if (matches == 0) {
                    output.append(strings[11]);
                }
            } catch (final StackOverflowError ex) {
                output.append(strings[15]);
            }
        }

        return output.toString();
    }

    private static String[] strings;

    // Decodes the string table in two passes with different keys.
    static {
        final String[] decoded = new String[26];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        outer: while (length > 0) {
            int key = 87;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int phase = -1;
            while (true) {
                final String value = xorDecode(key, toChars(chunk));
                switch (phase) {
                case 0:
                    decoded[count++] = value;
                    if ((index += chunkLength) < length) {
                        chunkLength = encoded.charAt(index);
                        break;
                    }
                    strings = decoded;
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((index += chunkLength) < length) {
                        chunkLength = encoded.charAt(index);
                        continue outer;
                    }
                    encoded = "";
                    length = "".length();
                    chunkLength = '\t';
                    index = -1;
                    break;
                }
                key = 84;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                phase = 0;
            }
        }
    }

    private static char[] toChars(final String value) {
        final char[] characters = value.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 0x78;
        }
        return characters;
    }

    private static String xorDecode(final int key, final char[] characters) {
        for (int counter = 0, length = characters.length; counter < length; counter++) {
            char current = characters[counter];

            int n;
            final int m = counter % 7;
            switch (m) {
            case 0:
                n = 37;
                break;
            case 1:
                n = 50;
                break;
            case 2:
                n = 19;
                break;
            case 3:
                n = 7;
                break;
            case 4:
                n = 35;
                break;
            case 5:
                n = 32;
                break;
            default:
                n = 'x';
                break;
            }

            characters[counter] = (char) (current ^ (key ^ n));
        }
        return new String(characters).intern();
    }
}
