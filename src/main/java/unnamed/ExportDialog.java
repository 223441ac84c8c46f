/*
 * Builds a Swing window that gathers export settings: output file, file-type filter, charset, two
 * option flags, three optional file paths, image and font sizes, a page list and a header text.
 * The constructor nests FormPanels and wires two listeners: the filter combo keeps selectedFilter
 * current, and the button group either forwards one action command to the caller's callback or
 * hides the window. Getters read the widgets on demand; the validating ones show an error dialog
 * and return null or -1 on bad input, so callers must check. All labels and messages come from a
 * table decoded once at class load.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ExportDialog
{

    /**
     * Built in the constructor; getters also use it as the parent of their error dialogs.
     */
    private JFrame frame;

    private FileChooserPanel outputFileField;

    /**
     * Null until the filter combo first reports a selection; only the item listener writes it, and
     * getFileFilter reads it.
     */
    private FileFilter selectedFilter;

    private JComboBox<CharsetOption> formatCombo;

    private JCheckBox overwriteBox;

    private JCheckBox verboseBox;

    private FileChooserPanel dataFileField;

    private FileChooserPanel cacheFileField;

    private FileChooserPanel tempFileField;

    private HistoryComboBox sizeField;

    private HistoryComboBox fontSizeField;

    private JTextField pagesField;

    private HistoryComboBox titleField;

    /**
     * One reusable filter whose pattern is overwritten whenever typed text matches no listed
     * filter, so a returned reference can change pattern after later edits.
     */
    private ExtensionFilter customFilter = new ExtensionFilter("");

    public ExportDialog(Component source, ActionListener callback)
    {
        // Reads the source's graphics configuration, so source must be non-null.
        frame = new CenteredFrame(this, ExportDialog.strings[45],
                new HighlightIconData(this), source.getGraphicsConfiguration());
        frame.setTitle(strings[33]);

        FormPanel content = new FormPanel();
        frame.getContentPane().add(content, strings[29]);

        String outputFileLabel = strings[0];
        content.addLabel(outputFileLabel, 34329);
        outputFileField = new FileChooserPanel(outputFileLabel, 1);
        content.add(outputFileField, 32795);

        JComboBox chooser = new ComboBoxField<>(strings[38]);
        chooser.setMaximumRowCount(10);
        // Editable, so typed text reaches the listener as a String rather than a FileFilter.
        chooser.setEditable(true);
        chooser.addItem(FileTypeFilter.of(-1));
        chooser.addItem(FileTypeFilter.of(-2));
        // Adds a filter for each kind index the registry reports except index 8, after the two
        // negative-index entries.
        for (int i = 0, count = TypeRegistry.getKindCount(); i < count; ++i)
        {
            if (i == 8)
            {
                continue;
            }
            chooser.addItem(FileTypeFilter.of(i));
        }
        chooser.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                Integer.MAX_VALUE));
        chooser.addItemListener((ItemEvent arg0) ->
        {
            // Each change fires a deselect for the old item and a select for the new one; only the
            // latter is handled.
            if (arg0.getStateChange() != ItemEvent.SELECTED)
            {
                return;
            }

            Object item = ComponentUtil.getSelectedObject((JComboBox) arg0.getSource());

            // Skips work when the item's text equals the current filter's, such as retyping a
            // listed filter's name.
            if (selectedFilter != null
                    && selectedFilter.toString().equals(item.toString()))
            {
                return;
            }

            if (item instanceof FileFilter)
            {
                selectedFilter = (FileFilter) item;
                return;
            }

            // Typed text: a listed filter whose toString equals it is chosen, so typing a filter's
            // display name selects that filter instead of a custom one; each item is cast to
            // FileFilter during the search.
            String pattern = (String) item;
            boolean choiceSet = false;
            for (int i = 0, count = chooser.getItemCount(); i < count; ++i)
            {
                FileFilter choice = (FileFilter) chooser.getItemAt(i);
                if (choice.toString().equals(pattern))
                {
                    selectedFilter = choice;
                    choiceSet = true;
                    break;
                }
            }
            // No listed match, so the shared customFilter takes the text as its pattern.
            if (!choiceSet)
            {
                customFilter.setPattern(pattern);
                selectedFilter = customFilter;
            }
        });

        FormPanel filterPicker = new FormPanel();
        String filterLabel = strings[10];
        filterPicker.addLabel(filterLabel, 33024);
        filterPicker.add(chooser, 32792);

        String formatLabel = strings[17];
        filterPicker.addLabel(formatLabel, 33024);
        formatCombo = new ComboBoxField<>(formatLabel);
        for (CharsetOption choice : CharsetCodec.getCharsetChoices())
        {
            formatCombo.addItem(choice);
        }
        filterPicker.add(formatCombo, 32793);
        filterPicker.resetConstraints();

        content.add(filterPicker, 34201);

        FormPanel optionPanel = new FormPanel();
        // Overwrite starts checked and verbose unchecked; isOverwrite and isVerbose read the live
        // state.
        overwriteBox = new JCheckBox(strings[5], true);
        optionPanel.add(overwriteBox, 33792);
        verboseBox = new JCheckBox(strings[25], false);
        optionPanel.add(verboseBox, 33817);
        optionPanel.resetConstraints();

        content.add(optionPanel, 34201);

        content.addLabel(strings[40], 33817);
        dataFileField = new FileChooserPanel(strings[28]);
        content.add(dataFileField, 32795);

        content.addLabel(strings[15], 33817);
        cacheFileField = new FileChooserPanel(strings[32]);
        content.add(cacheFileField, 32795);

        content.addLabel(strings[13], 33817);
        tempFileField = new FileChooserPanel(strings[43]);
        content.add(tempFileField, 32795);

        FormPanel imagePanel = new FormPanel();
        imagePanel.addLabel(strings[39], 33024);
        // Preset entries for the size history; the field's starting text is set separately just
        // below.
        String[] initialSizes =
                { "", "", strings[2], strings[6], strings[21] };
        sizeField = new HistoryComboBox(10, 10, false, initialSizes,
                strings[42]);
        sizeField.setText(strings[11]);
        imagePanel.add(sizeField, 32792);

        String fontSizeLabel = strings[26];
        imagePanel.addLabel(fontSizeLabel, 33024);
        String[] initialFontSizes =
                { "", strings[20], strings[27], strings[19] };
        fontSizeField = new HistoryComboBox(10, 10, false, initialFontSizes,
                fontSizeLabel);
        fontSizeField.setText(strings[9]);
        imagePanel.add(fontSizeField, 32793);
        imagePanel.resetConstraints();

        content.add(imagePanel, 34201);

        FormPanel pagePanel = new FormPanel();
        String pagesLabel = strings[22];
        pagePanel.addLabel(pagesLabel, 33024);
        pagesField = new AccessibleTextField(pagesLabel);
        pagesField.setText(strings[36]);
        pagePanel.add(pagesField, 32794);
        pagePanel.resetConstraints();

        content.add(pagePanel, 34203);

        String headerLabel = strings[8];
        content.addLabel(headerLabel, 33817);
        titleField = new HeaderField(this, 10, 10, false,
                new String[]
                { "" }, headerLabel)
        ;
        // Starts empty, which getTitle reports as null.
        titleField.setText("");
        content.add(titleField, 32795);

        content.addSpacer(97);
        // Only an event whose command equals strings[41] reaches the caller's listener, and the
        // window stays open; any other command just hides the window.
        content.addButtonGroup(strings[7], strings[37], 515, (ActionEvent arg) ->
        {
            if (arg.getActionCommand().equals(strings[41]))
            {
                callback.actionPerformed(arg);
            } else
            {
                setVisible(false);
            }
        });

        content.resetConstraints();
    }

    public Charset getCharset()
    {
        return ComponentUtil.getSelectedItem(formatCombo).getCharsetOrDefault(null);
    }

    /**
     * Required field: blank or whitespace-only text shows an error and yields null, unlike the
     * optional file getters, which return null silently.
     */
    public File getOutputFile()
    {
        String text = outputFileField.getText().trim();
        if (text.length() == 0)
        {
            MessageDialog.showError(frame, strings[14]);
            return null;
        }
        return new File(text);
    }

    public FileFilter getFileFilter()
    {
        return selectedFilter;
    }

    /**
     * Optional: whitespace is trimmed, and blank text gives null with no message.
     */
    public File getTempFile()
    {
        String text = tempFileField.getText().trim();
        if (text.length() == 0)
        {
            return null;
        }
        return new File(text);
    }

    public JFrame getFrame()
    {
        return frame;
    }

    /**
     * Splits the text with strings[24] as a regular expression, as String.split takes one, and
     * returns the entries in input order; any bad or repeated entry shows one error and returns
     * null. Example: 3, 7, 3 fails on the second 3; 3, 150 fails the range check on 150.
     */
    public List<Integer> getPages()
    {
        String[] pages = pagesField.getText().split(strings[24]);
        List<Integer> pageNumbers = new ArrayList<>();
        for (String page : pages)
        {
            Integer pageNumber;
            // An entry matching this test is stored as Integer.MAX_VALUE without the range check;
            // only the duplicate check below still applies to it.
            if (page.equals("") || page.equals(""))
            {
                pageNumber = Integer.MAX_VALUE;
            } else
            {
                try
                {
                    pageNumber = Integer.parseInt(page);
                } catch (NumberFormatException e)
                {
                    // Non-numeric text becomes 0 so it fails the range check with the same message
                    // as an out-of-range number.
                    pageNumber = 0;
                }
                // Pages 1 to 100 inclusive are accepted.
                if (pageNumber < 1 || pageNumber > 100)
                {
                    String message = strings[18] + page + strings[44];
                    MessageDialog.showError(frame, message);
                    return null;
                }
            }
            // contains compares by Integer.equals, so repeated values are caught; the scan is
            // linear per entry.
            if (pageNumbers.contains(pageNumber))
            {
                String message = strings[12] + page + strings[30];
                MessageDialog.showError(frame, message);
                return null;
            }
            pageNumbers.add(pageNumber);
        }
        return pageNumbers;
    }

    /**
     * Accepts 0 to 99. For example, 100 shows the range message and "abc" the parse message, each
     * returning -1. The text is not trimmed, so surrounding spaces make parseInt fail.
     */
    public int getSize()
    {
        String text = sizeField.getText();
        try
        {
            int size = Integer.parseInt(text);
            if (size < 0 || size > 99)
            {
                MessageDialog.showError(frame, strings[1] + text
                        + strings[35]);
                return -1;
            }
            return size;
        } catch (NumberFormatException e)
        {
            MessageDialog.showError(frame, strings[31] + text
                    + strings[4]);
        }
        // -1 lies outside the valid 0 to 99 range, so it cannot be mistaken for a size.
        return -1;
    }

    public File getCacheFile()
    {
        String text = cacheFileField.getText().trim();
        if (text.length() == 0)
        {
            return null;
        }
        return new File(text);
    }

    /**
     * Not trimmed, unlike the file getters: only truly empty text gives null, and whitespace-only
     * text is returned as is.
     */
    public String getTitle()
    {
        String title = titleField.getText();
        if (title.length() == 0)
        {
            return null;
        }
        return title;
    }

    public File getDataFile()
    {
        String text = dataFileField.getText().trim();
        if (text.length() == 0)
        {
            return null;
        }
        return new File(text);
    }

    /**
     * Same flow as getSize but accepts 8 to 24; for example, 6 shows the range error and returns
     * -1.
     */
    public int getFontSize()
    {
        String text = fontSizeField.getText();
        try
        {
            int size = Integer.parseInt(text);
            if (size < 8 || size > 24)
            {
                MessageDialog.showError(frame, strings[3]
                        + text + strings[34]);
                return -1;
            }
            return size;
        } catch (NumberFormatException e)
        {
            MessageDialog.showError(frame, strings[16]
                    + text + strings[23]);
        }
        return -1;
    }

    public boolean isOverwrite()
    {
        return overwriteBox.isSelected();
    }

    public boolean isVerbose()
    {
        return verboseBox.isSelected();
    }

    public void setVisible(boolean visible)
    {
        frame.setVisible(visible);
    }

    /**
     * Calls commitText only on the three history-backed fields; checkboxes, file paths and the
     * page text are left as they are.
     */
    public void reset()
    {
        sizeField.commitText();
        fontSizeField.commitText();
        titleField.commitText();
    }

    /**
     * Indexed by position throughout the class and filled by the static block below, which runs
     * before any constructor.
     */
    private static final String[] strings;
    /**
     * Reads the encoded text as length-prefixed segments: the first length is given inline, and
     * each later one is the char right after the previous segment. Two passes run with different
     * keys, each decoded segment fills the next slot, and the table is published only when the
     * second pass ends.
     */
    static
    {
        // Decodes the encoded string table, read in two parts.
        String[] table = new String[46];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0014';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 113;
            pos++;
            // Math.min clamps the final segment to the end of the text.
            String part = encoded.substring(pos, Math.min(pos + partLength, length));
            int stage = -1;
            while (true)
            {
                String decoded = decodeString(key, toXorChars(part));
                switch (stage)
                {
                    case 0:
                        table[index++] = decoded;
                        // Advancing by the segment length lands on the next length char; running
                        // past the end finishes this pass.
                        if ((pos += partLength) < length)
                        {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        strings = table;
                        break outer;

                    default:
                        table[index++] = decoded;
                        if ((pos += partLength) < length)
                        {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // First pass done: load the second encoded part with its own starting
                        // length; key 84 is set after the switch.
                        encoded = "";
                        length = "".length();
                        partLength = ')';
                        pos = -1;
                        break;
                }
                key = 84;
                pos++;
                part = encoded.substring(pos, Math.min(pos + partLength, length));
                stage = 0;
            }
        }
    }

    /**
     * A one-character input gets an extra XOR with 0x3C; longer inputs pass through unchanged, and
     * decodeString then alters the array in place.
     */
    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
        {
            c[0] ^= (char) 0x3C;
        }
        return c;
    }

    /**
     * XORs each char with the key combined with a value picked by position modulo 7, so position 8
     * uses the same value as position 1, then interns the result.
     */
    private static String decodeString(int key, char[] c)
    {
        for (int i = 0, count = c.length; i < count; i++)
        {
            char c1 = c[i];
            int j = i % 7;
            switch (j)
            {
                case 0:
                    j = 118;
                    break;
                case 1:
                    j = 54;
                    break;
                case 2:
                    j = 5;
                    break;
                case 3:
                    j = 45;
                    break;
                case 4:
                    j = 70;
                    break;
                case 5:
                    j = 103;
                    break;
                case 6:
                    j = 60;
                    break;
            }
            c[i] = (char) (c1 ^ (key ^ j));
        }
        return new String(c).intern();
    }
}
