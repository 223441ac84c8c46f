/*
 * Gathers static Swing helpers, many of them plain aliases that delegate to one implementation.
 * The nine public mask constants all hold the value computeShortcutMask computes once, and the
 * combo getters all go through getSelectedItem or getSelectedText. The antialias flag is state
 * shared by the rendering-hint helpers, install and refresh. install records components in a
 * weakly keyed set so that refreshAll can reapply the hints to each one still alive. Screen,
 * resolution and shortcut queries catch HeadlessException or test isHeadless, and fall back to
 * fixed defaults.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.Font;
import java.awt.dnd.DragSource;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

/**
 * Static Swing helpers: the menu shortcut modifier, combo box selections, groups of buttons, screen scale and
 * resolution, text measuring, rendering hints, cursors and drag images.
 */
public final class ComponentUtil {

    /**
     * Computed once when the class initializes; the aliases below all hold this same value, so
     * changing it here changes every one of them.
     */
    public static final int SHORTCUT_MASK = computeShortcutMask();
    public static final int shortcutMask = SHORTCUT_MASK;
    public static final int menuShortcutMask = SHORTCUT_MASK;
    public static final int MENU_SHORTCUT_MASK = SHORTCUT_MASK;
    public static final int menuShortcutKeyMaskEx = SHORTCUT_MASK;
    public static final int CTRL_MASK = SHORTCUT_MASK;
    public static final int ENABLE_FLAG = SHORTCUT_MASK;
    public static final int modifierMask = SHORTCUT_MASK;
    public static final int SCROLL_MODIFIERS = SHORTCUT_MASK;

    private static final int DEFAULT_DPI = 96;
    private static final int DEFAULT_TAB_SIZE = 4;

    /**
     * Shared flag read by refresh and getFontMetrics, and by fractionalMetricsHint for every
     * caller, whatever on argument the caller passes.
     */
    private static boolean antialias = true;
    /**
     * Weakly keyed, so registering a component here does not keep it alive once nothing else
     * refers to it.
     */
    private static final Set<JComponent> installed = Collections.newSetFromMap(new WeakHashMap<>());

    private ComponentUtil() {}

    private static int computeShortcutMask() {
        try {
            // This call throws HeadlessException without a display; the fallback then picks Meta
            // on a Mac and Ctrl elsewhere.
            return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        } catch (HeadlessException e) {
            return Platform.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        }
    }

    // ---- combo boxes

    @SuppressWarnings("unchecked")
    public static <T> T getSelectedItem(JComboBox<T> combo) {
        // A valid index is read from the list model. With none (-1), as for typed text in an
        // editable combo, the combo's selected item comes back through an unchecked cast and need
        // not be a T.
        int index = combo.getSelectedIndex();
        if (index >= 0) {
            return combo.getItemAt(index);
        }
        return (T) combo.getSelectedItem();
    }

    /**
     * Alias of getSelectedItem, as are the other getters down to getSelectedObject.
     */
    public static <T> T getSelected(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static <T> T getSelectedValue(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static <T> T selectedItemOf(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static <T> T selectedOption(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static <T> T getSelection(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static <T> T getModelContext(JComboBox<T> combo) {
        return getSelectedItem(combo);
    }

    public static Object getSelectedObject(JComboBox<?> combo) {
        return getSelectedItem(combo);
    }

    /** The text of the combo: what its editor holds when it is editable, else its selection as text; never null. */
    public static String getSelectedText(JComboBox<?> combo) {
        // An editable combo answers with its editor's text, which may differ from the selected
        // item; an editor that is not a text component falls through to the selection.
        if (combo.isEditable() && combo.getEditor() != null) {
            Component editor = combo.getEditor().getEditorComponent();
            if (editor instanceof JTextComponent) {
                return ((JTextComponent) editor).getText();
            }
        }
        Object selected = getSelectedItem(combo);
        return selected == null ? "" : selected.toString();
    }

    /**
     * Alias of getSelectedText, as are the three after it.
     */
    public static String getEditorText(JComboBox<?> combo) {
        return getSelectedText(combo);
    }

    public static String getComboText(JComboBox<?> combo) {
        return getSelectedText(combo);
    }

    public static String getSelectedString(JComboBox<?> combo) {
        return getSelectedText(combo);
    }

    public static String getSelectedKey(JComboBox<?> combo) {
        return getSelectedText(combo);
    }

    // ---- components and groups

    /** Enables and shows (or disables and hides) the component and, for a container, everything in it. */
    public static void setEnabled(Component component, boolean enabled) {
        // Disabling also hides: enabled and visible are set together on the component and on every
        // descendant, nested containers included.
        component.setEnabled(enabled);
        component.setVisible(enabled);
        if (component instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) component).getComponents()) {
                setEnabled(child, enabled);
            }
        }
    }

    public static void setShown(Component component, boolean shown) {
        // setVisible is called only when the visibility actually changes.
        if (component.isVisible() != shown) {
            component.setVisible(shown);
        }
    }

    public static void setVisibility(Component component, boolean shown) {
        setShown(component, shown);
    }

    public static void setGroupEnabled(ButtonGroup group, boolean enabled) {
        // Applies to every button in the group, selected or not.
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
            e.nextElement().setEnabled(enabled);
        }
    }

    /** Selects the button of the group whose action command is the given one. */
    public static void selectByCommand(ButtonGroup group, String command) {
        // The first match wins and nothing changes when none matches; command must not be null,
        // and buttons without an action command never match.
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
            AbstractButton button = e.nextElement();
            if (command.equals(button.getActionCommand())) {
                button.setSelected(true);
                return;
            }
        }
    }

