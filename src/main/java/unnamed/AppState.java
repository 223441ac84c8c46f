/*
 * Holds the program's settings: a static table of XmlProperty descriptors, with per-instance
 * single values and a row of table values for each format. A global instance, built lazily by
 * getInstance and loaded from the settings file, is the source. Instances from the public
 * constructor copy its values and register a RelayListener on it; the static notify copies the
 * global value into an index still marked selected. Each batch of changes reaches every registered
 * EventHandler as begin, one notify per changed index, then end. Values persist as XML through
 * load/readFrom and save/writeTo, chosen by each property's type code; the static part also keeps
 * the per-format user and administrator stores, their entry names and session texts.
 */
package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AppState implements ValueChoice {
    /**
     * Index of the setting that holds the look-and-feel class name and the last index of the
     * settings table, so the tables have LOOK_AND_FEEL + 1 = 106 entries.
     */
    static final int LOOK_AND_FEEL = 105;

    private static final String[] names = new String[2];
    private static final String[] keys = new String[LOOK_AND_FEEL + 1];
    private static final String[] elementNames = new String[LOOK_AND_FEEL + 1];

    static {
        java.util.Arrays.fill(names, "");
        java.util.Arrays.fill(keys, "");
        java.util.Arrays.fill(elementNames, "");
    }

    public static XmlProperty[] settings = createSettings();
    public static final XmlProperty[] singleProperties = settings;
    public static final XmlProperty[] tableProperties = createTableProperties();
    /**
     * Sizes every per-format array; it is set before adminState and the stores further down, which
     * read it while the class initializes.
     */
    public static int formatCount = TypeRegistry.getKindCount();
    public static final String[] categories = new String[0];
    public static String[] schemeNames;
    private static final String[] unitNames = new String[1];
    public static final Unit[] fieldChoices;

    static {
        java.util.Arrays.fill(unitNames, "");
        fieldChoices = new Unit[] {new Unit(unitNames[0], 1.0, 0.0)};
    }

    /**
     * The global settings, created by getInstance; isGlobal and close compare against it.
     */
    private static AppState instance;
    /**
     * Shared by all instances and called by applyLaf after a look and feel is installed.
     */
    private static final List<ChangeListener> lafListeners = new ArrayList<>();

    /**
     * Descriptors matched by index with singleValues and singleSelected.
     */
    final XmlProperty[] table;
    final String rootName;
    public Object[] singleValues;
    /**
     * A true entry means the value still follows the global instance: notify copies the global
     * value into it, and setValue clears it.
     */
    public boolean[] singleSelected;
    public Object[][] tableValues;
    public boolean[][] tableSelected;
    public SettingsDefaults defaultSource;
    public List<EventHandler> listeners;
    public DialogOwner dialogOwner;
    public BaseFileChooser schemeLoadDialog;
    public BaseFileChooser schemeSaveDialog;
    public int selectedScheme;
    public boolean basicMode;
    boolean advancedMode;
    boolean expertMode;
    /**
     * Set only by the public constructor; getKind and getType both return it.
     */
    private int kind;
    private int mode;
    private String loadError;

    /**
     * Starts from a clone of the global values with every flag selected, so each value follows the
     * global one until set here. Calling getInstance may first load the settings file. The
     * RelayListener on the global instance stays there until close removes it.
     */
    public AppState(int kind) {
        this(settings, names[1]);
        this.kind = kind;
        AppState global = getInstance();
        singleValues = global.singleValues.clone();
        java.util.Arrays.fill(singleSelected, true);
        defaultSource = new SettingsDefaults(global.singleValues, global.tableValues);
        global.registerListener(new RelayListener(this));
    }

    /**
     * Values start as fresh defaults, each format gets its own default row, and every selection
     * flag starts false.
     */
    AppState(XmlProperty[] table, String rootName) {
        this.table = table;
        this.rootName = rootName;
        this.singleValues = getDefaultSettings(table);
        this.singleSelected = new boolean[table.length];
        this.tableValues = new Object[formatCount][];
        for (int i = 0; i < formatCount; i++) {
            tableValues[i] = getDefaultSettings(tableProperties);
        }
        this.tableSelected = new boolean[formatCount][tableProperties.length];
    }

    /**
     * Gives each of the 106 indexes a property by range, then overrides the type of chosen
     * indexes; the overrides run after construction, so they replace whatever type the constructor
     * set.
     */
    private static XmlProperty[] createSettings() {
        XmlProperty[] table = new XmlProperty[LOOK_AND_FEEL + 1];
        for (int i = 0; i < table.length; i++) {
            // Examples: index 20 gets a BooleanProperty, index 41 a DoubleProperty with type 1,
            // and index 86, matching no branch, a StringProperty later given type 1.
            if (i <= 10 || i == 20 || (i >= 66 && i <= 82)) {
                table[i] = new BooleanProperty(keys[i], elementNames[i], false, (char) 0, 0);
            } else if (i == 38 || i == 39 || i == 40 || i == 83 || (i >= 42 && i <= 65)) {
                // The second-to-last argument is 0 for 38, 39, 40, 65 and 83 and 2 for 42 through
                // 64: index 50 gets 2, index 65 gets 0.
                table[i] = new ColorProperty(keys[i], elementNames[i], 0, 0, 100, (char) 0, i == 38 || i == 39 || i == 40 || i >= 65 || i == 83 ? 0 : 2, 0);
            } else if (i >= 11 && i <= 17) {
                table[i] = new BooleanProperty(keys[i], elementNames[i], false, (char) 0, 0);
            } else if (i == 21 || (i >= 23 && i <= 37) || i == 41 || i == 84 || i == 85) {
                table[i] = new DoubleProperty(keys[i], elementNames[i], 0.0, (char) 0, 0, 0);
                table[i].type = 1;
            } else {
                table[i] = new StringProperty(keys[i], elementNames[i], "", (char) 0, 0, 0);
            }
        }
        table[86].type = 1;
        table[87].type = 4;
        table[88].type = 4;
        table[89].type = 5;
        table[90].type = 9;
        table[91].type = 11;
        table[92].type = 9;
        for (int i = 93; i <= 104; i++) {
            table[i].type = 1;
        }
        for (int i : new int[] {38, 39, 40, 65, 83}) {
            table[i].type = 1;
        }
        return table;
    }

    private static XmlProperty[] createTableProperties() {
        XmlProperty[] table = new XmlProperty[73];
        for (int i = 0; i < table.length; i++) {
            table[i] = new StringProperty("", "", "", (char) 0, 0, 0);
            // Type 3 only at 52, type 5 only at 48, type 1 at every other of the 73 entries.
            table[i].type = i == 52 ? 3 : i == 48 ? 5 : 1;
        }
        return table;
    }

    /**
     * Synchronized so that only one global instance is built. It is assigned before load, so a
     * getInstance reached again on this thread while loading returns it instead of building
     * another. With no config directory, the defaults stay.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState(settings, names[1]);
            File file = getSettingsFile();
            if (file != null) {
                instance.load(file);
            }
        }
        return instance;
    }

    public static AppState current() {
        return getInstance();
    }

    static File getSettingsFile() {
        File dir = AppDirectories2.getConfigDir();
        // Null when no config directory is known; getInstance then skips loading.
        return (dir == null) ? null : new File(dir, names[0]);
    }

    public static Object[] getDefaultSettings() {
        return getDefaultSettings(settings);
    }

    /**
     * Each BooleanValue3 default is replaced by a new one holding the same value, so arrays from
     * separate calls never share those objects; other defaults are shared as they are.
     */
    private static Object[] getDefaultSettings(XmlProperty[] table) {
        Object[] result = new Object[table.length];
        for (int i = 0; i < table.length; i++) {
            Object value = table[i].defaultValue;
            result[i] = (value instanceof BooleanValue3) ? new BooleanValue3(((BooleanValue3) value).value) : value;
        }
        return result;
    }

    /**
     * Copies pairwise up to the shorter length and notifies only where the value differs by a
     * null-aware equals, all inside one begin/end. Example: old {"a", "x"} and new {"a", "y"} give
     * one notify, for index 1 with "x" and "y".
     */
    public void applySettings(Object[] newValues) {
        begin();
        for (int i = 0; i < singleValues.length && i < newValues.length; i++) {
            Object old = singleValues[i];
            singleValues[i] = newValues[i];
            if (old == null ? newValues[i] != null : !old.equals(newValues[i])) {
                fireNotify(i, String.valueOf(old), String.valueOf(newValues[i]));
            }
        }
        end();
    }

    /** The font families the font settings offer. */
    public static void loadSchemeNames() {
        // Queried once and kept for later calls.
        if (schemeNames == null) {
            schemeNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
    }

    /** The program's library folder and the user's plug-in folder; an entry is null where the folder is missing. */
    public static File[] getFiles() {
        return new File[] {AppDirectories.getLibDir(), AppDirectories.getPluginDir()};
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public boolean isExpertMode() {
        return expertMode;
    }

    /** Values were stored by a settings page: the listeners are told once. */
    public void setChangeState(int state) {
        begin();
        end();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getKind() {
        return kind;
    }

    public Object getValue(int index) {
        return singleValues[index];
    }

    /**
     * Clearing the selected flag stops notify from overwriting this value with the global one.
     * Listeners are told even when the new value equals the old.
     */
    public void setValue(int index, Object value) {
        Object old = singleValues[index];
        singleValues[index] = value;
        singleSelected[index] = false;
        begin();
        fireNotify(index, String.valueOf(old), String.valueOf(value));
        end();
    }

    public String getString(int index) {
        Object value = singleValues[index];
        return (value == null) ? "" : value.toString();
    }

    public int getInt(int index) {
        Object value = singleValues[index];
        // Numbers are truncated by intValue; other values are parsed from their trimmed text, so "
        // 12 " gives 12, while null or non-numeric text throws NumberFormatException.
        return (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(getString(index).trim());
    }

    public int getIntValue(int index) {
        return getInt(index);
    }

    public boolean isGlobal() {
        return this == instance;
    }

    public boolean getFlag(int index) {
        Object value = singleValues[index];
        // Values that are not BooleanValue3 count as true only when their text is "true", ignoring
        // case.
        return (value instanceof BooleanValue3) ? ((BooleanValue3) value).value : Boolean.parseBoolean(getString(index));
    }

    public boolean hasFlag(int index) {
        return getFlag(index);
    }

    public boolean isOptionSet(int index) {
        return getFlag(index);
    }

    public List<String> getList(int index, boolean keepEmpty) {
        List<String> result = new ArrayList<>();
        // A run of line breaks counts as one separator, so blank lines vanish even with keepEmpty;
        // an empty entry comes only from a line of spaces or a leading break ("\na" gives "" and
        // "a").
        for (String part : getString(index).split("[\\r\\n]+")) {
            String entry = part.trim();
            if (keepEmpty || !entry.isEmpty()) {
                result.add(entry);
            }
        }
        return result;
    }

    public String lookupString(int index, int kind) {
        List<String> entries = getList(index, true);
        // Empty entries are kept so that kind counts lines as written; an index outside the list
        // gives "".
        return (kind >= 0 && kind < entries.size()) ? entries.get(kind) : "";
    }

    public static Integer createColor(int r, int g, int b) {
        // Packs the channels as 0xRRGGBB after masking each to 8 bits: (255, 128, 0) gives
        // 16744448, and 256 for a channel becomes 0.
        return Integer.valueOf((r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }

    public static Charset getDefaultCharset() {
        return Charset.defaultCharset();
    }

    public static Charset defaultCharset() {
        return getDefaultCharset();
    }

    /** The items of the text panes' font size menus; each item's first word is the size in points. */
    public static String[] getFontSizeOptions() {
        int[] sizes = {8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24};
        String[] items = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            items[i] = Integer.toString(sizes[i]);
        }
        return items;
    }

    /** The items of the font scale menus; each item's first word is the scale factor. */
    public static String[] getFontScaleOptions() {
        double[] scales = {0.5, 0.75, 1.0, 1.25, 1.5, 2.0};
        String[] items = new String[scales.length];
        for (int i = 0; i < scales.length; i++) {
            items[i] = Double.toString(scales[i]);
        }
        return items;
    }

    public void addListener(EventHandler listener) {
        registerListener(listener);
    }

    public void addEventHandler(EventHandler listener) {
        registerListener(listener);
    }

    /**
     * The list is created on first use; adding a listener twice makes it run twice per event.
     */
    public synchronized void registerListener(EventHandler listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public synchronized void close() {
        // Only a non-global instance has relays to remove from the global list; afterwards its own
        // listeners are dropped, so begin, end and notify on it do nothing.
        if (this != instance) {
            AppState global = getInstance();
            if (global.listeners != null) {
                global.listeners.removeIf(l -> l instanceof RelayListener && ((RelayListener) l).state == this);
            }
        }
        listeners = null;
    }

    public void begin() {
        if (listeners != null) {
            // Iterates a copy so that a listener may add or remove listeners while being called.
            for (EventHandler listener : new ArrayList<>(listeners)) {
                listener.begin();
            }
        }
    }

    public void end() {
        if (listeners != null) {
            for (EventHandler listener : new ArrayList<>(listeners)) {
                listener.end();
            }
        }
    }

    private void fireNotify(int index, String oldText, String newText) {
        if (listeners != null) {
            for (EventHandler listener : new ArrayList<>(listeners)) {
                listener.notify(index, oldText, newText);
            }
        }
    }

    static void notify(AppState state, int index, String oldText, String newText) {
        // Example: if index 5 is still selected here, the global value at 5 replaces the local one
        // before the listeners hear of the change.
        if (state.singleSelected[index]) {
            state.singleValues[index] = getInstance().singleValues[index];
        }
        state.fireNotify(index, oldText, newText);
    }

    public void reportError(int index) {
        report(null, getString(index));
    }

    public String getLoadError() {
        return loadError;
    }

    public boolean load(File file) {
        // Cleared first so isEnabled reflects only the latest load. A missing file or a directory
        // returns true and keeps the current values; a parse or root error resets to defaults,
        // reports the path and returns false.
        loadError = null;
        if (!file.isFile()) {
            return true;
        }
        String[] error = new String[1];
        Node doc = XmlUtil.parseXmlFile(file, error);
        if (doc == null) {
            singleValues = getDefaultSettings(table);
            loadError = file.getAbsolutePath() + ": " + error[0];
            report(null, loadError);
            return false;
        }
        try {
            readFrom(XmlUtil.getRootElement((Document) doc, rootName));
        } catch (XmlException e) {
            singleValues = getDefaultSettings(table);
            loadError = file.getAbsolutePath() + ": " + e.getMessage();
            report(null, loadError);
            return false;
        }
        return true;
    }

    /**
     * Each property is read separately and one missing or unreadable falls back to its default, so
     * only a missing root fails the load; applySettings then notifies the changed indexes.
     */
    void readFrom(Element root) throws XmlException {
        Object[] defaults = getDefaultSettings(table);
        Object[] result = new Object[table.length];
        for (int i = 0; i < table.length; i++) {
            Object value;
            try {
                value = readValue(table[i], root);
            } catch (XmlException e) {
                value = null;
            }
            result[i] = (value == null) ? defaults[i] : value;
        }
        applySettings(result);
    }

    private static Object readValue(XmlProperty property, Element root) throws XmlException {
        // b/B, s/S and d are read here and every other code by the property itself; a bad number
        // such as "abc" becomes an XmlException, which readFrom turns into the default, while "1.5
        // " gives 1.5.
        switch (property.typeCode) {
            case 'b':
            case 'B': {
                Boolean value = XmlUtil.getBooleanOrNull(root, property.elementName, false);
                return (value == null) ? null : new BooleanValue3(value);
            }
            case 's':
            case 'S':
                return XmlUtil.getStringOrDefault(root, property.elementName, false, null);
            case 'd': {
                String text = XmlUtil.getStringOrDefault(root, property.elementName, false, null);
                try {
                    return (text == null) ? null : Double.valueOf(text.trim());
                } catch (NumberFormatException e) {
                    throw new XmlException(e.getMessage());
                }
            }
            default:
                return property.readValue(root);
        }
    }

    /**
     * Each failure (no document builder, a DOM error, formatting that yields null, a write error)
     * is reported with the path and gives false. The text is written as UTF-8.
     */
    public boolean save(File file) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            report(null, ErrorFormatter.formatException(e));
            return false;
        }
        String[] error = new String[1];
        String xml;
        try {
            Element root = doc.createElement(rootName);
            doc.appendChild(root);
            writeTo(doc, root);
            xml = XmlUtil.formatNode(doc, 2, false, error);
        } catch (DOMException e) {
            xml = null;
            error[0] = ErrorFormatter.formatException(e);
        }
        if (xml == null) {
            report(null, file.getAbsolutePath() + ": " + error[0]);
            return false;
        }
        try {
            Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
        } catch (IOException e) {
            report(null, file.getAbsolutePath() + ": " + ErrorFormatter.formatException(e));
            return false;
        }
        return true;
    }

    void writeTo(Document doc, Element root) {
        for (int i = 0; i < table.length; i++) {
            XmlProperty property = table[i];
            Object value = singleValues[i];
            // A null value writes no element, so a later load gives that index its default.
            if (value == null) {
                continue;
            }
            switch (property.typeCode) {
                case 'b':
                case 'B':
                    // Values under b or B must be BooleanValue3, or this cast throws.
                    XmlUtil.appendBoolean(doc, root, property.elementName, ((BooleanValue3) value).value);
                    break;
                case 's':
                case 'S':
                case 'd':
                    XmlUtil.appendText(doc, root, property.elementName, value.toString());
                    break;
                default:
                    property.writeValue(doc, root, value);
                    break;
            }
        }
    }

    /**
     * Always printed to standard error. The dialog appears only with a display and is queued on
     * the event thread, so this can be called from any thread.
     */
    private static void report(Component parent, String message) {
        System.err.println(message);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, message, null, JOptionPane.ERROR_MESSAGE));
        }
    }

    /**
     * On failure the error is reported and null returned, with nothing stored. On success the
     * class name is stored as a setting, every window updated, and the shared listeners run on a
     * copy of their list.
     */
    public LookAndFeel applyLaf(String className, String name, Component parent) {
        try {
            UIManager.setLookAndFeel(className);
        } catch (Exception | LinkageError e) {
            report(parent, name + ": " + e);
            return null;
        }
        // The value is stored only where this instance's table reaches that index.
        if (LOOK_AND_FEEL < singleValues.length) {
            setValue(LOOK_AND_FEEL, className);
        }
        UiRefresher.updateAll();
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<>(lafListeners)) {
            listener.stateChanged(event);
        }
        return UIManager.getLookAndFeel();
    }

    public void addLafListener(ChangeListener listener) {
        lafListeners.add(listener);
    }

    public String getCurrentLafName() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return (laf == null) ? null : laf.getClass().getName();
    }

    @Override
    public boolean isEnabled() {
        // False after a failed load until a later load succeeds.
        return loadError == null;
    }

    @Override
    public boolean isSelectable(int index) {
        // Out-of-range indexes give false instead of throwing.
        return index >= 0 && index < singleValues.length && getFlag(index);
    }

    @Override
    public String getLabel(int index) {
        return table[index].label;
    }

    @Override
    public String getHelp(int index) {
        return table[index].elementName;
    }

    public interface DialogOwner {
        void setDialogShowing(boolean showing);
    }

    /** Whether the compiler for files of the given kind can be used (the JDK's compiler for Java sources). */
    public boolean isAvailable(int kind, Component parent) {
        return EditorPane2.isEnabled();
    }

    public String getMessage(int index) {
        return getString(index);
    }

    private static final String[] colorLabelNames = new String[2];

    static {
        java.util.Arrays.fill(colorLabelNames, "");
    }

    public static final int[] colorFieldIndices = {28, 38};
    public static final String[] colorLabels = colorLabelNames;
    public static final int[] columnWidths = {10, 10, 10};
    public static final javax.swing.filechooser.FileFilter settingsFileFilter = FileTypeFilter.of(FileTypeFilter.ALL_FILES);
    /**
     * Built with the package constructor, so it neither loads the settings file nor relays the
     * global instance's changes.
     */
    public static final AppState adminState = new AppState(settings, names[1]);
    /**
     * One store per format: user stores in the config directory, administrator stores in the
     * library directory, each keyed by the format's TypeRegistry key.
     */
    public static final PathStore[] userStores = createStores(false);
    public static final PathStore[] adminStores = createStores(true);
    /**
     * A row stays null until notifyNamesChanged reads it; loadPrincipals tests for that.
     */
    public static final String[][] userNames = new String[formatCount][];
    public static final String[][] adminNames = new String[formatCount][];
    /**
     * Per-format texts from storeSetting, keyed by the entry's toString and kept in memory;
     * readSettings checks them before the stores.
     */
    private static final java.util.Map<String, String>[] storedSettings = createStoredSettings();
    private static final List<RowListener> rowListeners = new ArrayList<>();

    private static PathStore[] createStores(boolean admin) {
        PathStore[] stores = new PathStore[formatCount];
        File dir = admin ? AppDirectories.getLibDir() : AppDirectories2.getConfigDir();
        for (int i = 0; i < formatCount; i++) {
            stores[i] = new PathStore(dir, TypeRegistry.getKey(i));
        }
        return stores;
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, String>[] createStoredSettings() {
        java.util.Map<String, String>[] maps = new java.util.Map[formatCount];
        for (int i = 0; i < formatCount; i++) {
            maps[i] = new java.util.HashMap<>();
        }
        return maps;
    }

    public boolean isCompact() {
        return basicMode;
    }

    public boolean hasFullLayout() {
        return !basicMode;
    }

    /** Follows the values of the given settings instead of the global ones, and is told of their changes. */
    public void attachTo(AppState source) {
        // The values are a snapshot taken now. A global source is skipped because the public
        // constructor already registers a relay on it.
        singleValues = source.singleValues.clone();
        defaultSource = new SettingsDefaults(source.singleValues, source.tableValues);
        if (source != getInstance()) {
            source.registerListener(new RelayListener(this));
        }
    }

    /**
     * Locks on the class, as notifyNamesChanged does when it copies the list.
     */
    public static synchronized void addRowListener(RowListener listener) {
        rowListeners.add(listener);
    }

    public static synchronized void removeRowListener(RowListener listener) {
        rowListeners.remove(listener);
    }

    /** The names of a row's user and administrator entries are read again from their stores, and the row's listeners told. */
    public static void notifyNamesChanged(int row, Component source) {
        userNames[row] = names(userStores[row]);
        adminNames[row] = names(adminStores[row]);
        List<RowListener> listeners;
        // Listeners are called on a copy outside the lock, so one may add or remove row listeners.
        synchronized (AppState.class) {
            listeners = new ArrayList<>(rowListeners);
        }
        for (RowListener listener : listeners) {
            listener.indexChanged(row);
        }
    }

    @SuppressWarnings("unchecked")
    private static String[] names(PathStore store) {
        // A TreeSet sorts the store's keys: {"b", "a"} gives ["a", "b"].
        return new java.util.TreeSet<String>(PathStore.getEntries(store).keySet()).toArray(new String[0]);
    }

    public static void loadPrincipals(int row, javax.swing.DefaultListModel<Principal> model) {
        model.clear();
        // Reads the row's names on first use; administrator entries then come first, each group
        // sorted.
        if (userNames[row] == null || adminNames[row] == null) {
            notifyNamesChanged(row, null);
        }
        for (String name : adminNames[row]) {
            model.addElement(new Principal(name, Role.ADMIN));
        }
        for (String name : userNames[row]) {
            model.addElement(new Principal(name, Role.USER));
        }
    }

    public static void storeSetting(int row, String key, String text) {
        // A second text for the same key replaces the first.
        storedSettings[row].put(key, text);
    }

    /** The text of an entry: as last stored this session, else from its store; null (and a message if asked) where there is none. */
    public static String readSettings(Principal entry, int row, Component parent, boolean report) {
        // The session map is keyed by toString but the store by getName, so the two can differ for
        // one entry.
        String text = storedSettings[row].get(entry.toString());
        if (text == null) {
            PathStore store = entry.isAdmin() ? adminStores[row] : userStores[row];
            text = (String) PathStore.getEntries(store).get(entry.getName());
        }
        if (text == null && report) {
            report(parent, entry.toString());
        }
        return text;
    }

    /**
     * Puts the values of an entry's text (lines of label, separator, type code, '0' and value, in the order of the
     * fields, as the entry dialog writes them) into the fields; a line whose label and type match no later field is
     * skipped.
     */
    public static void applySettings(AppState state, String text, CellComponent[] fields) {
        // Only fields after the last match are searched, so values fill fields in order and a line
        // sets at most one field.
        int next = 0;
        for (String line : text.split("\n")) {
            for (int i = next; i < fields.length && i < settings.length; i++) {
                String label = settings[i].label;
                // Example: label "Size" with code 'd' matches "Size=d01.5"; the code sits at 5 and
                // the value "1.5" starts at 7.
                if (fields[i] == null || !line.startsWith(label) || line.length() < label.length() + 3
                        || line.charAt(label.length() + 1) != settings[i].typeCode) {
                    continue;
                }
                String value = line.substring(label.length() + 3);
                Object parsed;
                switch (settings[i].typeCode) {
                    case 'b':
                    case 'B':
                        parsed = new BooleanValue3(value.trim().equals("1"));
                        break;
                    case 'd':
                        // A malformed number throws NumberFormatException out of this method.
                        parsed = Double.valueOf(value.trim());
                        break;
                    case 'i':
                        parsed = Integer.valueOf(value.trim());
                        break;
                    default:
                        parsed = GmlListUtil.unescape(value, 0, value.length());
                        break;
                }
                fields[i].setSelected(false);
                fields[i].setUnselectedValue(parsed);
                next = i + 1;
                break;
            }
        }
    }

    /** Sets a value of the table row format, as setValue does for a single value. */
    public void setValue(int format, int index, Object value) {
        Object old = tableValues[format][index];
        tableValues[format][index] = value;
        tableSelected[format][index] = false;
        begin();
        // Listeners receive index only; format is not passed.
        fireNotify(index, String.valueOf(old), String.valueOf(value));
        end();
    }

    public int getType() {
        return kind;
    }

    /** A setting in the type its caller takes: a check box's as a Boolean, any other as its text (null if unset). */
    @SuppressWarnings("unchecked")
    public <T> T getOption(int index) {
        if (table[index] instanceof BooleanProperty) {
            return (T) Boolean.valueOf(getFlag(index));
        }
        Object value = singleValues[index];
        return (T) (value == null ? null : value.toString());
    }

    /** Whether the settings can be used: they loaded without error; else the error is shown to parent. */
    public boolean isAvailable(Component parent) {
        if (isEnabled()) {
            return true;
        }
        // While the load error stands, each call shows it again.
        report(parent, loadError);
        return false;
    }
}
