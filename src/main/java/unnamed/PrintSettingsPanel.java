package unnamed;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Settings panel for printing. It holds a selector above a tabbed pane with a
 * general tab, a print tab with font samples and, in advanced or expert mode,
 * an options tab. The following methods select a tab:
 * <P><UL>
 * <LI><I>PrintSettingsPanel.</I><B>showGeneralTab()</B></LI>
 * <LI><I>PrintSettingsPanel.</I><B>showOptionsTab()</B></LI>
 * </UL></P>
 */
class PrintSettingsPanel extends BasePanel {
    /**
     * The owning application state.
     */
    final AppState appState;
    /**
     * The tabs of this panel.
     */
    private JTabbedPane tabs;
    /**
     * Scroll pane holding the print panel with the font samples.
     */
    private JComponent fontTable;
    /**
     * Font sample fields, one per style combination.
     */
    private ScaledFontTextField[] fontSizes = new ScaledFontTextField[4];
    /**
     * Selector shown above the tabs and passed to the rows of the tabs.
     */
    private FieldSelectorComboBox generalChooser;
    /**
     * The options tab, kept for later selection. NULL if the tab is not added.
     */
    private JComponent optionsTab;

    /**
     * Creates the panel and lays out all of its tabs.
     *
     * @param state The owning application state.
     * @param frame The frame this panel belongs to.
     */
    PrintSettingsPanel(AppState state, JFrame frame) {
        super(state, frame);
        appState = state;
        FormPanel p = new FormPanel();

        FormPanel b = new FormPanel();
        b.add(new CellComponent(true), 33536);
        b.addLabel(strings[5], 33280);
        b.add(new CellComponent(false), 33536);
        b.addLabel(strings[1], 33291);
        p.add(b, 34201);

        p.addLabel(strings[12], 32784);
        generalChooser = new FieldSelectorComboBox(AppState.fieldChoices, strings[6]);
        p.add(generalChooser, 32921);

        // Create the tabs
        // ---------------
        tabs = new JTabbedPane();
        tabs.addTab(strings[2], buildGeneralPanel());
        fontTable = new JScrollPane(buildPrintPanel());
        fontTable.setBorder(null);
        if (appState.isAdvancedMode() || appState.isExpertMode()) {
            tabs.addTab(strings[13], fontTable);
        } else if (appState.basicMode)
            tabs.addTab(strings[8], fontTable);
        else
            tabs.addTab(strings[4], fontTable);
        if (appState.isAdvancedMode() || appState.isExpertMode()) {
            optionsTab = buildOptionsPanel();
            tabs.addTab(strings[15], optionsTab);
        }
        p.add(tabs, 1127);
        // Add all components
        Container pane = getContentPane();
        pane.add(p, strings[7]);
        p.addButtonGroup(strings[17], strings[19], 515, this);
        p.resetConstraints();
        validate();
    }

    /*****************************************************************************
     * Library Method:  buildPrintPanel</A>
     * <BR>
     * This is the GUI construction method for the print tab that is eventually
     * placed in the tabbed pane.
     *
     * @return The completely created panel.
     ****************************************************************************/
    public JPanel buildPrintPanel() {
        FormPanel b = new FormPanel();

        addRows(b, 11, 18, true, null);

        addRows(b, 27, 32, false, generalChooser);

        addRowsFor(b, new int[]{32, 41}, false, generalChooser);

        addRowsFor(b, new int[]{33}, false, generalChooser);

        // Font settings with style samples
        // ---------------------------------------------------------------------
        FormPanel g = new FormPanel();
        int i, j;
        for (i = 86; i < 88; i++) {
            // Label, value component and editor of each font setting
            j = i == 87 ? 1024 : 0;
            g.addLabel(AppState.settings[i].label, 0x4000 | j);
            addFieldEditor(i);
            g.add(singleEditors[i].getValueComponent(), 0x418a | j);
            g.add(singleEditors[i], 0x81 | j);
        }
        FormPanel r = new FormPanel();
        r.addLabel(strings[11], 1536);
        for (i = 0; i < 4; i++)
            fontSizes[i] = (ScaledFontTextField) r
                    .add(new ScaledFontTextField(labels[i], labels[i]),
                            (i == 3 ? 1 : 0) | 8 | 2 | 0x400 | 0x80 | 0x200);
        r.resetConstraints();
        g.add(r, 387);
        // Update the samples when the font family changes
        ItemListener l = e -> {
            if (e.getSource() instanceof JCheckBox || e.getStateChange() == ItemEvent.SELECTED)
                updateFontSamples();
        };
        ((ComboBox) singleEditors[87].getValueComponent())
                .addItemListener(l);
        g.resetConstraints();
        b.add(g, 1923);

        // Add a padding row
        b.add(new JPanel(false), 1439);
        b.resetConstraints();
        return b;
    }

