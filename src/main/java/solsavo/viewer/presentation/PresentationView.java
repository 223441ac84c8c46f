/*
 * Provides an abstract base for Swing viewers whose layout can be turned among four orientations,
 * drawn round, embedded or simple, scaled, animated, and that can host up to two sub-viewers. A
 * subclass supplies the view panel, the settings objects and configure(). build() fills the
 * settings either from an XML element or from a copy of the per-class settings. The first
 * updateGui() then creates the panels and toolbars and picks which main panel to show. Each
 * toolbar control writes to both the instance settings and the per-class settings, then calls
 * configure() and initData.stateChanged(). toXML() writes only the settings that differ from
 * defaults built by the same capture step.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;
import solsavo.Viewer;
import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.Sizes;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerDefaultSize;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerTransparency;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.AccessibleTextArea;
import unnamed.AccessibleTextField;
import unnamed.ComponentUtil;
import unnamed.FormPanel;
import unnamed.IconKind;
import unnamed.IconLoader;
import unnamed.IconToggleButton;
import unnamed.MessageDialog;
import unnamed.NumericLabel;
import unnamed.ScalableButton;
import unnamed.Theme;
import unnamed.ViewerToolBar;
import unnamed.XmlException;
import unnamed.XmlUtil;

/**
 * This class is for viewers that have animation, elements, able to be sub-viewers, etc...
 *
 */
public abstract class PresentationView<T extends PresentationView.Settings> implements Viewer {

    /** Constant to indicate presentation view animation should be used */
    public static final int ANIMATE = 0x01;

    /** Constant to indicate presentation view round shape handling should be used */
    public static final int ROUND = 0x02;

    /** Constant to indicate presentation view vertical orientation should be used */
    public static final int VERTICAL = 0x04;

    /** Constant to indicate presentation view reverse orientation should be used */
    public static final int REVERSIBLE = 0x08;

    /** Constant to indicate presentation view counter-clockwise orientation should be used */
    public static final int CCW = 0x10;

    /**
     * Must stay above directionLabels and every other static initializer that indexes into it,
     * because static initializers run in textual order and an earlier reader would see null.
     */
    private static final String[] strings = decodeStrings();

    /**
     * Position i holds the icon for rotation value i: 0 is horizontal, 1 vertical, 2 reversed, 3
     * vertical and reversed. Callers index it with the rotation that the next click would produce,
     * not the current one.
     */
    private static IconKind[] directions = {
        IconKind.DIR_RIGHT,
        IconKind.DIR_DOWN,
        IconKind.DIR_LEFT,
        IconKind.DIR_UP,
    };
    /**
     * Parallel to directions and indexed by the same dirIndex; the chosen entry is spliced into
     * the rotate button's tooltip.
     */
    private static String[] directionLabels = {
        strings[28],
        strings[15],
        strings[16],
        strings[12],
    };
    /**
     * One anchor per rotation value 0 to 3, handed to initData.setAnchor by build, loadSettings
     * and the rotate action whenever rotation is recomputed.
     */
    private static Anchor[] anchors = {
        Anchor.TOP_LEFT,
        Anchor.TOP_LEFT,
        Anchor.TOP_RIGHT,
        Anchor.BOTTOM_LEFT,
    };

    /**
     * animateDelay is clamped to this range on load, and the delay slider covers it in steps of
     * 50, giving slider positions 0 to 80.
     */
    private final static int MIN_ANIMATE_DELAY = 0;
    private final static int MAX_ANIMATE_DELAY = 4000;
    /**
     * elementChars is kept in this range by the element slider, captureSettings and loadSettings.
     */
    private final static int MIN_ELEMENT_CHARS = 10;
    private final static int MAX_ELEMENT_CHARS = 250;

    // main data structures

    private T settings;
    /**
     * Built lazily and cached by getDefaultSettings; toXML compares against it.
     */
    private T defaultSettings;
    /**
     * Decides whether the embedded and simple buttons are visible and feeds showEmbedded();
     * changed only through setValuesAreObjects.
     */
    private boolean valuesAsObjects = true;

    /**
     * Stays null until the first updateGui, which uses the null check to run initialize() exactly
     * once.
     */
    private JPanel rootPanel;
    private JPanel viewPanel;
    private FormPanel errorPanel;
    private FormPanel sizeLimitPanel;
    /**
     * Stays 0, with subViewers left null, when createData does not support sub-viewers, because
     * the constructor returns before setting either.
     */
    private int subViewerCount;
    private SubViewer[] subViewers;
    /**
     * Created only when there are two sub-viewers; with one, that sub-viewer's component is used
     * directly.
     */
    private JSplitPane splitPane;
    JTextArea errorArea;
    private JTextArea sizeLimitArea;

    // state variables

    private int flags;
    private List<AbstractButton> extraButtons;
    /**
     * Set once the user picks the size-limit panel's ignore path; from then on updateGui skips the
     * size-limit panel and updateOverflowLabel shows the overflow label instead.
     */
    private boolean ignoreSizeLimit;
    /**
     * Set by updateGui and read by MainRoot.addNotify to repeat the update when the root is added
     * to a component hierarchy again.
     */
    private boolean needsUpdate;

    // state variables, rotational (up, right, down and left)

    private IconToggleButton verticalButton;
    private AbstractButton rotateButton;
    /**
     * Range 0 to 3; bit 0 mirrors showVertical and bit 1 mirrors showReversed, so vertical and
     * reversed together gives 1 + 2 = 3.
     */
    private int rotation;
    /**
     * Taken from the CCW flag; the rotate button then steps by 3 instead of 1, which is one step
     * backwards modulo 4.
     */
    private boolean ccw;

    // state variables, presentation details

    private IconToggleButton embeddedButton;
    private IconToggleButton simpleButton;
    private IconToggleButton roundButton;
    private IconToggleButton animateButton;
    private JLabel sizeLabel;
    private JLabel overflowLabel;
    private JToolBar animateBar;
    private String errorText;
    private String sizeLimitText;
    /**
     * Holds whether the last value given to setSelectionViewValue was null; the sub-view panel is
     * cleared only when this changes.
     */
    private boolean subviewShown;

    // state variables, viewer behavioral