    /** Selects the button of the group whose text is the given one. */
    public static void setGroupText(ButtonGroup group, String text) {
        // Same rule as selectByCommand, matching the button text instead; text must not be null.
        for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
            AbstractButton button = e.nextElement();
            if (text.equals(button.getText())) {
                button.setSelected(true);
                return;
            }
        }
    }

    /**
     * Glue that takes up spare room in a box layout.
     */
    public static Component createFiller() {
        return Box.createGlue();
    }

    public static void installListDefaults(JList<?> list) {
        // Registering with the shared ToolTipManager is what lets the list show tooltips at all.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ToolTipManager.sharedInstance().registerComponent(list);
    }

    public static Window getWindowAncestor(Component component) {
        // Null yields null, and a Window is its own answer rather than the window that contains
        // it.
        if (component == null) {
            return null;
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }

    public static Window getWindowFor(Component component) {
        return getWindowAncestor(component);
    }

    /** Registers a text component for the program's text rendering and applies it. */
    public static void install(JComponent component) {
        // Refreshed right away, so the hints apply without waiting for refreshAll.
        installed.add(component);
        refresh(component);
    }

    /** Applies the text rendering again, as after a look-and-feel change. */
    public static void refresh(JComponent component) {
        // Stored as client properties keyed by the RenderingHints keys; fractionalMetricsHint
        // ignores its Graphics argument, so null is enough.
        component.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint(antialias));
        component.putClientProperty(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetricsHint((Graphics2D) null));
    }

    public static void registerContainer(Container container) {
        // Only JComponents can carry the client properties, so other containers are skipped.
        if (container instanceof JComponent) {
            install((JComponent) container);
        }
    }

    public static void setupComponent(JComponent component) {
        install(component);
    }

    /** The value of a plain document's tab size property. */
    public static Integer getDocumentPropertyValue() {
        // Answers the fixed default of 4 through getTabSize; no document is consulted.
        return getTabSize();
    }

    public static void refreshAll() {
        // Walks a snapshot, since the weak set may drop collected entries while it is being
        // walked.
        for (JComponent component : installed.toArray(new JComponent[0])) {
            refresh(component);
            component.revalidate();
            component.repaint();
        }
    }

    public static int getTabSize() {
        return DEFAULT_TAB_SIZE;
    }

    public static void addAwtListener(AWTEventListener listener, long mask) {
        // The listener receives events of the types in mask from every component in the
        // application.
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, mask);
    }

    public static void addAwtEventListener(AWTEventListener listener, long mask) {
        addAwtListener(listener, mask);
    }

    public static void removeAwtListener(AWTEventListener listener) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    }

    public static void removeAwtEventListener(AWTEventListener listener) {
        removeAwtListener(listener);
    }

    // ---- screens, scale and resolution

    private static GraphicsConfiguration orDefault(GraphicsConfiguration gc) {
        // A given configuration is returned as is; null stays null when headless and otherwise
        // becomes the default screen's configuration.
        if (gc != null || GraphicsEnvironment.isHeadless()) {
            return gc;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /** The whole-number scale of device pixels to user space on the screen, at least 1. */
    public static int getScale(GraphicsConfiguration gc) {
        gc = orDefault(gc);
        if (gc == null) {
            return 1;
        }
        // Rounded to the nearest whole number: a scale of 1.5 gives 2, 1.25 gives 1, and anything
        // below 0.5 still gives 1.
        return Math.max(1, (int) Math.round(gc.getDefaultTransform().getScaleX()));
    }

    public static int getPixelScale(GraphicsConfiguration gc) {
        return getScale(gc);
    }

    public static int getDpi() {
        try {
            // Without a display this throws HeadlessException, which is answered with 96.
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (HeadlessException e) {
            return DEFAULT_DPI;
        }
    }

    public static int getScreenResolution() {
        return getDpi();
    }

    /** The resolution of the screen in device pixels. */
    public static int getDpi(GraphicsConfiguration gc) {
        // Example: 96 logical dots per inch on a screen scaled 2× give 192.
        return getDpi() * getScale(gc);
    }

    public static int getResolution(GraphicsConfiguration gc) {
        return getDpi(gc);
    }

    public static Dimension getScreenSize() {
        try {
            // A headless environment gets an empty 0×0 size.
            return Toolkit.getDefaultToolkit().getScreenSize();
        } catch (HeadlessException e) {
            return new Dimension();
        }
    }

    /** The screen bounds minus the task bars and docks. */
    public static Rectangle getUsableBounds(GraphicsConfiguration gc) {
        // gc must not be null. Example: a 1920×1080 screen at (0, 0) with a 40-pixel task bar at
        // the bottom gives (0, 0, 1920, 1040).
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /** Puts into area[0] the largest part of the rectangle that one screen shows; returns that screen. */
    public static GraphicsConfiguration computeVisibleArea(Rectangle bounds, int[] area) {
        // Reset first, so a headless caller reads 0 along with the null result.
        area[0] = 0;
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        GraphicsConfiguration best = null;
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration gc = device.getDefaultConfiguration();
            // Each screen's bounds are intersected with the rectangle; an empty intersection
            // counts as area 0.
            Rectangle overlap = gc.getBounds().intersection(bounds);
            int size = overlap.isEmpty() ? 0 : overlap.width * overlap.height;
            // The first screen is taken even with no overlap, so a screen comes back whenever one
            // exists. Later screens replace it only with a strictly larger area, so ties keep the
            // earlier one. Example: bounds showing 300×200 on one screen and 100×200 on the next
            // choose the first, with area 60000.
            if (best == null || size > area[0]) {
                best = gc;
                area[0] = size;
            }
        }
        return best;
    }

    /** The screen that shows most of the rectangle, null where it lies on none. */
    public static GraphicsConfiguration getBestConfiguration(Rectangle bounds) {
        int[] area = new int[1];
        GraphicsConfiguration gc = computeVisibleArea(bounds, area);
        // A zero overlap turns the screen that computeVisibleArea picked anyway into null.
        return area[0] > 0 ? gc : null;
    }

    /** The screen that shows most of the rectangle; with fallback set, the default screen where none does. */
    public static GraphicsConfiguration findConfiguration(Rectangle bounds, boolean fallback) {
        GraphicsConfiguration gc = getBestConfiguration(bounds);
        // The fallback is null in a headless environment.
        return gc == null && fallback ? orDefault(null) : gc;
    }

    /**
     * Both this alias and forBounds ask for the fallback.
     */
    public static GraphicsConfiguration getGraphicsConfiguration(Rectangle bounds) {
        return findConfiguration(bounds, true);
    }

    public static GraphicsConfiguration forBounds(Rectangle bounds) {
        return findConfiguration(bounds, true);
    }

    public static FontMetrics getFontMetrics(GraphicsConfiguration gc, Font font) {
        // A 1×1 image only supplies a Graphics2D carrying the program's hints, so the metrics
        // reflect the antialias and fractional-metrics settings; without a configuration an ARGB
        // image is used.
        BufferedImage image = gc != null ? gc.createCompatibleImage(1, 1)
                : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            setRenderingHints(g, antialias);
            return g.getFontMetrics(font);
        } finally {
            g.dispose();
        }
    }

    // ---- text measuring

    public static Rectangle2D stringBounds(String text, FontMetrics metrics, Graphics g) {
        return metrics.getStringBounds(text, g);
    }

    public static double getStringWidth(String text, FontMetrics metrics, Graphics g) {
        // Width in user space as a double, not rounded.
        return metrics.getStringBounds(text, g).getWidth();
    }

    /** The width of the text in whole pixels, rounded up. */
    public static int stringWidth(String text, FontMetrics metrics, Graphics g) {
        // Example: a width of 12.2 gives 13, so the text always fits in the pixels reserved.
        return (int) Math.ceil(getStringWidth(text, metrics, g));
    }

    public static int measureText(String text, FontMetrics metrics, Graphics g) {
        return stringWidth(text, metrics, g);
    }

    public static int measureString(String text, FontMetrics metrics, Graphics g) {
        return stringWidth(text, metrics, g);
    }

    public static int substringWidth(String text, int start, int end, FontMetrics metrics, Graphics g) {
        // Measures the characters from start up to but not including end.
        return (int) Math.ceil(metrics.getStringBounds(text, start, end, g).getWidth());
    }

    public static int measureText(String text, int start, int end, FontMetrics metrics, Graphics g) {
        return substringWidth(text, start, end, metrics, g);
    }

    // ---- rendering hints

    private static Object textAntialiasHint(boolean on) {
        return on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF;
    }

    public static Object fractionalMetricsHint(Graphics2D g) {
        // Ignores g and follows the shared antialias flag, so setRenderingHints(g, false) still
        // turns fractional metrics on while the flag is set.
        return antialias ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF;
    }

    public static RenderingHints getRenderingHints(Graphics2D g, boolean on) {
        // A null map gives an empty set of hints to fill.
        RenderingHints hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_ANTIALIASING,
                on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint(on));
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetricsHint(g));
        // Pure stroke control draws geometry without normalizing it to pixel positions.
        hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        return hints;
    }

    public static void setRenderingHints(Graphics2D g, boolean on) {
        // Merges into the existing hints, so other hints already on g stay.
        g.addRenderingHints(getRenderingHints(g, on));
    }

    /**
     * This and the three helpers after it are aliases of setRenderingHints.
     */
    public static void setAntialias(Graphics2D g, boolean on) {
        setRenderingHints(g, on);
    }

    public static void setAntialiasing(Graphics2D g, boolean on) {
        setRenderingHints(g, on);
    }

    public static void enableAntialiasing(Graphics2D g, boolean on) {
        setRenderingHints(g, on);
    }

    public static void prepareGraphics(Graphics2D g, boolean on) {
        setRenderingHints(g, on);
    }

    public static void setFontHints(Graphics2D g, boolean on) {
        // Sets just the two text hints, leaving shape antialiasing and stroke control on g
        // untouched.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint(on));
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetricsHint(g));
    }

    public static void configureText(Graphics2D g, boolean on) {
        setFontHints(g, on);
    }

    // ---- cursors and drag images

    public static boolean supportsDragImage() {
        return DragSource.isDragImageSupported();
    }

    public static boolean isDragImageSupported() {
        return supportsDragImage();
    }

    /** Whether the desktop supports the action of the given name. */
    public static boolean isSupported(String actionName) {
        // The name must match a Desktop.Action constant exactly, such as BROWSE. An unknown name
        // gives false without touching the Desktop. isDesktopSupported is checked before
        // getDesktop, which throws where the Desktop is unsupported.
        for (java.awt.Desktop.Action action : java.awt.Desktop.Action.values()) {
            if (action.name().equals(actionName)) {
                return java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(action);
            }
        }
        return false;
    }

    /** A small page outline to drag along, drawn for the screen's scale. */
    public static Image createDragImage(Toolkit toolkit) {
        int scale = getScale(null);
        // All sizes scale with the default screen: at scale 2 the image is 32×32 and the page
        // fills 24×28 starting at (4, 2).
        int size = 16 * scale;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            setRenderingHints(g, true);
            g.setColor(new Color(255, 255, 255, 160));
            g.fillRect(2 * scale, scale, 12 * scale, 14 * scale);
            g.setColor(new Color(0, 0, 0, 160));
            g.setStroke(new BasicStroke(scale));
            // One pixel less than the fill, since drawRect covers width + 1 pixels; this keeps the
            // outline on the filled area's edge.
            g.drawRect(2 * scale, scale, 12 * scale - 1, 14 * scale - 1);
        } finally {
            g.dispose();
        }
        return image;
    }

    /** The image scaled by a whole factor, pixel for pixel. */
    public static Image scaleImage(Image image, int scale) {
        // Scales of 1 or less return the very same image.
        if (scale <= 1) {
            return image;
        }
        // Needs a loaded image whose sizes are already known here.
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage scaled = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        try {
            // Nearest neighbour keeps hard pixel edges instead of blurring them.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.drawImage(image, 0, 0, width * scale, height * scale, null);
        } finally {
            g.dispose();
        }
        return scaled;
    }

    /**
     * A custom cursor from an image drawn for the given scale: where the platform's best cursor size differs, the
     * image is fitted into it and the hot spot moved along.
     */
    public static Cursor createCursor(Toolkit toolkit, Image image, int scale, Point hotSpot, String name) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        Dimension best = toolkit.getBestCursorSize(width, height);
        // A best size of 0×0 means the platform offers no custom cursors, so the default cursor is
        // returned instead.
        if (best.width == 0 || best.height == 0) {
            return Cursor.getDefaultCursor();
        }
        Image cursorImage = image;
        Point spot = new Point(hotSpot);
        if (best.width != width || best.height != height) {
            // The cursor image then has exactly the best size; any part the drawing leaves
            // uncovered stays transparent.
            BufferedImage fitted = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = fitted.createGraphics();
            try {
                if (width > best.width || height > best.height) {
                    // The smaller ratio keeps the aspect ratio. Example: a 64×48 image fitted into
                    // 32×32 gives factor 0.5, a 32×24 drawing, and a hot spot at (10, 20) moved to
                    // (5, 10). Images smaller than the best size are drawn unscaled at the top
                    // left and keep their hot spot.
                    double factor = Math.min((double) best.width / width, (double) best.height / height);
                    g.drawImage(image, 0, 0, (int) (width * factor), (int) (height * factor), null);
                    spot.x = (int) (spot.x * factor);
                    spot.y = (int) (spot.y * factor);
                } else {
                    g.drawImage(image, 0, 0, null);
                }
            } finally {
                g.dispose();
            }
            cursorImage = fitted;
        }
        // Clamped because createCustomCursor rejects a hot spot outside the cursor image.
        spot.x = Math.min(Math.max(spot.x, 0), best.width - 1);
        spot.y = Math.min(Math.max(spot.y, 0), best.height - 1);
        return toolkit.createCustomCursor(cursorImage, spot, name);
    }

    // Replaces the action listener attached to the component before by this one.
    public static void attachListener(JComponent component, java.awt.event.ActionListener listener) {
        // The last listener attached is remembered in a client property keyed by
        // ActionListener.class; only buttons actually get it added, and other components just
        // record it.
        Object old = component.getClientProperty(java.awt.event.ActionListener.class);
        if (component instanceof AbstractButton) {
            if (old != null) {
                ((AbstractButton) component).removeActionListener((java.awt.event.ActionListener) old);
            }
            ((AbstractButton) component).addActionListener(listener);
        }
        component.putClientProperty(java.awt.event.ActionListener.class, listener);
    }

    // Leaves Ctrl+Tab and Ctrl+Shift+Tab to the frame's own key bindings, which move between the frames.
    public static void configureFrame(javax.swing.JInternalFrame frame) {
        frame.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            Collections.singleton(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0)));
        frame.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            Collections.singleton(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
    }

    /** Takes the item out of the collection it is kept in, if there is one. */
    public static <T> void removeFrom(java.util.Collection<? super T> owner, T item) {
        // A null collection is ignored; otherwise remove takes out one matching element, if there
        // is one.
        if (owner != null) {
            owner.remove(item);
        }
    }

    /** Shows the text on a label, button or text component. */
    public static void setText(Component component, String text) {
        // Components of other types are left unchanged.
        if (component instanceof javax.swing.JLabel) {
            ((javax.swing.JLabel) component).setText(text);
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).setText(text);
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(text);
        }
    }
}