    /*****************************************************************************
     * Library Method:  buildGeneralPanel</A>
     * <BR>
     * This is the GUI construction method for the general tab, which holds a
     * paper size menu and the page settings.
     *
     * @return The completely created panel.
     ****************************************************************************/
    public JPanel buildGeneralPanel() {
        FormPanel b = new FormPanel();

        // Menu for choosing the paper size
        // ---------------------------------------------------------------------
        JMenuBar m = new JMenuBar();
        m.setBorder(Theme.getInstance().getDefaultBorder());
        m.add(new MnemonicMenu(65535, strings[18], 'S', null, false,
                new JMenuItem[]{
                        new ShortcutMenuItem(65535, strings[14], 'L', null, 0, 0, null)
                        , new ShortcutMenuItem(65535, strings[10], 'A', null, 0, 0, null)

                },
                e -> {
                    singleEditors[23].setSelected(
                            false);
                    singleEditors[24].setSelected(
                            false);
                    if (e.getActionCommand().equals(strings[0])) {
                        singleEditors[23].setUnselectedValue(8.5);
                        singleEditors[24].setUnselectedValue(11.0);
                    } else // Assume A4
                    {
                        singleEditors[23].setUnselectedValue(8.2677165);
                        singleEditors[24].setUnselectedValue(11.69291336);
                    }
                }));
        m.setMinimumSize(m.getPreferredSize());
        b.add(m, 33289);

        addRows(b, 23, 27, false, generalChooser);

        // Add a padding row
        b.add(new JPanel(false), 1055);
        b.resetConstraints();
        return b;
    }

    /*****************************************************************************
     * Library Method:  applyChanges[OVERRIDE]</A>
     * <BR>
     * Hands this panel to the action router.
     ****************************************************************************/
    @Override
    public void applyChanges() {
        ActionRouter.dispatch(strings[16], this, true);
    }

    /*****************************************************************************
     * Library Method:  reload[OVERRIDE]</A>
     * <BR>
     * Same as the superclass method, except that the
     * <I>fontUpdatesSuppressed</I> flag is set meanwhile so that the font
     * samples are updated only once afterwards.
     ****************************************************************************/
    @Override
    public void reload(boolean param) {
        fontUpdatesSuppressed = true;
        super.reload(param);
        fontUpdatesSuppressed = false;
        updateFontSamples();
    }

    /*****************************************************************************
     * Library Method:  beforeSave[OVERRIDE]</A>
     * <BR>
     * Sets the change state of the application.
     ****************************************************************************/
    @Override
    public void beforeSave() {
        appState.setChangeState(2);
    }

    /*****************************************************************************
     * Library Method:  showGeneralTab</A>
     * <BR>
     * Selects the print tab.
     ****************************************************************************/
    public void showGeneralTab() {
        tabs.setSelectedComponent(fontTable);
    }

    /*****************************************************************************
     * Library Method:  showOptionsTab</A>
     * <BR>
     * Selects the options tab.
     ****************************************************************************/
    public void showOptionsTab() {
        tabs.setSelectedComponent(optionsTab);
    }

    /*****************************************************************************
     * Library Method:  updateFontSamples</A>
     * <BR>
     * Sets the font family selected in setting 87 on the font samples, one
     * style each, and repaints them.
     ****************************************************************************/
    public void updateFontSamples() {
        if (fontUpdatesSuppressed || singleEditors[87] == null)
            return;
        final String name = (String) ((EditableValue) singleEditors[87].getValueComponent()).getValue2();
        for (int i = 0; i < 4; i++) {
            fontSizes[i].setFont(new Font(name, ((i & 1) == 0 ? Font.PLAIN : Font.BOLD) | ((i & 2) == 0 ? Font.PLAIN : Font.ITALIC), fontSizes[i].getFont().getSize()));
            fontSizes[i].repaint();
        }
        fontTable.revalidate();
    }

    /*****************************************************************************
     * Library Method:  buildOptionsPanel</A>
     * <BR>
     * This is the GUI construction method for the options tab, which is only
     * added in advanced or expert mode.
     *
     * @return The completely created panel.
     ****************************************************************************/
    public JPanel buildOptionsPanel() {
        FormPanel b = new FormPanel();

        addRowsFor(b, new int[]{34, 35, 21},
                true, generalChooser);

        b.addLabel(strings[3], 33801);
        addRows(b, 36, 38, false, generalChooser);

        b.addLabel(strings[9], 33801);
        addRows(b, 84, 86, false, generalChooser);

        // Add a padding row
        b.add(new JPanel(false), 1439);
        b.resetConstraints();
        return b;
    }

    @Override
    public void refreshValues() {
        super.refreshValues();
        updateFontSamples();
    }

    private static final String[] strings;
    /**
     * Set while reloading so that the font samples are not updated meanwhile.
     */
    private boolean fontUpdatesSuppressed;

    private static final char[] toCharArrayKeyed(String text) {
        char[] refChars = text.toCharArray();
        if (refChars.length == 1)
            refChars[0] ^= 27;
        return refChars;
    }

    static {
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            int key = 54;
            pos++;
            String part = encoded.substring(pos, Math.min(pos + partLength, length));
            int stage = -1;
            while (true) {
                String value = decodeChars(key, toCharArrayKeyed(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0014';
                        pos = -1;
                        break;
                }
                key = 113;
                pos++;
                part = encoded.substring(pos, Math.min(pos + partLength, length));
                stage = 0;
            }
        }
    }

    private static String decodeChars(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int keyChar;
            switch (index % 7) {
                case 0:
                    keyChar = 1;
                    break;
                case 1:
                    keyChar = 52;
                    break;
                case 2:
                    keyChar = 115;
                    break;
                case 3:
                    keyChar = 108;
                    break;
                case 4:
                    keyChar = 34;
                    break;
                case 5:
                    keyChar = 30;
                    break;
                default:
                    keyChar = 27;
            }
            chars[index] = (char) (chars[index] ^ (key ^ keyChar));
        }
        return (new String(chars)).intern();
    }
}