    private ViewerInitData initData;
    /**
     * Set only by the five-argument constructor; selects PresentationMainRoot over
     * ScrollableMainRoot in createComponents.
     */
    private boolean customPanel;
    boolean roundLocked;
    boolean simpleLocked;
    private JSlider scaleSlider;
    private JSlider elementSlider;
    /**
     * Written through MainRoot.setViewerTransparent; when true, MainRoot.paintComponent skips its
     * frame fill.
     */
    private boolean viewerTransparent;

    private ViewerCreateData createData;

    /**
     * Field initializers give the starting values for anything captureSettings does not overwrite.
     * toXML and loadSettings each handle every field here, so a new field needs both.
     */
    protected static class Settings implements Cloneable {
        public boolean showVertical;
        public boolean showReversed;
        public boolean showEmbedded;
        public boolean showSimple;
        public boolean showRound;
        public int elementChars = 40;
        public int fScale = 40;
        public boolean animate = true;
        public int animateDelay = 1000;

        /**
         * Object.clone copies each field, and every field here is a primitive, so the copy changes
         * independently of the source.
         */
        public Settings getCopy() {
            try {
                return (Settings) clone();
            }
            catch (CloneNotSupportedException ex) {
                // Settings implements Cloneable, so Object.clone does not throw here; this branch
                // is reached only if an overriding clone throws.
                return null;
            }
        }
    }

    /** Simple dialog for getting new size limit */
    public static class SizeLimitDialog extends SolsaVoDialog {
        /**
         * result is read by getNewSizeLimit once setVisible returns. It is -1 after the cancel
         * path, otherwise the last parsed entry.
         */
        private JTextField inputField;
        private int result;
        private int minimum;
        private int maximum;

        /**
         * The dialog has its own string table and decoder, separate from the outer class's, with
         * its own key and mask values.
         */
        private static final String[] strings = decodeStrings();

        public SizeLimitDialog(Window parent, String description, int currentMaximum, int minimum) {
            super(parent, true);

            // The bounds are stored in setUpDialog before any button can fire, and handleAction
            // checks input against them.
            setUpDialog(description, currentMaximum, minimum);
        }

        /**
         * Both buttons route here and are told apart by action command; any command matching
         * neither table entry is ignored and leaves the dialog open.
         */
        private void handleAction(ActionEvent e) {
            String action = e.getActionCommand();

            if (action.equals(strings[6])) {
                String inputText = inputField.getText();

                try {
                    // A parse failure shows an error and returns without disposing, so the user
                    // can correct the entry.
                    result = Integer.parseInt(inputText);
                }
                catch (NumberFormatException ex) {
                    MessageDialog.showError(this, strings[9] + inputText + strings[4]);
                    return;
                }

                // Values below the minimum are always rejected, and the dialog stays open. For
                // example, with minimum 10, an entry of 5 shows the error.
                if (result < minimum) {
                    MessageDialog.showError(this, strings[5] + minimum + "");
                    return;
                }

                // A value above currentMaximum is not rejected outright. If confirmAction returns
                // true the dialog stays open; if it returns false, control falls through to
                // dispose and the value is kept.
                if (result > maximum) {
                    if (MessageDialog.confirmAction(this, strings[0], strings[1])) {
                        return;
                    }
                }

                dispose();
            }
            else if (action.equals(strings[8])) {
                // -1 tells getNewSizeLimit's caller that no new limit was chosen.
                result = -1;
                dispose();
            }
        }

        private void setUpDialog(String description, int currentMaximum, int minimum) {
            // The caller's current limit becomes the soft upper bound checked in handleAction.
            maximum = currentMaximum;
            this.minimum = minimum;

            // basic dialog setup

            setTitle(strings[10]);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // label, input field and buttons

            FormPanel panel = new FormPanel();
            getContentPane().add(panel);

            panel.addLabel(description, 34305);
            panel.addLabel(strings[3], 34305);
            inputField = new AccessibleTextField(strings[3]);
            panel.add(inputField, 3);
            // Both buttons share one listener, and handleAction distinguishes them by action
            // command.
            panel.addButtonGroup(strings[7], strings[2], 515, e -> handleAction(e));
            panel.resetConstraints();

            // pack sizes the dialog to its form before the caller positions and shows it.
            pack();
        }

        /**
         * Slots are filled with the empty string first, so any slot no block reaches holds ""
         * rather than null. The second block starts at the index the first one returns.
         */
        private static String[] decodeStrings() {
            String[] result = new String[11];
            java.util.Arrays.fill(result, "");
            int count = decodeBlock(result, 0, "", 'k', 97);
            decodeBlock(result, count, "", 15, 26);
            return result;
        }

