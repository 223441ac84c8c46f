/*
 * Builds a tabbed appearance settings panel and keeps a private preview color scheme in sync with
 * its editors. The constructor adds tabs according to the owner's advanced, expert and full-layout
 * modes. Each tab builder registers editors by setting index in the inherited singleEditors and
 * tableEditors arrays. Color settings 42 to 65 flow from their editors into the preview AppState
 * through applyToScheme, which runs on apply, after a menu pick and after a file import; the same
 * range can be exported to and imported from XML files through file choosers cached on the owner.
 * The fontUpdating and gradientUpdating flags suppress preview refreshes while setVisible loads
 * values.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds on the base panel's singleEditors, tableEditors, loading flag and save/reload cycle; the
 * overrides below hook this panel's previews and scheme selection into that cycle.
 */
class AppearancePanel extends BasePanel {

    public JComboBox<String> schemeBox;
    public JTabbedPane tabs;
    public JTabbedPane subTabs;
    public JComponent schemeTab;
    public JComponent generalTab;
    public JComponent fontTab;
    public JComponent guiTab;
    public JComponent iconsTab;
    public JComponent basicTab;
    public JComponent iconSubTab;
    public ValueTablePanel schemeTable;
    public CardLayout cardLayout;
    public JPanel cardPanel;
    /**
     * One DetailTabs per format index, created in buildSchemeCards; each is registered as a card
     * under TypeRegistry.getKey(i).
     */
    public DetailTabs[] schemeEditors = new DetailTabs[AppState.formatCount];
    /**
     * onShown skips null entries here, and dispose passes every slot to
     * AppState.removeRowListener.
     */
    public EntryListPanel[] previews = new EntryListPanel[AppState.formatCount];

    /**
     * Index bits pick the sample style in updateFontPreviews: bit 0 adds bold and bit 1 adds
     * italic, so index 3 shows bold italic.
     */
    private AntialiasTextField[] fontSamples = new AntialiasTextField[4];
    /**
     * True only while setVisible runs the base class's setVisible, so font listeners fired by
     * loaded values return early from updateFontPreviews.
     */
    private boolean fontUpdating;
    /**
     * Base colors for the gradient swatches; the array length also sizes swatches, and only the
     * last swatch gets the low flag bit in buildGradientPanel.
     */
    private Color[] swatchColors = {
        Color.ORANGE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE
    };
    private GradientSwatch[] swatches = new GradientSwatch[swatchColors.length];
    private boolean gradientUpdating;
    /**
     * Created only by buildSchemeButtons, which runs only inside the GUI tab, so the constructor
     * checks it for null before filling it.
     */
    private ActionPopupMenu<?> colorMenu;
    /**
     * Handles picks from the color scheme menu. A null data value comes from the first item that
     * rebuildSchemeMenu adds and selects editors 42 to 65; a SchemeFile loads that file into them.
     * Any other source or data returns before applyToScheme, so the preview is untouched.
     */
    private ActionListener schemeMenuListener = event -> {
        Object source = event.getSource();
        if (!(source instanceof DataMenuItem)) {
            return;
        }
        Object data = ((DataMenuItem) source).getData();
        if (data == null) {
            // Same loading bracket that loadSchemeFile puts around its bulk editor changes.
            loading = true;
            // Range 42 to 65 is the color scheme block that applyToScheme, writeFieldsToXml and
            // loadFromElement also cover.
            for (int i = 42; i < 66; i++) {
                singleEditors[i].setSelected(true);
            }
            loading = false;
        } else if (data instanceof SchemeFile) {
            // Load errors are reported relative to this panel rather than a file chooser.
            loadSchemeFile(((SchemeFile) data).getFile(), AppearancePanel.this);
        } else {
            return;
        }
        applyToScheme();
    };

    /**
     * previewPane and previewScheme are created together in buildPreviewArea and exist only when
     * the GUI tab was built.
     */
    private EditorConstants previewPane;
    private AppState previewScheme;
    /**
     * Last look-and-feel that applied or matched the current one; the selector reverts to it when
     * applying a new choice returns null.
     */
    private LookAndFeelItem selectedLaf;
    /**
     * Set around programmatic selection changes so the selector's item listener ignores them.
     */
    private boolean lafUpdating;

    final AppState owner;
    /**
     * Display texts, keys and action commands used by fixed position throughout the panel, filled
     * once by the static initializer below.
     */
    private static final String[] strings;

    static {

        // Walks the source in chunks, starting with length 37 and then using the character after
        // each chunk as the next length, runs each chunk through xorFirstChar and decryptString,
        // and collects the results; a second pass with key 97 finishes and publishes the array
        // into strings.
        String source = "";
        int sourceLength = source.length();
        String[] data = new String[64];
        java.util.Arrays.fill(data, "");
        int count = 0;
        int chunkLength = 37;
        int index = -1;
        outer:
        for (;;) {
            ++index;
            String chunk = source.substring(index, Math.min(index + chunkLength, sourceLength));
            int key = 2;
            int state = -1;
            for (;;) {
                String value = decryptString(key, xorFirstChar(chunk));
                switch (state) {
                case 0:
                    data[count++] = value;
                    index += chunkLength;
                    if (index < sourceLength) {
                        chunkLength = source.charAt(index);
                        break;
                    }
                    strings = data;
                    break outer;
                default:
                    data[count++] = value;
                    index += chunkLength;
                    if (index < sourceLength) {
                        chunkLength = source.charAt(index);
                        continue outer;
                    }
                    source = "";
                    sourceLength = source.length();
                    chunkLength = 4;
                    index = -1;
                    break;
                }
                key = 97;
                ++index;
                chunk = source.substring(index, Math.min(index + chunkLength, sourceLength));
                state = 0;
            }
        }
    }

