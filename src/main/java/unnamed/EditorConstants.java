/*
 * A panel that shows a character buffer in one EditorSection, created on the first setText. The
 * text is copied into the section's content only while viewValid is false, so invalidateView
 * followed by updateView pushes new text. The font family comes from setting 88 of the AppState,
 * and the background from colour index 0, which EditorColors reads from setting 42. Commands go on
 * to the host.
 */
package unnamed;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class EditorConstants extends JPanel
{
    static final char SPAN_SEPARATOR = '\n';

    static final String LINE_SEPARATOR = "\n";

    static long lastUpTime;

    static String[] dropMode;

    final AppState state;

    final ComponentHost3 host;

    final boolean rowHeader;

    final boolean lineWrap;

    final String appName;

    EditorConstants(AppState state, ComponentHost3 host, boolean rowHeader, boolean lineWrap, String appName)
    {
        this.state = state;
        this.host = host;
        this.rowHeader = rowHeader;
        this.lineWrap = lineWrap;
        this.appName = appName;
    }

    void handleCommand(Command command)
    {
        host.handleEvent(command);
    }

    static boolean forceDoubleBuffer;

    boolean doubleBuffered;

    boolean active;

    int componentCount;

    /**
     * The array has room for one section. Only slot 0 is ever filled, and componentCount tells
     * whether it exists yet.
     */
    EditorSection[] components = new EditorSection[1];

    final EditorColors colorSettings = new EditorColors(this);

    /**
     * Set by setGraphicsConfig; while it is null, the configuration of the Swing hierarchy is
     * used.
     */
    private java.awt.GraphicsConfiguration graphicsConfig;

    private char[] text = new char[0];

    private int textLength;

    private boolean viewValid;

    void setGraphicsConfig(java.awt.GraphicsConfiguration config)
    {
        graphicsConfig = config;
    }

    @Override
    public java.awt.GraphicsConfiguration getGraphicsConfiguration()
    {
        return graphicsConfig != null ? graphicsConfig : super.getGraphicsConfiguration();
    }

    /** Shows the given text (its characters and their attributes); the view is built on first use. */
    void setText(char[] text, char[] attributes, int length, Object marks, boolean editable, boolean focusable)
    {
        // The array is kept, not copied, so the caller's later changes show up at the next
        // rebuild. Only the first length characters count.
        this.text = text;
        this.textLength = length;
        // The first call creates the section and fills the panel with it through a BorderLayout.
        if (componentCount == 0)
        {
            components[0] = new EditorSection();
            componentCount = 1;
            setLayout(new java.awt.BorderLayout());
            add(components[0]);
        }
        components[0].content.setEditable(editable);
        components[0].content.setFocusable(focusable);
        active = true;
        reloadSettings();
        // Invalidating first forces the content to take the new text even when the view was
        // already valid.
        invalidateView();
        updateView();
    }

    void setSampleText(char[] text, char[] attributes, int length, Object marks, boolean editable, boolean focusable)
    {
        setText(text, attributes, length, marks, editable, focusable);
    }

    String getText()
    {
        return new String(text, 0, textLength);
    }

    void invalidateView()
    {
        viewValid = false;
    }

    void updateView()
    {
        // Before the first setText there is no section to update.
        if (componentCount == 0)
            return;
        if (!viewValid)
        {
            components[0].content.setText(new String(text, 0, textLength));
            viewValid = true;
        }
        repaintDisplay();
    }

    void revalidateView()
    {
        revalidate();
    }

    /** The font and colours of the view are taken again from the settings it follows. */
    void reloadSettings()
    {
        for (int i = 0; i < componentCount; i++)
        {
            String family = state.getString(88);
            java.awt.Font font = components[i].content.getFont();
            // An empty family keeps the current font; otherwise only the family changes and the
            // style and size are kept.
            if (!family.isEmpty() && font != null)
                components[i].content.setFont(new java.awt.Font(family, font.getStyle(), font.getSize()));
            // A value that is not an Integer falls back to the panel's own background.
            components[i].content.setBackground(colorSettings.getColor(0));
        }
    }

    void refresh()
    {
        reloadSettings();
        updateView();
    }

    void clear()
    {
        invalidateView();
    }

    void layoutPreview()
    {
        revalidateView();
    }

    void repaintDisplay()
    {
        for (int i = 0; i < componentCount; i++)
            components[i].repaint();
        repaint();
    }

    void updateDisplay()
    {
        invalidateView();
        updateView();
    }

    java.awt.Dimension computePreferredSize()
    {
        if (componentCount == 0)
            return super.getPreferredSize();
        java.awt.Dimension size = components[0].content.getPreferredSize();
        java.awt.Insets insets = getInsets();
        // The preferred size is the content's plus this panel's insets; before any setText, the
        // panel's default is used.
        return new java.awt.Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }
}