        // The block holds length-prefixed pieces; the first length is given separately.
        private static int decodeBlock(String[] target, int index, String data, int length, int key) {
            int pos = 0;
            while (true) {
                target[index++] = decode(key, toChars(data.substring(pos, Math.min(pos + length, data.length()))));
                pos += length;
                if (pos >= data.length()) {
                    return index;
                }
                length = data.charAt(pos);
                pos++;
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            // A one-character piece gets an extra XOR with a fixed constant before the shared
            // positional decode in decode().
            if (chars.length == 1) {
                chars[0] ^= 0x14;
            }
            return chars;
        }

        /**
         * Each character is XORed with key ^ mask, where mask cycles through seven values by
         * position modulo 7. The result is interned, so equal entries share one instance.
         */
        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    /** Create a new PresentationView object */
    public PresentationView(ViewerCreateData createData, int flags, int subViewerCount) {
        // flags, ccw and createData are stored before the early return, so the orientation, round
        // and animation toolbar options work even without sub-viewers.
        this.flags = flags;
        ccw = (flags & CCW) != 0;

        this.createData = createData;

        // Without sub-viewer support, subViewers stays null; build and setSelectionViewValue check
        // for null and skip all sub-viewer work.
        if (!createData.supportsSubViewers()) {
            return;
        }

        this.subViewerCount = subViewerCount;

        // Only two layouts exist for sub-viewers: a single component, or a two-sided JSplitPane.
        // Any count above 2 is refused with an Error.
        if (this.subViewerCount > 2) {
            throw new Error(strings[43]);
        }

        subViewers = new SubViewer[this.subViewerCount];
    }

    /** Create a new PresentationView object */
    public PresentationView(ViewerCreateData createData, int flags, int subViewerCount, boolean roundLocked, boolean simpleLocked) {
        // Runs the three-argument constructor first, so its checks and early return apply here
        // too.
        this(createData, flags, subViewerCount);

        customPanel = true;

        this.roundLocked = roundLocked;
        this.simpleLocked = simpleLocked;
    }

    /**
     * Returns whether or not the viewer needs to display animations
     *
     * @return         true if animations should be shown, false otherwise
     */
    public boolean animate() {
        // Both the viewer-creation capability and the current setting must allow animation; either
        // one alone returns false.
        if (!createData.supportsAnimation()) {
            return false;
        }

        if (!getSettings().animate) {
            return false;
        }

        return true;
    }

    /**
     * Creates the sub-viewers and the settings, either loaded from the given element or copied from the
     * per-class settings
     */
    @Override
    public void build(ViewerInitData initData, Element element) {
        // initData must be set before anything else, because loadSettings and the default path
        // both call initData.setAnchor.
        this.initData = initData;

        // One SubViewer is created per slot, each with this viewer as owner and the same init
        // data.
        if (subViewers != null) {
            for (int i = 0; i < subViewerCount; i++) {
                subViewers[i] = SubViewer.createSubViewer(this, initData);
            }
        }

        // For a saved element, defaults are captured from the isX hooks and getElementWidth, then
        // overridden by whatever the element holds. loadSettings also recomputes rotation and the
        // anchor, which is why this path returns early.
        if (element != null) {
            settings = createGlobalSettings();
            captureSettings(settings);
            loadSettings(element);
            return;
        }

        // Without an element, the viewer starts from a copy of the per-class settings, so it
        // inherits the most recent toolbar choices for its class. Rotation is derived from them:
        // for example, vertical and reversed gives 1 + 2 = 3, and anchors[3] is applied.
        settings = getSettingsCopy(getPerClassSettings());
        rotation = (getSettings().showVertical ? 1 : 0) + (getSettings().showReversed ? 2 : 0);
        this.initData.setAnchor(anchors[rotation], false);
    }

    /**
     * Configures a configurable as appropriate
     */
    public abstract void configure();

    /**
     * Convenience method for creating root settings object
     *
     * @return         The new settings object
     */
    public abstract T createGlobalSettings();

    /**
     * Do any necessary initialization, create the GUI for the viewer
     *
     * @return         The GUI so created
     */
    public abstract JPanel createGui();

    /**
     * Gets the delay between animation steps
     *
     * @return         The animate delay to use
     */
    public int getAnimateDelay() {
        return getSettings().animateDelay;
    }

    /**
     * Gets the maximum character width of an element
     *
     * @return         The maximum element width
     */
    public int getElementChars() {
        return getSettings().elementChars;
    }

    /**
     * Gets the maximum width of an element
     *
     * @return         The maximum element width
     */
    public int getElementWidth() {
        // Used by captureSettings as the default elementChars, clamped there to 10–250.
        return 40;
    }

    /**
     * Prompts the user for a new size limit
     *
     * @param description The description to display in the dialog
     * @param currentMaximum The current size limit
     * @param minimum The minimum value to allow
     * @return         The new size limit
     */
    public int getNewSizeLimit(String description, int currentMaximum, int minimum) {
        // The dialog's parent and position come from viewPanel, so this must run after updateGui
        // has created the GUI.
        Window parent = ComponentUtil.getWindowFor(viewPanel);
        SizeLimitDialog dialog = new SizeLimitDialog(parent, description, currentMaximum, minimum);
        dialog.setLocationRelativeTo(viewPanel);
        dialog.setVisible(true);
        // result is read after setVisible returns; the cancel path leaves -1 here.
        return dialog.result;
    }

    /**
     * Gets the per-class settings for this viewer class
     *
     * @return         The per-class settings
     */
    public abstract T getPerClassSettings();

    /**
     * Gets the unit increment for scrolling the view
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 1;
    }

    /**
     * Gets a copy of the given per-class settings
     *
     * @param s        The per-class settings to copy
     * @return         A copy of the per-class settings
     */
    public abstract T getSettingsCopy(T s);

    /**
     * Gets whether or not values are shown embedded by default
     *
     * @return         true if shown embedded by default, false otherwise
     */
    public boolean isEmbedded() {
        // The isX hooks give the defaults that captureSettings copies into a fresh settings
        // object. toXML stores only differences from them, so overriding one changes what a saved
        // element omits.
        return false;
    }

    /**
     * Gets whether or not values are shown reversed by default
     *
     * @return         true if shown reversed by default, false otherwise
     */
    public boolean isReversed() {
        return false;
    }

    /**
     * Gets whether or not values are shown round by default
     *
     * @return         true, returns true by default
     */
    public boolean isRound() {
        return true;
    }

    /**
     * Gets whether or not values are shown simple by default
     *
     * @return         true if shown simple by default, false otherwise
     */
    public boolean isSimple() {
        return false;
    }

    /**
     * Gets whether or not values are shown vertical by default
     *
     * @return         true if shown vertically by default, false otherwise
     */
    public boolean isVertical() {
        return false;
    }

    /**
     * Gets whether or not the viewer is currently drawn transparent
     *
     *
     * @return         Returns true if the viewer is transparent, false otherwise
     */
    public boolean isViewerTransparent() {
        // Set through MainRoot.setViewerTransparent and read by its paintComponent.
        return viewerTransparent;
    }

    /**
     * Returns whether the simple representation is withheld for primitive types
     *
     * @return         true if simple is not offered for primitives, false otherwise
     */
    public boolean noSimpleForPrimitives() {
        // When overridden to return true, the simple button's visibility follows valuesAsObjects,
        // the same as the embedded button.
        return false;
    }

    /**
     * Sets the error message to display, or null for none
     */
    public void setError(String errorMessage) {
        // Takes effect on the next updateGui, where an error takes precedence over the size-limit
        // message.
        errorText = errorMessage;
    }

    public void setLabelLocation(Point lineStart, LabelHorzPosition lineHorz, LabelVertPosition lineVert, Point arrowEnd, LabelHorzPosition arrowHorz, LabelVertPosition arrowVert) {
        initData.setLabelPos(lineStart, lineHorz, lineVert, arrowEnd, arrowHorz, arrowVert);
    }

    public void setSelectionViewValue(int index, final Value value, final DebugContext context, final String name, final String generatorOptions, final boolean forceValueBorder) {
        // Viewers built without sub-viewer support ignore selection values.
        if (subViewers == null) {
            return;
        }

        // index must be below subViewerCount. The value reaches the sub-viewer at once, while the
        // panel swap below is queued on the event thread.
        subViewers[index].setValue(value, context, name, generatorOptions, forceValueBorder);

        // subComponent is non-null exactly when value is non-null. With two sub-viewers, the split
        // pane holding both is installed rather than one component.
        SwingUtilities.invokeLater(() -> {
            JComponent subComponent = null;

            if (value != null) {
                if (subViewerCount == 1) {
                    subComponent = subViewers[0].getComponent();
                }
                else {
                    subComponent = splitPane;
                }

                initData.setSubviewPanel(subComponent, SubviewerPosition.BOTTOM);
            }

            // When value is null this clears the panel only if subviewShown was false, meaning the
            // previous call had a non-null value. In every case subviewShown ends up equal to
            // value == null.
            if (subviewShown != (subComponent == null)) {
                if (value == null) {
                    initData.setSubviewPanel(null, SubviewerPosition.BOTTOM);
                }

                subviewShown = subComponent == null;
            }
        });
    }

    public void setSizeLabelText(String sizeLabelText) {
        // sizeLabel is created in createToolBar, so this needs the GUI to have been initialized by
        // updateGui.
        sizeLabel.setText(sizeLabelText);
    }

    public boolean setValuesAreObjects(boolean value) {
        // Returns true only when the flag actually changes; a repeated value changes nothing and
        // returns false.
        if (valuesAsObjects == value) {
            return false;
        }

        valuesAsObjects = value;

        if (embeddedButton != null) {
            embeddedButton.setVisible(valuesAsObjects);
        }

        // The simple button is tied to valuesAsObjects only when noSimpleForPrimitives() is true;
        // otherwise it stays visible.
        if (!noSimpleForPrimitives() || simpleButton == null) {
            return true;
        }

        simpleButton.setVisible(valuesAsObjects);

        return true;
    }

    /**
     * Gets whether or not the viewer should show values embedded
     *
     * @return         true if the viewer should show values embedded, false otherwise
     */
    public boolean showEmbedded() {
        // The round view implies embedded. Otherwise, values that are not objects are always shown
        // embedded. For example, with showEmbedded false, round off and valuesAsObjects false, the
        // result is true.
        if (getSettings().showEmbedded || isRoundShown()) {
            return true;
        }

        if (valuesAsObjects) {
            return false;
        }

        return true;
    }

    /**
     * Gets whether or not the viewer should show values reversed
     *
     * @return         true if the viewer should show values reversed, false otherwise
     */
    public boolean showReversed() {
        return getSettings().showReversed;
    }

    /**
     * Gets whether or not the viewer should show values round
     *
     * @return         true if the viewer should show values round, false otherwise
     */
    public boolean showRound() {
        // Round counts only when the ROUND flag created a round button; see isRoundShown.
        return isRoundShown();
    }

    /**
     * Gets whether or not the viewer should show values simple
     *
     * @return         true if the viewer should show values simple, false otherwise
     */
    public boolean showSimple() {
        // As with showEmbedded, the round view forces simple on regardless of the stored setting.
        if (getSettings().showSimple || isRoundShown()) {
            return true;
        }

        return false;
    }

    /**
     * Gets whether or not the viewer should show values vertical
     *
     * @return         true if the viewer should show values vertical, false otherwise
     */
    public boolean showVertical() {
        return getSettings().showVertical;
    }

    /**
     * Signals to the viewer that its display was too large to show
     *
     * @param sizeLimitText The message to print about it
     */
    public void sizeLimitExceeded(String sizeLimitText) {
        // Stored only; the next updateGui shows the size-limit panel unless ignoreSizeLimit is
        // set.
        this.sizeLimitText = sizeLimitText;
    }

    /**
     * Writes the settings that differ from the defaults
     */
    @Override
    public boolean toXML(Document document, Element element) {
        // Compares against lazily built defaults, which come from the same capture step build uses
        // for elements.
        T s = getSettings();
        T d = getDefaultSettings();

        // Returning false when every field matches lets the caller know nothing was written.
        if (s.fScale == d.fScale &&
            s.elementChars == d.elementChars &&
            s.showVertical == d.showVertical &&
            s.showReversed == d.showReversed &&
            s.showEmbedded == d.showEmbedded &&
            s.showSimple == d.showSimple &&
            s.showRound == d.showRound &&
            s.animate == d.animate &&
            s.animateDelay == d.animateDelay) {

            return false;
        }

        // Each differing field is appended under its own name from the string table; unchanged
        // fields are left out and fall back to defaults on load.
        if (s.fScale != d.fScale) {
            XmlUtil.appendInt(document, element, strings[58], s.fScale);
        }

        if (s.elementChars != d.elementChars) {
            XmlUtil.appendInt(document, element, strings[37], s.elementChars);
        }

        if (s.showVertical != d.showVertical) {
            XmlUtil.appendBoolean(document, element, strings[31], s.showVertical);
        }

        if (s.showReversed != d.showReversed) {
            XmlUtil.appendBoolean(document, element, strings[18], s.showReversed);
        }

        if (s.showEmbedded != d.showEmbedded) {
            XmlUtil.appendBoolean(document, element, strings[45], s.showEmbedded);
        }

        if (s.showSimple != d.showSimple) {
            XmlUtil.appendBoolean(document, element, strings[61], s.showSimple);
        }

        if (s.showRound != d.showRound) {
            XmlUtil.appendBoolean(document, element, strings[39], s.showRound);
        }

        if (s.animate != d.animate) {
            XmlUtil.appendBoolean(document, element, strings[4], s.animate);
        }

        if (s.animateDelay != d.animateDelay) {
            XmlUtil.appendInt(document, element, strings[54], s.animateDelay);
        }

        return true;
    }

    public void updateGui() {
        // Recorded first so that MainRoot.addNotify repeats this update when the root joins a
        // component hierarchy.
        needsUpdate = true;

        // The first call builds every panel and toolbar, which is why getNewSizeLimit and
        // setSizeLabelText depend on an earlier updateGui.
        if (rootPanel == null) {
            initialize();
        }

        errorArea.setText(errorText == null ? "" : errorText);

        // Once the user has chosen to ignore the limit, the stored message is treated as absent
        // here, but updateOverflowLabel still sees it.
        String effectiveSizeLimitText = ignoreSizeLimit ? null : sizeLimitText;
        sizeLimitArea.setText(effectiveSizeLimitText == null ? "" : effectiveSizeLimitText);

        // Precedence is error panel, then size-limit panel, then the normal root panel; the second
        // argument differs for each of the three.
        if (errorText != null) {
            initData.setMainPanel(errorPanel, 1);
        }
        else if (effectiveSizeLimitText != null) {
            initData.setMainPanel(sizeLimitPanel, 2);
        }
        else {
            initData.setMainPanel(rootPanel, 0);
        }

        // Runs for every panel choice, so the overflow label always reflects the current message
        // and ignore flag.
        updateOverflowLabel();
    }

    /**
     * Gets whether or not the viewer expects its values to be objects
     *
     * @return         true if values are expected to be objects, false otherwise
     */
    public boolean valuesAreObjects() {
        return valuesAsObjects;
    }

    /**
     * The animate bar uses the same condition as the animate button in createToolBar, so
     * animateBar is non-null whenever that button can fire.
     */
    private void setupControls() {
        Box controlBox = new Box(BoxLayout.Y_AXIS);

        controlBox.add(createToolBar());

        if (createData.supportsAnimation() && (flags & ANIMATE) != 0) {
            controlBox.add(createAnimateBar());
        }

        initData.setControls(controlBox);
    }

    private void initialize() {
        // Components come first so the root panel is installed before the controls. The toolbar is
        // built here, so isRoundShown is false until this runs.
        createComponents();
        setupControls();
    }

    private void createComponents() {
        // view panel

        viewPanel = createGui();
        viewPanel.setDoubleBuffered(true);

        // root panel, containing the view panel and the overflow label

        if (customPanel) {
            // customPanel is set only by the five-argument constructor.
            rootPanel = new PresentationMainRoot(this, null);
        }
        else {
            rootPanel = new ScrollableMainRoot(this, null);
        }

        rootPanel.setOpaque(false);
        rootPanel.setLayout(new BorderLayout());
        // The view panel and overflow label go into BorderLayout regions named by table entries.
        rootPanel.add(viewPanel, strings[13]);

        // overflow label, shown when the size limit is being ignored

        overflowLabel = new JLabel("");
        // Hidden until updateOverflowLabel finds a size-limit message that the user chose to
        // ignore.
        overflowLabel.setVisible(false);
        rootPanel.add(overflowLabel, strings[22]);

        // sub view panel (0, 1 or 2)

        if (subViewerCount > 1) {
            // Only a two-sub-viewer viewer gets a split pane; the left and right sides hold
            // sub-viewers 0 and 1.
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            // Divider location 1.0 gives the whole width to the left side, while resize weight 0.5
            // shares later size changes equally between both sides.
            splitPane.setDividerLocation(1.0);
            splitPane.setResizeWeight(.5);
            splitPane.setOneTouchExpandable(true);
            splitPane.setLeftComponent(subViewers[0].getComponent());
            splitPane.setRightComponent(subViewers[1].getComponent());
        }

        // error panel

        errorPanel = new TrackingScrollablePanel();
        errorPanel.setBorder(Theme.getInstance().getDefaultBorder());

        errorArea = new AccessibleTextArea(1, 25, strings[48]);
        errorArea.setEditable(false);
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);
        ErrorAreaView view = new ErrorAreaView(this, errorArea);
        errorPanel.add(view, 1439);

        errorPanel.addButtonGroup(strings[14], null, 515, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the error and re-running updateGui falls back to the size-limit panel
                // or the root panel.
                setError(null);
                updateGui();
            }
        });