    /**
     * Builds schemeTab first, which creates schemeBox; isModified, saveValues and hasCustomScheme
     * read that box later. The other tabs are optional, so guiTab, fontTab, basicTab and iconsTab
     * can stay null, and their show methods only make sense when the tab exists.
     */
    AppearancePanel(AppState owner, JFrame parent) {
        super(owner, parent);
        this.owner = owner;
        setDoublePack(true);
        FormPanel gb = new FormPanel();
        gb.add(new CellComponent(true), 33536);
        gb.addLabel(strings[57], 33280);
        gb.add(new CellComponent(false), 33536);
        gb.addLabel(strings[53], 33291);
        tabs = new JTabbedPane();
        schemeTab = buildSchemeSelector();
        tabs.addTab(strings[11], schemeTab);
        generalTab = buildGeneralPanel();
        tabs.addTab(strings[17], generalTab);
        // Only the GUI tab builds the preview area, the gradient swatches and the scheme buttons,
        // so those exist only in advanced mode.
        if (owner.isAdvancedMode()) {
            guiTab = new JScrollPane(buildGuiTab(parent));
            guiTab.setBorder(null);
            tabs.addTab(strings[51], guiTab);
        }
        // Full layout gets the font tab, otherwise the basic tab; both call addSliderRow for
        // setting 38, so that editor exists either way.
        if (owner.hasFullLayout()) {
            fontTab = new JScrollPane(buildFontTab());
            fontTab.setBorder(null);
            tabs.addTab(strings[54], fontTab);
        } else {
            basicTab = buildBasicPanel();
            tabs.addTab(strings[39], basicTab);
        }
        // The icon tab's extended variant, with no third sub tab, is used only in expert mode.
        if (owner.isAdvancedMode() || owner.isExpertMode()) {
            tabs.addTab(strings[36], buildHelpPanel());
            iconsTab = buildSchemeTabs(owner.isExpertMode());
            tabs.addTab(strings[2], iconsTab);
        }
        if (owner.isAdvancedMode()) {
            tabs.addTab(strings[13], buildEffectsPanel());
        }
        if (owner.isExpertMode()) {
            tabs.addTab(strings[6], buildGridPanel());
        }
        // Assemble the main dialog content
        gb.add(tabs, 33895);
        Container content = getContentPane();
        content.add(gb, strings[40]);
        gb.addButtonGroup(strings[24], strings[35],
                515, this);
        gb.resetConstraints();
        // Populate custom color scheme load menu
        if (colorMenu != null) {
            // Loads the scheme cache before the first rebuild so the menu lists cached schemes
            // before the button is ever clicked.
            ModCache.load();
            rebuildSchemeMenu();
        }
    }
/**
 * Creates the editor for setting id and lays out a row with its label, its slider and a value
 * label that starts at the property's lowerBound until the LabelChangeListener updates it. The
 * editor component itself goes on the next line of gb, with the dropdown flag setting the low bit.
 * Setting id must be a ColorProperty whose value component is a JSlider, or the casts throw
 * ClassCastException.
 */
public void addSliderRow(int id, FormPanel gb, boolean slider, boolean dropdown) {
    FormPanel row = new FormPanel();
    row.addLabel(AppState.settings[id].label, 34048);
    addEditor(id);
    row.add(singleEditors[id].getValueComponent(), 34058);
    JLabel valueLabel = new JLabel(String.valueOf(((ColorProperty) AppState.settings[id]).lowerBound));
    row.add(valueLabel, 33921);
    ((JSlider) singleEditors[id].getValueComponent()).addChangeListener(new LabelChangeListener(valueLabel, slider));
    gb.add(row, 1930);
    gb.add(singleEditors[id], (dropdown ? 1 : 0) | 0x8000 | 0x80 | 0x400 | 0x200);
    row.resetConstraints();
}
/**
 * Settings 102 and 103 always get label, value and editor cells; setting 104 is added only when
 * Platform.isWindows() is true.
 */
public JComponent buildEffectsPanel() {
    FormPanel gb = new FormPanel();
    addFieldEditor(102);
    gb.addLabel(AppState.settings[102].label, 34305);
    gb.add(singleEditors[102].getValueComponent(), 10);
    gb.add(singleEditors[102], 129);
    addFieldEditor(103);
    gb.addLabel(AppState.settings[103].label, 34305);
    gb.add(singleEditors[103].getValueComponent(), 10);
    gb.add(singleEditors[103], 129);
    if (Platform.isWindows()) {
        addFieldEditor(104);
        gb.addLabel(AppState.settings[104].label, 34305);
        gb.add(singleEditors[104].getValueComponent(), 10);
        gb.add(singleEditors[104], 129);
    }
    // Padding
    gb.addSpacer(25);
    gb.resetConstraints();
    return gb;
}

@Override
public void applyChanges() {
    // Apply only pushes editor values into the preview scheme; persisting values goes through
    // saveValues and the base class.
    applyToScheme();
}

@Override
public void addSizedTableCell(int settingIndex, int schemeIndex, int cellFlags) {
    if (AppState.tableProperties[settingIndex].type == 3) {
        ChangeNotifyingTextField field = new ChangeNotifyingTextField(AppearancePanel.this, cellFlags, false, schemeIndex, AppState.tableProperties[settingIndex].label);
        tableEditors[schemeIndex][settingIndex] = new CellComponent(field);
    } else {
        super.addSizedTableCell(settingIndex, schemeIndex, cellFlags);
    }
}

/**
 * Lays out rows for settings 0 to 11 through addRows, then builds setting 40's slider row inline
 * like addSliderRow but with the one-argument LabelChangeListener, and spans that row over six
 * columns.
 */
public JPanel buildGeneralPanel() {
    FormPanel gb = new FormPanel();
    addRows(gb, 0, 11, true, null);
    FormPanel row = new FormPanel();
    row.addLabel(AppState.settings[40].label, 34048);
    addEditor(40);
    row.add(singleEditors[40].getValueComponent(), 34058);
    JLabel valueLabel = new JLabel(String.valueOf(((ColorProperty) AppState.settings[40]).lowerBound));
    row.add(valueLabel, 33921);
    ((JSlider) singleEditors[40].getValueComponent()).addChangeListener(new LabelChangeListener(valueLabel));
    row.resetConstraints();
    gb.addSpanned(row, 16770, 6);
    gb.add(singleEditors[40], 32897);
    // Add padding
    gb.add(new JPanel(false), 1439);
    gb.resetConstraints();
    return gb;
}
/**
 * Adds settings 93 to 101 inclusive as label, value and editor cells; only the first row also gets
 * bit 512 on each cell, so the label flags for i equal to 93 are 0x4000 or 512, which is 0x4200.
 */
public JComponent buildGridPanel() {
    FormPanel gb = new FormPanel();
    for (int i = 93; i <= 101; i++) {
        addFieldEditor(i);
        gb.addLabel(AppState.settings[i].label, 0x4000 | (i == 93 ? 512 : 0));
        gb.add(singleEditors[i].getValueComponent(), 0x8a | (i == 93 ? 512 : 0));
        gb.add(singleEditors[i], 0x81 | (i == 93 ? 512 : 0));
    }
    // Padding
    gb.addSpacer(25);
    gb.resetConstraints();
    return gb;
}
@Override
public void dispose() {
    // Base disposal runs first; then every preview slot is removed from the row listeners,
    // formatCount times.
    super.dispose();
    // Free previews
    for (int i = 0; i < AppState.formatCount; i++) {
        AppState.removeRowListener(previews[i]);
    }
}

/**
 * One table cell, setting 49, for the given scheme, followed by a filler panel.
 */
public JPanel buildSpacingPanel(int schemeIndex) {
    FormPanel gb = new FormPanel();
    gb.addLabel(strings[28], 523);
    addTableCell(49, schemeIndex);
    gb.add(tableEditors[schemeIndex][49].getValueComponent(), 33034);
    gb.add(tableEditors[schemeIndex][49], 32897);
    gb.add(new JPanel(false), 1433);
    gb.resetConstraints();
    return gb;
}

/**
 * Shows cell 55 only in expert mode, then a grid of two table cells per color field. headerFlag
 * stays 512 unless the expert row was added, so bit 512 lands on whichever row comes first.
 */
public JComponent buildFieldsPanel(int schemeIndex) {
    FormPanel gb = new FormPanel();
    addSizedTableCell(55, schemeIndex, 10);
    int headerFlag = 512;
    if (owner.isExpertMode()) {
        gb.addLabel(AppState.tableProperties[55].label, 17152);
        gb.addSpanned(tableEditors[schemeIndex][55].getValueComponent(), 33674, 3);
        gb.add(tableEditors[schemeIndex][55], 17025);
        headerFlag = 0;
    }
    // Scheme index 3 gets an extra explanatory text above the field grid.
    if (schemeIndex == 3) {
        gb.add(new LabelTextArea(strings[48]), 523);
    }
    gb.addLabel("", 0x4500 | headerFlag);
    gb.addLabel(strings[60], 0x480 | headerFlag, 2);
    gb.addLabel(strings[42], 0x481 | headerFlag);
    for (int i = 0; i < AppState.colorFieldIndices.length; i++) {
        // Fields at offsets 28 and 38 are only shown where the scheme supports all fields
        if (TypeRegistry.isErrorKind(schemeIndex) || AppState.colorFieldIndices[i] != 28 && AppState.colorFieldIndices[i] != 38) {
            // Every row but the last one in colorFieldIndices gets bit 1024.
            int rowFlag = i < AppState.colorFieldIndices.length - 1 ? 1024 : 0;
            gb.addLabel(AppState.colorLabels[i], 0x4100 | rowFlag);
            // Each color field offset maps to table settings offset+3 and offset+4; for example
            // offset 28 yields cells 31 and 32.
            int offset = AppState.colorFieldIndices[i];
            addSizedTableCell(offset + 3, schemeIndex, 10);
            gb.add(tableEditors[schemeIndex][offset + 3].getValueComponent(), 0x818a | rowFlag);
            gb.add(tableEditors[schemeIndex][offset + 3], 0x4080 | rowFlag);
            addSizedTableCell(offset + 4, schemeIndex, 10);
            gb.add(tableEditors[schemeIndex][offset + 4].getValueComponent(), 0x818a | rowFlag);
            gb.add(tableEditors[schemeIndex][offset + 4], 0x4081 | rowFlag);
        }
    }
    gb.add(new JPanel(false), 1439);
    gb.resetConstraints();
    return gb;
}

public void showDialog() {
    // Routes through ActionRouter with a fixed key and this panel rather than opening the dialog
    // itself.
    ActionRouter.navigate(strings[32], this, true);
}

/**
 * Table setting 48 for the scheme, with its value component wrapped in a scroll pane under the
 * editor.
 */
public JPanel buildHistoryPanel(int schemeIndex) {
    FormPanel gb = new FormPanel();
    gb.addLabel(strings[31], 523);
    gb.addLabel(AppState.tableProperties[48].label, 34048);
    addTableCell(48, schemeIndex);
    gb.add(tableEditors[schemeIndex][48], 33929);
    gb.add(new JScrollPane(tableEditors[schemeIndex][48].getValueComponent()), 32799);
    gb.resetConstraints();
    return gb;
}

@Override
public boolean isModified() {
    if (super.isModified()) {
        return true;
    }
    if (!owner.isAdvancedMode() && !owner.isExpertMode()) {
        return schemeBox.getSelectedIndex() != owner.selectedScheme;
    }
    return false;
}

/**
 * Table settings 59 and 60 for the given scheme; setting 60's value spans two columns.
 */
public JPanel buildBasicPanelFor(int schemeIndex) {
    FormPanel gb = new FormPanel();
    gb.addLabel(strings[37], 523);
    addSizedTableCell(59, schemeIndex, 10);
    gb.addLabel(AppState.tableProperties[59].label, 16896);
    gb.add(tableEditors[schemeIndex][59].getValueComponent(), 33674);
    gb.add(tableEditors[schemeIndex][59], 17025);
    addSizedTableCell(60, schemeIndex, 10);
    gb.addLabel(AppState.tableProperties[60].label, 1547);
    gb.addSpanned(tableEditors[schemeIndex][60].getValueComponent(), 266, 2);
    gb.add(tableEditors[schemeIndex][60], 16513);
    // Padding
    gb.add(new JPanel(false), 1439);
    gb.resetConstraints();
    return gb;
}
/**
 * Adds items in format order so the combo index equals the scheme index used by tableEditors,
 * schemeEditors and owner.selectedScheme.
 */
public JPanel buildSchemeSelector() {
    FormPanel gb = new FormPanel();
    String stateLabel = strings[14];
    gb.addLabel(stateLabel, 33296);
    schemeBox = new ComboBoxField<>(stateLabel);
    for (int i = 0; i < AppState.formatCount; i++) {
        schemeBox.addItem(TypeRegistry.getKey(i));
    }
    gb.add(schemeBox, 33433);
    // The cards and their item listener are created after the items are added, so adding items
    // does not reach that listener.
    gb.add(buildSchemeCards(schemeBox), 34279);
    gb.resetConstraints();
    return gb;
}
/**
 * Card names equal the combo items, so the listener and setVisible can show a card by
 * TypeRegistry.getKey.
 */
public JPanel buildSchemeCards(JComboBox<String> selector) {
    cardPanel = new JPanel(false);
    cardLayout = new CardLayout();
    cardPanel.setLayout(cardLayout);
    selector.addItemListener(new SchemeCardListener(AppearancePanel.this, cardPanel, cardLayout));
    // Add panels for each scheme
    for (int i = 0; i < AppState.formatCount; i++) {
        schemeEditors[i] = new DetailTabs(AppearancePanel.this, i);
        cardPanel.add(schemeEditors[i], TypeRegistry.getKey(i));
    }
    return cardPanel;
}

public void applyEntry(String text, int schemeIndex) {
    // Parses the text into this scheme's row of table editors through AppState.applySettings.
    AppState.applySettings(owner, text, tableEditors[schemeIndex]);
}
@Override
public void setVisible(boolean visible) {
    // Select current scheme if activated
    if (visible) {
        if (schemeBox != null) {
            schemeBox.setSelectedIndex(owner.selectedScheme);
            cardLayout.show(cardPanel, TypeRegistry.getKey(owner.selectedScheme));
        }
    }
    // Suppress preview updates while the values are loaded
    fontUpdating = true;
    gradientUpdating = true;
    super.setVisible(visible);
    fontUpdating = false;
    gradientUpdating = false;
    // Refresh previews
    updateFontPreviews();
    updateGradientPreviews();
}
/**
 * Builds icon sub tabs for settings 90, 91 and optionally 92. The extended variant uses different
 * descriptions and omits the third tab, leaving iconSubTab null. Setting 91's value component must
 * be a ValueTablePanel for the schemeTable cast.
 */
public JComponent buildSchemeTabs(boolean extended) {
    JPanel iconPanel = new JPanel(new BorderLayout());
    subTabs = new JTabbedPane();
    iconPanel.add(subTabs);
    FormPanel gb = new FormPanel();
    String setsDescription;
    if (extended) {
        setsDescription = strings[58];
    } else {
        setsDescription = strings[16];
    }
    gb.add(new LabelTextArea(setsDescription), 523);
    addFieldEditor(90);
    gb.add(singleEditors[90].getValueComponent(), 32799);
    gb.resetConstraints();
    subTabs.addTab(strings[10], gb);
    gb = new FormPanel();
    String baseSetDescription;
    if (extended) {
        baseSetDescription = strings[33];
    } else {
        baseSetDescription = strings[3];
    }
    gb.add(new LabelTextArea(baseSetDescription), 523);
    addFieldEditor(91);
    schemeTable = (ValueTablePanel) singleEditors[91].getValueComponent();
    gb.add(singleEditors[91].getValueComponent(), 32799);
    gb.resetConstraints();
    subTabs.addTab(strings[43], gb);
    if (!extended) {
        gb = new FormPanel();
        String tileConfigDescription = strings[5];
        gb.add(new LabelTextArea(tileConfigDescription), 523);
        addFieldEditor(92);
        gb.add(singleEditors[92].getValueComponent(), 32799);
        gb.resetConstraints();
        subTabs.addTab(strings[55], gb);
        iconSubTab = gb;
    }
    return iconPanel;
}
@Override
public void saveValues() {
    // Stores the combo index on the owner before the base class saves the editor values.
    owner.selectedScheme = schemeBox.getSelectedIndex();
    super.saveValues();
}
@Override
public void onShown() {
    if (previews == null) {
        return;
    }
    for (EntryListPanel preview : previews) {
        if (preview != null) {
            preview.selectCurrent();
        }
    }
}
@Override
public void beforeSave() {
    // Marks the owner with change state 1 ahead of saving.
    owner.setChangeState(1);
}

public void showGuiTab() {
    tabs.setSelectedComponent(guiTab);
}
public void showGeneralTab() {
    tabs.setSelectedComponent(generalTab);
}
public void showFontTab() {
    tabs.setSelectedComponent(fontTab);
}
public void showSchemeTab() {
    tabs.setSelectedComponent(schemeTab);
}
public void showIconsTab() {
    tabs.setSelectedComponent(iconsTab);
}
/**
 * Selects the outer icons tab first so the inner selection is visible; iconSubTab is null in the
 * extended variant.
 */
public void showIconSubTab() {
    tabs.setSelectedComponent(iconsTab);
    subTabs.setSelectedComponent(iconSubTab);
}

/**
 * Two description texts, then setting 89 with its value in a half-width scroll pane.
 */
public JPanel buildHelpPanel() {
    FormPanel gb = new FormPanel();
    gb.add(new LabelTextArea(strings[23]), 523);
    gb.add(new LabelTextArea(strings[44]), 11);
    gb.addLabel(AppState.settings[89].label, 34048);
    addFieldEditor(89);
    gb.add(singleEditors[89], 33929);
    gb.add(new HalfWidthScrollPane(singleEditors[89].getValueComponent()), 32799);
    gb.resetConstraints();
    return gb;
}
@Override
public void reload(boolean inConstructor) {
    // Refreshes the font samples after the base reload; updateFontPreviews returns early if the
    // font tab was never built.
    super.reload(inConstructor);
    updateFontPreviews();
}
/**
 * Builds the scheme menu button plus export and import buttons. The menu is rebuilt on a click
 * only when ModCache.load reports true, then opens just below the button.
 */
private JPanel buildSchemeButtons() {
    FormPanel gb = new FormPanel();
    gb.addLabel(strings[45], 1280);
    // Button to load color schemes
    colorMenu = new ActionPopupMenu<>();
    JButton colorButton = new JButton(strings[1]);
    colorButton.setIcon(IconLoader.getIcon(IconKind.SMALL_MENU));
    // The value 10 is SwingConstants.LEADING, which places the text before the icon.
    colorButton.setHorizontalTextPosition(10);
    colorButton.setContentAreaFilled(false);
    colorButton.addActionListener(event -> {
        Component clicked = (Component) event.getSource();
        Dimension size = clicked.getSize();
        if (ModCache.load()) {
            rebuildSchemeMenu();
        }
        // Show color scheme menu
        colorMenu.show(clicked, 0, size.height);
    });
    gb.add(colorButton, 1024);
    // Button to export the scheme
    JButton exportButton = new JButton(strings[63]);
    exportButton.addActionListener(event -> showSaveDialog(AppearancePanel.this));
    gb.add(exportButton, 1024);
    // Button to import the scheme
    JButton importButton = new JButton(strings[12]);
    importButton.addActionListener(event -> showLoadDialog(AppearancePanel.this));
    gb.add(importButton, 33800);
    gb.resetConstraints();
    return gb;
}

/**
 * The items list mirrors the combo order so selectCurrentLaf can match by class name. The listener
 * ignores programmatic changes and deselect events and applies the choice later on the event
 * thread. A null result from applyLaf reverts the box to selectedLaf under lafUpdating; otherwise
 * the choice is remembered. A look-and-feel listener resyncs the box when the setting changes
 * elsewhere.
 */
private JComponent buildLafSelector() {
    JComboBox<LookAndFeelItem> box = new ComboBoxField<>(true, strings[46]);
    List<LookAndFeelItem> items = new ArrayList<>();
    for (UIManager.LookAndFeelInfo info : ActionRouter.getLafInfos()) {
        LookAndFeelItem item = new LookAndFeelItem(info.getName(), info.getClassName());
        items.add(item);
        box.addItem(item);
    }
    box.addItemListener(event -> {
        if (lafUpdating) {
            return;
        }
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        LookAndFeelItem item = (LookAndFeelItem) event.getItem();
        SwingUtilities.invokeLater(() -> {
            if (ActionRouter.getSettings().applyLaf(item.className, item.name,
                    AppearancePanel.this) == null) {
                if (selectedLaf != null) {
                    lafUpdating = true;
                    box.setSelectedItem(selectedLaf);
                    lafUpdating = false;
                }
            } else {
                selectedLaf = item;
            }
        });
    });
    selectCurrentLaf(box, items);
    ActionRouter.getSettings().addLafListener(event ->
            selectCurrentLaf(box, items));
    return box;
}

/**
 * Falls back to the first item when nothing is remembered yet, then selects the item whose class
 * name equals the current name; with no match the box selection stays unchanged, and with an empty
 * list nothing happens.
 */
private void selectCurrentLaf(JComboBox<LookAndFeelItem> box, List<LookAndFeelItem> items) {
    String current = ActionRouter.getSettings().getCurrentLafName();
    if (selectedLaf == null && items.size() > 0) {
        selectedLaf = items.get(0);
    }
    for (LookAndFeelItem item : items) {
        if (item.className.equals(current)) {
            selectedLaf = item;
            box.setSelectedItem(item);
            return;
        }
    }
}

/**
 * Description text plus setting 38's slider row, for layouts without the font tab.
 */
private JPanel buildBasicPanel() {
    FormPanel gb = new FormPanel();
    gb.add(new LabelTextArea(strings[21]), 523);
    addSliderRow(38, gb, false, true);
    // Padding
    gb.add(new JPanel(false), 1 | 2 | 4 | 8 | 16);
    gb.resetConstraints();
    return gb;
}
/**
 * Creates a separate AppState(4) in mode 3, attached to the owner, as the target of applyToScheme,
 * and a preview pane that renders it. The pane uses the parent's graphics configuration only when
 * a parent is given.
 */
private JPanel buildPreviewArea(Component parent) {
    FormPanel gb = new FormPanel();
    gb.addLabel(strings[59], 1280);
    previewScheme = new AppState(4);
    previewScheme.setMode(3);
    previewScheme.attachTo(owner);
    previewScheme.addListener(new ChangeHandler(AppearancePanel.this));
    previewPane = new EditorConstants(previewScheme, new RecordHandler(AppearancePanel.this), false, true, strings[18]);
    if (parent != null) {
        previewPane.setGraphicsConfig(parent.getGraphicsConfiguration());
    }
    // Sample text for the preview
    char[] large = strings[4].toCharArray();
    large[0] = 0xb9;
    large[1] = 0xb9;
    large[2] = 0xb1;
    // Same length as large, so setSampleText receives parallel arrays; entries after the first
    // three stay zero.
    char[] small = new char[large.length];
    small[0] = 512;
    small[1] = 512;
    small[2] = 512;
    previewPane.setSampleText(large, small, large.length, null, false, false);
    gb.add(previewPane, 1058);
    gb.resetConstraints();
    return gb;
}
/**
 * Slider 83 on top, then two headed groups of settings from 66 and from 77, then font choice 88
 * and setting 20 beside four style samples, then sliders 38 and 39.
 */
private JPanel buildFontTab() {
    FormPanel gb = new FormPanel();
    FormPanel row = new FormPanel();
    addSliderRow(83, row, true, true);
    row.resetConstraints();
    gb.add(row, 16771);
    gb.addLabel(strings[61], 34313);
    addRows(gb, 66, 77, false, null);
    gb.addLabel(strings[49], 33801);
    addRows(gb, 77, 83, false, null);
    row = new FormPanel();
    row.addLabel(AppState.settings[88].label, 17936);
    addFieldEditor(88);
    row.add(singleEditors[88].getValueComponent(), 18402);
    row.add(singleEditors[88], 18064);
    // singleEditors[20] is read right after, so this call must fill that slot.
    addLabel(20);
    row.add(singleEditors[20].getValueComponent(), 17816);
    row.add(singleEditors[20], 17553);
    FormPanel samples = new FormPanel();
    samples.addLabel(strings[56], 1536);
    for (int i = 0; i < 4; i++) {
        fontSamples[i] = (AntialiasTextField) samples.add(new AntialiasTextField(AppearancePanel.this,
                labels[i], labels[i]), (i == 3 ? 1 : 0) | 0x4000 | 8 | 2 | 0x80 | 0x400 | 0x200);
    }
    samples.resetConstraints();
    row.add(samples, 395);
    // A checkbox change updates on both select and deselect, while the combo updates only on
    // SELECTED, so one font change causes one refresh instead of two.
    ItemListener fontListener = event -> {
        if (event.getSource() instanceof JCheckBox
                || event.getStateChange() == ItemEvent.SELECTED) {
            updateFontPreviews();
        }
    };
    ((ComboBox) singleEditors[88].getValueComponent()).addItemListener(fontListener);
    ((CheckBox) singleEditors[20].getValueComponent()).addItemListener(fontListener);
    row.resetConstraints();
    gb.add(row, 16771);
    FormPanel sliders = new FormPanel();
    addSliderRow(38, sliders, false, true);
    addSliderRow(39, sliders, false, true);
    sliders.resetConstraints();
    gb.add(sliders, 16771);
    // Padding
    gb.add(new JPanel(false), 1433);
    gb.resetConstraints();
    return gb;
}
/**
 * Look-and-feel row, setting 22, then three groups of color settings starting at 42, 63 and 56,
 * followed by the preview, gradient and scheme button panels placed at grid column 5.
 */
private JPanel buildGuiTab(Component parent) {
    FormPanel gb = new FormPanel();
    // Look and feel selection on top
    FormPanel row = new FormPanel();
    row.add(new JLabel(strings[20]), 33552);
    row.add(buildLafSelector(), 33305);
    gb.add(row, 17795);
    addLabel(22);
    row = new FormPanel();
    row.add(singleEditors[22].getValueComponent(), 33040);
    row.add(singleEditors[22], 32921);
    row.resetConstraints();
    gb.add(row, 17795);
    gb.addLabel(strings[34], 33801);
    addRows(gb, 42, 56, false, null);
    addRows(gb, 63, 65, false, null);
    gb.addLabel(strings[27], 34313);
    addRows(gb, 56, 63, false, null);
    // Add color scheme preview
    gb.addAtGridX(buildPreviewArea(parent), 907,
            5, 0);
    gb.addAtGridX(buildGradientPanel(), 907,
            5, 0);
    // Color scheme buttons
    gb.addAtGridX(buildSchemeButtons(), 1931,
            5, 0);
    // Padding
    gb.add(new JPanel(false), 1433);
    gb.resetConstraints();
    return gb;
}

/**
 * Setting 65's slider drives both its value label and the shade of every swatch through two change
 * listeners.
 */
private JPanel buildGradientPanel() {
    FormPanel gb = new FormPanel();
    gb.addLabel(AppState.settings[65].label, 1280);
    addEditor(65);
    gb.add(singleEditors[65].getValueComponent(), 1314);
    JLabel fadeValue = new JLabel(String.valueOf(((ColorProperty) AppState.settings[65]).lowerBound));
    gb.add(fadeValue, 1152);
    ((JSlider) singleEditors[65].getValueComponent()).addChangeListener(
                new LabelChangeListener(fadeValue, false));
    ((JSlider) singleEditors[65].getValueComponent()).addChangeListener(event ->
            updateGradientPreviews());
    gb.add(singleEditors[65], 1152);
    gb.addLabel(strings[59], 1024);
    for (int i = 0; i < swatchColors.length; i++) {
        swatches[i] = (GradientSwatch) gb.add(new GradientSwatch(swatchColors[i]),
                (i == swatchColors.length - 1 ? 1 : 0) | 8 | 0x80 | 0x400);
    }
    gb.resetConstraints();
    return gb;
}
/**
 * For each setting in the range, a value that can't be read or is absent is skipped and leaves its
 * editor unchanged; a present value unselects the editor and sets that value. An import therefore
 * overrides only the fields the file contains.
 */
private void loadFromElement(Element element, int start, int end) throws XmlException {
    for (int i = start; i < end; i++) {
        XmlProperty setting = AppState.settings[i];
        Object value = null;
        try {
            value = setting.readValue(element);
        } catch (XmlException ex) {
            continue;
        }
        if (value == null) {
            continue;
        }
        singleEditors[i].setSelected(false);
        singleEditors[i].setUnselectedValue(value);
    }
}

/**
 * Builds a document with the root element, a name child and color fields 42 to 65, then formats it
 * with indent 2. It shows an error and returns null on either a builder or a formatting failure; a
 * null result without an error text is also returned, and the save handler treats that as failure.
 */
private String exportToXml(Component parent, String name) {
    Document doc;
    try {
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException ex) {
        MessageDialog.showError(parent, strings[22] + ex);
        return null;
    }
    Element root = doc.createElement(strings[26]);
    doc.appendChild(root);
    // Store scheme name
    XmlUtil.appendText(doc, root, strings[52], name);
    writeFieldsToXml(doc, root, 42, 66);
    // Format XML document
    String[] error = new String[1];
    String xml = XmlUtil.formatNode(doc, 2, true, error);
    if (xml == null && error[0] != null) {
        MessageDialog.showError(parent, strings[25] + error[0]);
        return null;
    }
    return xml;
}
/**
 * Only in expert mode: reads table cell 52 of the scheme chosen in the box and reports whether its
 * text contains a fixed marker; a null value gives false.
 */
private boolean hasCustomScheme() {
    if (!owner.isExpertMode()) {
        return false;
    }
    int activeScheme = schemeBox.getSelectedIndex();
    String entry = (String) ((EditableValue) tableEditors[activeScheme][52].getValueComponent()).getValue2();
    return entry != null && entry.contains(strings[7]);
}
/**
 * The parameter shadows the owner field, so this.owner is the AppState. The chooser is built only
 * once and stored on the owner, starting in the cache directory when it exists and otherwise in
 * the default directory.
 */
private void showLoadDialog(Component owner) {
    if (this.owner.schemeLoadDialog == null) {
        // Create file dialog for loading
        this.owner.schemeLoadDialog = new BaseFileChooser(
                DialogType.OPEN, owner, strings[38],
                EnumSet.noneOf(ChooserFlag.class));
        // Add filters
        this.owner.schemeLoadDialog.addChoosableFileFilter(SchemeFile.FILTER);
        // Configure the file dialog
        this.owner.schemeLoadDialog.configure();
        this.owner.schemeLoadDialog.setFileFilter(SchemeFile.FILTER);
        // Determine source directory
        File cachedDir = ModCache.getDirectory();
        if (cachedDir != null && cachedDir.exists()) {
            this.owner.schemeLoadDialog.setCurrentDirectory(cachedDir);
        } else {
            // Use default directory
            this.owner.schemeLoadDialog.setCurrentDirectory(DefaultDirectory.getCurrentFile());
        }
        // Add listeners
        this.owner.schemeLoadDialog.addActionListener(event -> {
            // Only the approve command loads; a null selection is ignored, and a failed load
            // leaves the dialog open after loadSchemeFile shows the error.
            if (event.getActionCommand().equals(strings[50])) {
                // Determine selected file
                File selectedFile = this.owner.schemeLoadDialog.getSelectedFile();
                if (selectedFile == null) {
                    return;
                }
                // Load entry
                if (loadSchemeFile(selectedFile, this.owner.schemeLoadDialog)) {
                    // Hide dialog
                    this.owner.schemeLoadDialog.setOpen(false);
                    applyToScheme();
                }
            }
        });
    }
    this.owner.schemeLoadDialog.setOpen(true);
}
/**
 * Item 0 carries null data, which schemeMenuListener treats as the reset entry; one item per
 * cached scheme follows in ModCache order, labelled by its toString.
 */
private void rebuildSchemeMenu() {
    colorMenu.removeAll();
    List<SchemeFile> schemes = ModCache.getAll();
    Object[] items = new Object[schemes.size() + 1];
    items[0] = new DataMenuItem(strings[9], (char) 0, null, null);
    for (int i = 0; i < schemes.size(); i++) {
        SchemeFile scheme = schemes.get(i);
        items[i + 1] = new DataMenuItem(scheme.toString(),
                (char) 0, null, scheme);
    }
    colorMenu.populate(items, schemeMenuListener);
}
/**
 * Parse errors report the absolute path and the parser message. A root element that doesn't match
 * the expected name surfaces as an XmlException, reported the same way. The loading flag is
 * cleared in finally even on failure, and true means only that the root element was read.
 */
private boolean loadSchemeFile(File file, Component owner) {
    // Parse XML file
    String[] error = new String[1];
    Node doc = XmlUtil.parseXmlFile(file, error);
    if (doc == null) {
        MessageDialog.showError(owner, strings[47]
                + file.getAbsolutePath()
                + strings[19] + error[0]);
        return false;
    }
    loading = true;
    try {
        Element root = XmlUtil.getRootElement((Document) doc, strings[8]);
        // Load color scheme
        loadFromElement(root, 42, 66);
    } catch (XmlException ex) {
        MessageDialog.showError(owner, strings[0]
                + file.getAbsolutePath()
                + strings[15] + ExceptionMessages.getErrorMessage(ex));
        return false;
    } finally {
        loading = false;
    }
    return true;
}
/**
 * The save chooser is built once and stored on the owner; its accessory name field is captured by
 * the listener, so later saves reuse the same field. It starts in the cache directory when that
 * exists.
 */
private void showSaveDialog(Component owner) {
    if (this.owner.schemeSaveDialog == null) {
        // Create file dialog for saving
        this.owner.schemeSaveDialog = new BaseFileChooser(
                DialogType.SAVE, owner, strings[29],
                EnumSet.noneOf(ChooserFlag.class));
        // Add filters
        this.owner.schemeSaveDialog.addChoosableFileFilter(SchemeFile.FILTER);
        // Create a name field
        FormPanel accessory = new FormPanel();
        String nameLabel = strings[62];
        accessory.addLabel(nameLabel, 33817);
        AccessibleTextField nameField = new AccessibleTextField(nameLabel);
        accessory.add(nameField, 33819);
        this.owner.schemeSaveDialog.getAccessoryPanel().add(accessory, 1415);
        // Configure the file dialog
        this.owner.schemeSaveDialog.configure();
        this.owner.schemeSaveDialog.setFileFilter(SchemeFile.FILTER);
        // Determine source directory
        File cachedDir = ModCache.getDirectory();
        if (cachedDir != null && cachedDir.exists()) {
            this.owner.schemeSaveDialog.setCurrentDirectory(cachedDir);
        } else {
            // Use default directory
            this.owner.schemeSaveDialog.setCurrentDirectory(DefaultDirectory.getCurrentFile());
        }
        // Add listeners
        this.owner.schemeSaveDialog.addActionListener(event -> {
            // Saving requires a selected file, confirmation when it lies inside the project, and a
            // non-blank trimmed name. The file is written as UTF-8; only on success is the dialog
            // hidden and the file creation announced, otherwise the dialog stays open.
            if (event.getActionCommand().equals(strings[30])) {
                // Determine path in dialog
                File selectedFile = this.owner.schemeSaveDialog.getSelectedFile();
                if (selectedFile == null) {
                    return;
                }
                if (!ProjectFileGuard.confirmFileOutsideProject(this.owner.schemeSaveDialog, selectedFile)) {
                    return;
                }
                // Ensure name was entered
                String colorName = nameField.getText().trim();
                if (colorName.equals("")) {
                    MessageDialog.showError(this.owner.schemeSaveDialog,
                            strings[41]);
                    return;
                }
                // Save entry into file
                boolean success = false;
                String xml = exportToXml(this.owner.schemeSaveDialog, colorName);
                if (xml != null) {
                    success = FileUtils.writeText(selectedFile,
                            StandardCharsets.UTF_8, false, xml, true,
                            true, this.owner.schemeSaveDialog);
                }
                if (success) {
                    // Hide dialog
                    this.owner.schemeSaveDialog.setOpen(false);
                    FileDeleter.fireFileCreated(selectedFile);
                }
            }
        });
    }
    this.owner.schemeSaveDialog.setOpen(true);
}
/**
 * Returns early while setVisible loads values or when the font tab was never built. Style follows
 * the sample index bits, using Font.BOLD 1 and Font.ITALIC 2: index 0 plain, 1 bold, 2 italic, 3
 * bold italic. Each sample keeps its size, and the tab is revalidated for the new metrics.
 */
private void updateFontPreviews() {
    if (fontUpdating || singleEditors[88] == null) {
        return;
    }
    String font = (String) ((EditableValue) singleEditors[88].getValueComponent()).getValue2();
    boolean antialias = ((BooleanValue3) ((CheckBox) singleEditors[20].getValueComponent()).getValue2()).value;
    for (int i = 0; i < 4; i++) {
        fontSamples[i].antialias = antialias;
        fontSamples[i].setFont(new Font(font, ((i & 1) != 0 ? 1 : 0)
                | ((i & 2) != 0 ? 2 : 0), fontSamples[i].getFont().getSize()));
        fontSamples[i].repaint();
    }
    fontTab.revalidate();
}

/**
 * Returns early while values load or when the gradient panel doesn't exist; otherwise it sets
 * every swatch's shade from setting 65's current value.
 */
private void updateGradientPreviews() {
    if (gradientUpdating || singleEditors[65] == null) {
        return;
    }
    Integer level = (Integer) ((EditableValue) singleEditors[65].getValueComponent()).getValue2();
    for (GradientSwatch swatch : swatches) {
        swatch.setShade(level);
        swatch.repaint();
    }
}
/**
 * Editors that were never created are skipped, so their settings are left out of the XML rather
 * than written as empty.
 */
private void writeFieldsToXml(Document doc, Element parent, int start, int end) {
    for (int i = start; i < end; i++) {
        if (singleEditors[i] == null) {
            continue;
        }
        AppState.settings[i].writeValue(doc, parent,
                singleEditors[i].getValue());
    }
}
/**
 * A selected editor stands for the default: the value comes from owner.defaultSource when present,
 * else from the setting's own default; an unselected editor gives its current value. Every copied
 * slot is marked unselected in the preview, which is then flagged changed, and end() is called on
 * each of its listeners, which must be EventHandler instances.
 */
private void applyToScheme() {
    for (int i = 42; i < 66; i++) {
        if (singleEditors[i] == null) {
            continue;
        }
        if (singleEditors[i].isSelected()) {
            if (owner.defaultSource != null) {
                previewScheme.singleValues[i] = owner.defaultSource.singleDefaults[i];
            } else {
                previewScheme.singleValues[i] = AppState.settings[i].defaultValue;
            }
        } else {
            // Get selected value
            previewScheme.singleValues[i] = singleEditors[i].getValue();
        }
        previewScheme.singleSelected[i] = false;
    }
    previewScheme.setChangeState(1);
    if (previewScheme.listeners != null) {
        for (int i = 0; i < previewScheme.listeners.size(); i++) {
            ((EventHandler) previewScheme.listeners.get(i)).end();
        }
    }
}

public JComponent buildDetailPanel(int schemeIndex) {
    return buildFieldsPanel(schemeIndex);
}

public JPanel buildPreviewPanel(int schemeIndex) {
    return buildBasicPanelFor(schemeIndex);
}

/**
 * Static accessors let package code reach the private scheme check and preview pane of a given
 * panel.
 */
static boolean isCustomScheme(AppearancePanel panel) {
    return panel.hasCustomScheme();
}
static EditorConstants getPreviewPane(AppearancePanel panel) {
    return panel.previewPane;
}

/**
 * Only a one-character part has its character XORed with 0x45; longer parts come back unchanged as
 * a new array from toCharArray.
 */
private static char[] xorFirstChar(String part) {
    char[] chars = part.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= 0x45;
    }
    return chars;
}

/**
 * XORs each character in place with the key and one of seven values chosen by i modulo 7, then
 * interns the result so equal strings share one instance.
 */
private static String decryptString(int key, char[] chars) {
int length = chars.length; char[] data = chars; int i=0;
for(;length>i;i++) {
    data[i]^=key^
    (i%7==0?90:i%7==1?84:i%7==2?58:i%7==3?38:i%7==4?121:i%7==5?48:69);
}
return new String(chars).intern();
}
}