        errorPanel.resetConstraints();

        // size limit panel

        sizeLimitPanel = new FormPanel();
        sizeLimitPanel.setBorder(Theme.getInstance().getDefaultBorder());

        sizeLimitArea = new AccessibleTextArea(strings[0]);
        sizeLimitArea.setEditable(false);
        sizeLimitArea.setLineWrap(true);
        sizeLimitArea.setWrapStyleWord(true);

        // A scroll pane lets long size-limit messages scroll instead of growing the panel.
        sizeLimitPanel.add(new JScrollPane(sizeLimitArea), 543);

        sizeLimitPanel.addButtonGroup(strings[5], null, 515, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String action = e.getActionCommand();

                // One command clears the message and asks changeSizeLimit for a larger limit. Any
                // other command sets ignoreSizeLimit, so updateGui shows the root panel with the
                // overflow label.
                if (action.equals(strings[59])) {
                    sizeLimitText = null;
                    changeSizeLimit();
                }
                else {
                    ignoreSizeLimit = true;
                    updateGui();
                }
            }
        });

        sizeLimitPanel.resetConstraints();

        // The root panel is installed right away; updateGui may replace it with the error or
        // size-limit panel just after.
        initData.setMainPanel(rootPanel, 0);
    }

    /**
     * Try to show more elements on a size limit exceeded
     *
     */
    public void changeSizeLimit() {
        // Throws unconditionally in this class. The size-limit panel calls it after clearing
        // sizeLimitText, so an overriding subclass decides how to raise the limit and refresh the
        // view.
        throw new RuntimeException(strings[29]);
    }

    private JToolBar createAnimateBar() {
        // Starts visible only if animation is on; the animate button later toggles its visibility.
        animateBar = new ViewerToolBar();
        animateBar.setVisible(getSettings().animate);
        animateBar.setMargin(new Insets(0, 0, 0, 0));
        animateBar.setFloatable(false);

        animateBar.add(new JLabel(strings[42]));

        // The delay is divided by 1000 for display, so 1000 shows as 1.0 and 1500 as 1.5.
        double defaultDelay = getSettings().animateDelay / 100.0 / 10.0;
        MeasuringLabel delayLabel = new MeasuringLabel(this, defaultDelay + strings[9]);

        // Slider positions are the delay divided by 50, giving a range of 0 to 80; the default
        // delay of 1000 starts the slider at 20.
        JSlider delaySlider = new JSlider(MIN_ANIMATE_DELAY / 50, MAX_ANIMATE_DELAY / 50, getSettings().animateDelay / 50);
        delaySlider.getAccessibleContext().setAccessibleName(strings[10]);

        delaySlider.setMajorTickSpacing(20);
        delaySlider.setPaintTicks(false);
        delaySlider.setToolTipText(strings[6]);
        delaySlider.addChangeListener(e -> {
            // Positions are scaled back by 50, so position 23 gives a delay of 1150.
            int newDelay = delaySlider.getValue() * 50;

            if (getSettings().animateDelay != newDelay) {
                getSettings().animateDelay = newDelay;
            }

            // The per-class settings are updated even when the instance value is unchanged, so new
            // viewers of this class start with the slider's value.
            getPerClassSettings().animateDelay = newDelay;

            double newDisplayDelay = newDelay / 100.0 / 10.0;
            delayLabel.setText(newDisplayDelay + strings[55]);

            initData.stateChanged();
        });

        animateBar.add(delaySlider);
        animateBar.add(delayLabel);

        return animateBar;
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new ViewerToolBar();

        toolBar.setMargin(new Insets(0, 0, 0, 0));
        toolBar.setFloatable(false);

        // Only VERTICAL together with REVERSIBLE gives the four-way rotate button. VERTICAL alone
        // gives a vertical toggle, and REVERSIBLE alone adds nothing here.
        if ((flags & VERTICAL) != 0 && (flags & REVERSIBLE) != 0) {
            // a single button that cycles through all four orientations

            int dirIndex = (rotation + (ccw ? 3 : 1)) % 4;
            AutosizedIcon icon = IconLoader.getIcon(directions[dirIndex]);

            rotateButton = new ScalableButton(null, icon, strings[24]);

            rotateButton.setToolTipText(strings[19] + directionLabels[dirIndex] + "");

            rotateButton.addActionListener(e -> {
                // Adding 3 modulo 4 steps backwards. For example, from rotation 0, CCW goes to 3,
                // vertical and reversed; clockwise from 3 wraps to 0.
                rotation = (rotation + (ccw ? 3 : 1)) % 4;

                boolean tempShowVertical = (rotation & 1) != 0;
                boolean tempShowReversed = (rotation & 2) != 0;

                if (getSettings().showVertical == tempShowVertical &&
                    getSettings().showReversed == tempShowReversed) {
                    return;
                }

                // The button is refreshed after rotation has advanced, so it shows the step beyond
                // the new orientation.
                updateRotateButton();

                getSettings().showVertical = tempShowVertical;
                getSettings().showReversed = tempShowReversed;

                // Writing the per-class settings too makes later viewers of this class open in the
                // same orientation.
                getPerClassSettings().showVertical = tempShowVertical;
                getPerClassSettings().showReversed = tempShowReversed;

                // The anchor follows the new rotation before configure lays the view out again.
                initData.setAnchor(anchors[rotation], true);
                configure();
                initData.stateChanged();
            });

            toolBar.add(rotateButton);
            updateRotateButton();
        }
        else if ((flags & VERTICAL) != 0) {
            verticalButton = new IconToggleButton(
                strings[53],
                strings[2],
                IconLoader.getIcon(IconKind.VERTICAL),
                IconLoader.getIcon(IconKind.HORIZONTAL),
                strings[20],
                getSettings().showVertical
            );

            verticalButton.addActionListener(e -> {
                // The guard skips configure and stateChanged when the setting already matches the
                // button's state.
                if (getSettings().showVertical == verticalButton.isOn()) {
                    return;
                }

                getSettings().showVertical = verticalButton.isOn();
                getPerClassSettings().showVertical = getSettings().showVertical;

                configure();
                initData.stateChanged();
            });

            toolBar.add(verticalButton);
        }

        embeddedButton = new IconToggleButton(
            strings[46],
            strings[8],
            IconLoader.getIcon(IconKind.EMBEDDED),
            IconLoader.getIcon(IconKind.UNEMBEDDED),
            strings[3],
            getSettings().showEmbedded
        );

        // Hidden when values are not objects, since showEmbedded() is then true regardless of the
        // button.
        embeddedButton.setVisible(valuesAsObjects);
        embeddedButton.addActionListener(e -> {
            if (getSettings().showEmbedded == embeddedButton.isOn()) {
                return;
            }

            getSettings().showEmbedded = embeddedButton.isOn();
            getPerClassSettings().showEmbedded = getSettings().showEmbedded;
            configure();
            initData.stateChanged();
        });

        toolBar.add(embeddedButton);

        simpleButton = new IconToggleButton(
            strings[33],
            strings[40],
            IconLoader.getIcon(IconKind.SIMPLE),
            IconLoader.getIcon(IconKind.NORMAL),
            strings[49],
            getSettings().showSimple
        );

        // Only viewers that withhold simple for primitives tie this button's visibility to
        // valuesAsObjects.
        if (noSimpleForPrimitives()) {
            simpleButton.setVisible(valuesAsObjects);
        }

        simpleButton.addActionListener(e -> {
            if (getSettings().showSimple == simpleButton.isOn()) {
                return;
            }

            getSettings().showSimple = simpleButton.isOn();
            getPerClassSettings().showSimple = getSettings().showSimple;
            configure();
            initData.stateChanged();
        });

        toolBar.add(simpleButton);

        if ((flags & ROUND) != 0) {
            roundButton = new IconToggleButton(
                strings[51],
                strings[57],
                IconLoader.getIcon(IconKind.ROUND_NODE),
                IconLoader.getIcon(IconKind.RECT_NODE),
                strings[25],
                getSettings().showRound
            );

            roundButton.addActionListener(e -> {
                if (getSettings().showRound == roundButton.isOn()) {
                    return;
                }

                // While round is on, showEmbedded and showSimple return true anyway, so their
                // buttons are disabled rather than left to do nothing.
                boolean isOn = roundButton.isOn();
                getSettings().showRound = isOn;
                getPerClassSettings().showRound = getSettings().showRound;
                embeddedButton.setEnabled(!isOn);
                simpleButton.setEnabled(!isOn);

                configure();
                initData.stateChanged();
            });

            toolBar.add(roundButton);
        }

        // roundButton is assigned just above when ROUND is set, so isRoundShown already reflects
        // the loaded setting for the initial enabled state.
        embeddedButton.setEnabled(!isRoundShown());
        simpleButton.setEnabled(!isRoundShown());

        if (createData.supportsAnimation() && (flags & ANIMATE) != 0) {
            animateButton = new IconToggleButton(
                strings[35],
                strings[26],
                IconLoader.getIcon(IconKind.ANIMATE_ON),
                IconLoader.getIcon(IconKind.ANIMATE_OFF),
                strings[50],
                getSettings().animate
            );

            animateButton.addActionListener(e -> {
                if (getSettings().animate == animateButton.isOn()) {
                    return;
                }

                getSettings().animate = animateButton.isOn();
                getPerClassSettings().animate = getSettings().animate;
                // The delay bar is shown only while animation is on.
                animateBar.setVisible(getSettings().animate);

                configure();
                initData.stateChanged();
            });

            toolBar.add(animateButton);
        }

        // Extra buttons must be added before the first updateGui. addExtraButton inserts at the
        // front, so the last one added appears first.
        if (extraButtons != null) {
            for (AbstractButton button : extraButtons) {
                toolBar.add(button);
            }
        }

        toolBar.addSeparator();

        JPanel elementPanel = new JPanel(false);
        elementPanel.setLayout(new BorderLayout());
        elementPanel.setBorder(BorderFactory.createEtchedBorder());

        // Starts from the current elementChars, which the load and capture steps have already kept
        // within 10 to 250.
        elementSlider = new JSlider(MIN_ELEMENT_CHARS, MAX_ELEMENT_CHARS, getSettings().elementChars);
        elementSlider.getAccessibleContext().setAccessibleName(strings[1]);
        elementSlider.setMajorTickSpacing(30);
        elementSlider.setPaintTicks(false);

        elementPanel.add(new JLabel(strings[17]), strings[11]);
        elementPanel.add(elementSlider, strings[21]);

        NumericLabel elementLabel = new NumericLabel();
        // The label shows a tenth of the value, so 40 characters displays as 4.0.
        elementLabel.setDisplayValue(getSettings().elementChars / 10.0);
        elementPanel.add(elementLabel, strings[41]);

        toolBar.add(elementPanel);

        elementSlider.addChangeListener(e -> {
            int newElementChars = elementSlider.getValue();

            // configure and stateChanged run only on a real change; the per-class value below is
            // written either way.
            if (getSettings().elementChars != newElementChars) {
                getSettings().elementChars = newElementChars;
                elementLabel.setDisplayValue(newElementChars / 10.0);
                configure();
                initData.stateChanged();
            }

            getPerClassSettings().elementChars = newElementChars;
        });

        toolBar.addSeparator();

        JPanel scalePanel = new JPanel(false);
        scalePanel.setLayout(new BorderLayout());
        scalePanel.setBorder(BorderFactory.createEtchedBorder());

        // The range -20 to 80 maps to display factors 0.125 to 4.0 through the formula below.
        scaleSlider = new JSlider(-20, 80, getSettings().fScale);
        scaleSlider.getAccessibleContext().setAccessibleName(strings[56]);
        scaleSlider.setMajorTickSpacing(10);
        scaleSlider.setPaintTicks(false);

        scalePanel.add(new JLabel(strings[52]), strings[27]);
        scalePanel.add(scaleSlider, strings[21]);

        NumericLabel scaleLabel = new NumericLabel();
        scalePanel.add(scaleLabel, strings[47]);

        toolBar.add(scalePanel);

        // The factor is 2 to the power (fScale − 40) / 20: 40 gives 1.0, 60 gives 2.0, 80 gives
        // 4.0 and −20 gives 0.125. scaleFont uses the same formula.
        scaleLabel.setDisplayValue(Math.pow(2, (getSettings().fScale - 40) / 20.0));

        scaleSlider.addChangeListener(e -> {
            int newScale = scaleSlider.getValue();

            if (getSettings().fScale != newScale) {
                getSettings().fScale = newScale;
                scaleLabel.setDisplayValue(Math.pow(2, (newScale - 40) / 20.0));
                configure();
                initData.stateChanged();
            }

            getPerClassSettings().fScale = newScale;
        });

        toolBar.addSeparator();

        // Left empty here; setSizeLabelText fills it later.
        sizeLabel = new JLabel();
        toolBar.add(sizeLabel);

        return toolBar;
    }

    /**
     * Only the orientation and appearance flags and elementChars come from the hooks. fScale,
     * animate and animateDelay keep whatever the settings object was created with.
     */
    private void captureSettings(Settings s) {
        // basic state flags for orientation and simplicity

        s.showVertical = isVertical();
        s.showReversed = isReversed();
        s.showEmbedded = isEmbedded();
        s.showSimple = isSimple();
        s.showRound = isRound();

        s.elementChars = getElementWidth();

        // A getElementWidth override outside 10 to 250 is clamped, for example 5 becomes 10 and
        // 300 becomes 250.
        if (s.elementChars < MIN_ELEMENT_CHARS) {
            s.elementChars = MIN_ELEMENT_CHARS;
        }

        if (s.elementChars > MAX_ELEMENT_CHARS) {
            s.elementChars = MAX_ELEMENT_CHARS;
        }
    }

    private void updateRotateButton() {
        // Uses the same next-step formula as createToolBar, so the icon and tooltip always point
        // to where the next click goes.
        int dirIndex = (rotation + (ccw ? 3 : 1)) % 4;
        rotateButton.setIcon(IconLoader.getIcon(directions[dirIndex]));
        rotateButton.setToolTipText(strings[34] + directionLabels[dirIndex] + "");
    }

    private boolean isRoundShown() {
        // Round counts only when the ROUND flag produced a round button, so a stored showRound has
        // no effect on viewers without it.
        return getSettings().showRound && roundButton != null;
    }

    private void updateOverflowLabel() {
        // The label appears only when there is a size-limit message and the user chose to ignore
        // it.
        if (sizeLimitText == null || !ignoreSizeLimit) {
            overflowLabel.setVisible(false);
        }
        else {
            overflowLabel.setText(strings[23]);
            overflowLabel.setVisible(true);
        }
    }

    protected void addExtraButton(AbstractButton button) {
        if (extraButtons == null) {
            extraButtons = new ArrayList<>();
        }

        // Inserting at index 0 reverses the order of addition in the toolbar.
        extraButtons.add(0, button);
    }

    protected T getSettings() {
        return settings;
    }

    protected T getDefaultSettings() {
        // Built once and cached, so toXML always compares against the same object.
        if (defaultSettings != null) {
            return defaultSettings;
        }

        defaultSettings = createGlobalSettings();
        captureSettings(defaultSettings);
        return defaultSettings;
    }

    protected void loadSettings(Element e) {
        T s = getSettings();

        try {
            // fScale is taken as stored without clamping, unlike elementChars and animateDelay
            // below.
            s.fScale = XmlUtil.getIntegerOrDefault(e, strings[52], false, s.fScale);

            Integer newElementChars = XmlUtil.getIntegerOrNull(e, strings[17], false);

            if (newElementChars != null) {
                // Out-of-range values are clamped, so 300 loads as 250 and 5 as 10.
                s.elementChars = Math.max(Math.min(newElementChars, MAX_ELEMENT_CHARS), MIN_ELEMENT_CHARS);
            }

            s.showVertical = XmlUtil.getBooleanOrDefault(e, strings[38], false, s.showVertical);
            s.showReversed = XmlUtil.getBooleanOrDefault(e, strings[44], false, s.showReversed);
            s.showEmbedded = XmlUtil.getBooleanOrDefault(e, strings[36], false, s.showEmbedded);
            s.showSimple = XmlUtil.getBooleanOrDefault(e, strings[32], false, s.showSimple);
            s.showRound = XmlUtil.getBooleanOrDefault(e, strings[30], false, s.showRound);

            s.animate = XmlUtil.getBooleanOrDefault(e, strings[60], false, s.animate);

            Integer newAnimateDelay = XmlUtil.getIntegerOrNull(e, strings[7], false);

            if (newAnimateDelay != null) {
                // Clamped to 0 to 4000, so 5000 loads as 4000.
                s.animateDelay = Math.max(Math.min(newAnimateDelay, MAX_ANIMATE_DELAY), MIN_ANIMATE_DELAY);
            }
        }
        catch (XmlException ex) {
            // settings that could not be loaded keep their current values
        }

        // Rotation and the anchor are recomputed even after a failed read, so they always match
        // the flags now in effect.
        rotation = (s.showVertical ? 1 : 0) + (s.showReversed ? 2 : 0);
        initData.setAnchor(anchors[rotation], false);
    }

    protected Font scaleFont(Font f) {
        // Uses the same power-of-two factor as the scale label and always returns bold. For
        // example, 12 pt at fScale 60 becomes 24 pt.
        return f.deriveFont(Font.BOLD, f.getSize() * (float)Math.pow(2.0, (getSettings().fScale - 40) / 20.0));
    }

    private static String[] decodeStrings() {
        // The outer table has 62 slots, filled by two blocks the same way as the dialog's, but
        // with this class's own key, piece and mask values.
        String[] result = new String[62];
        java.util.Arrays.fill(result, "");
        int count = decodeBlock(result, 0, "", 5, 83);
        decodeBlock(result, count, "", 7, 12);
        return result;
    }

    // The block holds length-prefixed pieces; the first length is given separately.
    private static int decodeBlock(String[] target, int index, String data, int length, int key) {
        int pos = 0;
        while (true) {
            target[index++] = decode(key, toChars(data.substring(pos, Math.min(pos + length, data.length()))));
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Root panel behaviour that reads and writes the enclosing viewer's state: repeating the
     * update on addNotify, reporting a default size, painting a frame and handling transparency.
     */
    public class MainRoot extends JPanel implements ViewerDefaultSize, ViewerTransparency {
        @Override
        public void addNotify() {
            super.addNotify();

            // Once updateGui has run, re-adding this panel to a hierarchy repeats it, so the shown
            // panel and labels are refreshed.
            if (needsUpdate) {
                updateGui();
            }
        }

        @Override
        public Dimension getViewerSize() {
            // Falls back to the preferred size when the view panel gives no default size or
            // returns null.
            Dimension viewSize = getPreferredSize();

            if (!(viewPanel instanceof ViewerDefaultSize)) {
                return viewSize;
            }

            ViewerDefaultSize sizeQuery = (ViewerDefaultSize)viewPanel;
            Dimension d = sizeQuery.getViewerSize();

            if (d == null) {
                return viewSize;
            }

            // The copy keeps the height adjustment below from changing the view panel's own
            // Dimension object.
            d = new Dimension(d);

            if (overflowLabel.isVisible()) {
                Dimension labelSize = overflowLabel.getPreferredSize();
                d.height += labelSize.height;
            }

            return d;
        }

        @Override
        public void paintComponent(Graphics g) {
            // Rendering hints are set before the superclass paints, so the background and the
            // frame below both use them.
            ComponentUtil.setRenderingHints((Graphics2D)g, true);
            super.paintComponent(g);

            if (viewerTransparent) {
                return;
            }

            // Fills the whole area with the foreground color, then covers all but an edge of
            // thickness h with the background, leaving a thin frame.
            int h = Sizes.getVeryThinEdge(getFontMetrics(getFont()).getHeight());
            g.setColor(Drawing.getColor(Colors.FG));
            g.fillRect(0, 0, getWidth(), getHeight());

            // When the width is no more than two edges, the inner rectangle would have no width,
            // so only the foreground fill remains.
            if (getWidth() <= h + h) {
                return;
            }

            g.setColor(Drawing.getColor(Colors.BG));
            g.fillRect(h, h, getWidth() - h - h, getHeight() - h - h);
        }

        @Override
        public void setViewerTransparent(boolean transparent) {
            viewerTransparent = transparent;
        }

        @Override
        public void updateUI() {
            // JPanel's constructor calls updateUI, so configure also runs while the root panel
            // itself is being constructed, not only on look-and-feel changes.
            super.updateUI();

            configure();
        }
    }
}
