package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.UIResource;

/**
 * Look-and-feel delegate for internal frames.
 *
 * <p>The frame consists of an optional title bar on top and optional
 * south, west and east panes. Frame operations are forwarded to the
 * {@link DesktopManager}.
 */
public class FrameUI extends InternalFrameUI {

	private static DesktopManager defaultDesktopManager;
    protected MouseInputAdapter mouseHandler;
    protected PropertyChangeListener propertyListener;
    protected ComponentListener componentListener;
    protected MouseInputListener glassPaneListener;
    protected JComponent northPane;
    protected JComponent southPane;
    protected JComponent westPane;
    protected JComponent eastPane;
    DragTextBoxBase iFrame;
	private FrameHandler handler;
	/**
	 * Strings decoded at class load.
	 */
		private static final String[] lookupStrings;

		// Decodes the string table.
		static {
			String[] strings = new String[9];
			java.util.Arrays.fill(strings, "");
			int count = 0;
			String encoded = "";
			int encodedLength = ""
					.length();
			char chunkLength = '\u001d';
			int position = -1;
			outer: while (true) {
				int key = 64;
				position++;
				String chunk = encoded.substring(position, Math.min(position + chunkLength, encodedLength));
				int pass = -1;
				while (true) {
					String decoded = xorCharsToString(key, toCharsPadded(chunk));
					switch (pass) {
						case 0:
							strings[count++] = decoded;
							if ((position += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(position);
								break;
							}
							lookupStrings = strings;
							break outer;
						default:
							strings[count++] = decoded;
							if ((position += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(position);
								continue outer;
							}
							encoded = "";
							encodedLength = ""
									.length();
							chunkLength = '\u0006';
							position = -1;
							break;
					}
					key = 88;
					position++;
					chunk = encoded.substring(position, Math.min(position + chunkLength, encodedLength));
					pass = 0;
				}
			}
		}
		public static final int RESIZE_BORDER_WIDTH = 5;
		public static final int KEYBOARD_INPUT_MAP_TYPE = 2;
		/**
		 * Creates a new frame UI for the supplied component.
		 *
		 * @param b  the component.
		 *
		 * @return a new FrameUI.
		 */

    public static ComponentUI createUI(JComponent b) {

        // component must be an internal frame
        if (b instanceof JInternalFrame) {

            // create a new frame ui
            FrameUI ui = new FrameUI((JInternalFrame) b);

            return ui;
        }

        // component is not an internal frame so throw an error
        throw new InternalError(lookupStrings[2]);
    }

    /**
     * Create an instance of FrameUI for the specified internal frame.
     *
     * @param w  the internal frame to create an FrameUI for.
     */
    public FrameUI(JInternalFrame w) {
    }
    protected MouseInputListener createGlassPaneDispatcher() {
    	
    	return new GlassPaneDispatcher(this);
    }
    protected ComponentListener createComponentListener() {
    	
        return getHandler();
    }
    protected void installComponents() {
        setNorthPane(createNorthPane(iFrame));
        setSouthPane(createSouthPane(iFrame));
        setWestPane(createWestPane(iFrame));
        setEastPane(createEastPane(iFrame));
    }/**
     * Installs the keyboard actions for this look and feel.
     */
    protected void installKeyboardActions() {
    	InputMap inputMap = getInputMap(KEYBOARD_INPUT_MAP_TYPE);
    	SwingUtilities.replaceUIInputMap(iFrame,
    			KEYBOARD_INPUT_MAP_TYPE, inputMap);
    }protected JComponent createEastPane(JInternalFrame w) {
        return null;
    } 
    protected void installDefaults() {
    	
    	Icon frameIcon = iFrame.getFrameIcon();
    	if (frameIcon == null || frameIcon instanceof UIResource) {
    		iFrame.setFrameIcon(UIManager.getIcon(lookupStrings[6]));
    	}
    	Container contentPane = iFrame.getContentPane();
    	if (contentPane != null) {
    		Color color = contentPane.getBackground();
    		if (color instanceof UIResource) {
    			contentPane.setBackground(null);
    		}
    	}
    	iFrame.setLayout(createLayout());
    	iFrame.setBackground(UIManager.getLookAndFeelDefaults()
    			.getColor(lookupStrings[4]));
    	LookAndFeel.installBorder(iFrame, lookupStrings[5]);
    }
    /**
     * Creates the title bar with the menu button, an optional drag handle
     * and the title label.
     */
    protected JComponent createNorthPane(JInternalFrame w) {
    	if (iFrame.isAnchorLocked()) {
    		return null;
    	}
    	FormPanel flee;
    	flee = new DoubleWidthPanel(this, 0.5);
    	flee.setVisible(iFrame.isSelected());
    	flee.setOpaque(false);
    	
    	JButton uiPh = new ScalableButton(null, IconLoader.getIcon(IconKind.MENU), lookupStrings[1]);
    	uiPh.setMargin(new Insets(0, 0, 0, 0));
    	uiPh.addActionListener(event -> iFrame.onAnchorAction(event));
    	
    	if (iFrame.canDrag()) {
    		Icon icon = null;
    		if (iconLabel != null) {
    			icon = iconLabel.getIcon();
    		}
    		if (icon == null) {
    			icon = IconLoader.getIcon(IconKind.DRAG_OBJECT);
    		}

    		iconLabel = new DragIconLabel(icon);
    		iconLabel.setToolTipText(lookupStrings[0]);
    		flee.add(iconLabel, 768);

    		new DragSupport(iconLabel, point -> iFrame.getAnchorTarget());
    	}

    	titleLabel = new EllipsisLabel(title);
    	titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    	flee.add(titleLabel, 778);

    	flee.add(uiPh, 512);
    	return flee;
    }protected JComponent createSouthPane(JInternalFrame w) {
        return null;
    } 
    /**
     * Installs the UI for a component.
     *
     * @param c the component where this UI delegate is being installed
     */
    public void installUI(JComponent c) {
        iFrame = (DragTextBoxBase) c;
        installDefaults();
        installListeners();
        installComponents();
        installInternalFrameListener();

        LookAndFeel.installProperty(iFrame, lookupStrings[7],
                                    Boolean.TRUE);
    }protected JComponent createWestPane(JInternalFrame w) {
        return null;
    } 
    /**
     * Uninstalls the UI for a component.
     *
     * @param c the component where this UI delegate is being removed
     */
    public void uninstallUI(JComponent c) {
        if (c != iFrame) {
            throw new IllegalComponentStateException (this + lookupStrings[8] + c + lookupStrings[3] + iFrame + "");
        }

        uninstallKeyboardActions();
        uninstallPanes();
        uninstallListeners();
        uninstallDefaults();
        resetCursor();

        handler = null;
        iFrame = null;
    }
    /**
     * Returns the layout manager for the frame.
     */
    protected LayoutManager createLayout() {	return getHandler();}/**
     * Returns a PropertyChangeListener that is attached to the internal
     * frame.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
    	return getHandler();
    }
    /**
     * Add listeners to the JInternalFrame being managed
     */
    protected void installListeners() {
    	mouseHandler = createMouseHandler(iFrame);
    	
    	propertyListener = createPropertyChangeListener();
    	iFrame.addPropertyChangeListener(propertyListener);
    	
    	if (!iFrame.isAnchorLocked()) {
    		addMouseListeners((JComponent)iFrame);
    	}
    	glassPaneListener = createGlassPaneDispatcher();
    	
    	componentListener = createComponentListener();
    	
    	if (iFrame.getParent() != null) {
    		parentBounds = iFrame.getParent().getBounds();
    	}
    	
    	if (iFrame.getParent() == null) {
    		return;
    	}
    	if (!parentListenerAdded) {
    		iFrame.getParent().addComponentListener(componentListener);
    		parentListenerAdded = true;
    	}
    }
    protected MouseInputAdapter createMouseHandler(JInternalFrame w) {
    	
    	return new MouseHandler(this);
    }
    
    protected void addMouseListeners(JComponent c) {
    	c.addMouseListener(mouseHandler);
    	c.addMouseMotionListener(mouseHandler);
    }
    protected void removeMouseListeners(JComponent c) {
    	c.removeMouseListener(mouseHandler);
    	c.removeMouseMotionListener(mouseHandler);
    }
    public void installPaneListeners(JComponent c) {
    	addMouseListeners(c);
    }
    /**
     * Removes the frame icon, layout and border installed by
     * {@link #installDefaults}.
     */
    protected void uninstallDefaults() {
    	Icon icon = iFrame.getFrameIcon();
    	if (icon instanceof UIResource) {
    		iFrame.setFrameIcon(null);
    	}
    	iFrame.setLayout(null);
    	LookAndFeel.uninstallBorder(iFrame);
    }final void updateMouseHandler() {
    	if (!isResizable) {
    		return;
    	}
    	if (mouseHandler instanceof MouseHandler) {
    		((MouseHandler)(mouseHandler)).endDragging();
    	}
    }
    /**
     * Removes the internal frame listener and the keyboard bindings.
     */
    protected void uninstallKeyboardActions() {
    	if (internalFrameListener != null) {
    		iFrame.removeInternalFrameListener(internalFrameListener);
    	}
    	internalFrameListener = null;
    	SwingUtilities.replaceUIInputMap(iFrame, KEYBOARD_INPUT_MAP_TYPE, null);
    	SwingUtilities.replaceUIActionMap(iFrame, null);
    }
    /**
     * Uninstall the necessary listeners from the JInternalFrame being managed
     */
    protected void uninstallListeners() {
    	if (iFrame.getParent() != null) {
    		if (parentListenerAdded) {
    			iFrame.getParent().removeComponentListener(componentListener);
    			parentListenerAdded = false;
    		}
    	}
    	componentListener = null;
    	if (glassPaneListener != null) {
    		iFrame.getGlassPane().removeMouseListener(glassPaneListener);
    		iFrame.getGlassPane().removeMouseMotionListener(glassPaneListener);
    		glassPaneListener = null;
    	}
    	if (!iFrame.isAnchorLocked()) {
    		removeMouseListeners((JComponent)iFrame);
    		if (iFrame.getAnchorPanel() != null) {
    			removeMouseListeners(iFrame.getAnchorPanel());
    		}
    	}
    	iFrame.removePropertyChangeListener(propertyListener);
    	propertyListener = null;
    	mouseHandler = null;
    }
    /**
     * Uninstall the panes
     */
    protected void uninstallPanes() {
        setNorthPane(null);
        setSouthPane(null);
        setEastPane(null);
        setWestPane(null);
    }
    protected void deactivateFrame2(JInternalFrame w) {
    	getDesktopManager2().deactivateFrame(w);
    }
    protected DesktopManager getDesktopManager2() {
    	if (iFrame.getDesktopPane() != null &&
    			iFrame.getDesktopPane().getDesktopManager() != null) {
    		return iFrame.getDesktopPane().getDesktopManager();
    	} else {
    		if (defaultDesktopManager == null) {
    			defaultDesktopManager = createDesktopManager();
    		}
    		return defaultDesktopManager;
    	}
    }
    protected DesktopManager createDesktopManager() {
    	return new DefaultDesktopManager();
    }
    protected void activateFrame2(JInternalFrame w) {
    	getDesktopManager2().activateFrame(w);
    }
    protected void maximizeFrame2(JInternalFrame w) {
    	getDesktopManager2().maximizeFrame(w);
    }
    protected void minimizeFrame2(JInternalFrame w) {
    	getDesktopManager2().minimizeFrame(w);
    }
    protected void closeFrame2(JInternalFrame w) {
    	getDesktopManager2().closeFrame(w);
    }
    protected void iconifyFrame2(JInternalFrame w) {
    	getDesktopManager2().iconifyFrame(w);
    }
    protected void deiconifyFrame2(JInternalFrame w) {
    	getDesktopManager2().deiconifyFrame(w);
    }InputMap createInputMap(int condition) {
    	return null;
    }
    InputMap getInputMap(int condition) {
    	if (condition == KEYBOARD_INPUT_MAP_TYPE) {
    		return createInputMap(condition);
    	}
    	return null;
    }
    public static DragTextBoxBase findFrame(Component c) {
    	if (c instanceof DragTextBoxBase) {
    		return (DragTextBoxBase)c;
    	}
    	for (Container parent = c.getParent(); parent != null;
    			parent = parent.getParent()) {
    		if (parent instanceof DragTextBoxBase) {
    			return (DragTextBoxBase)parent;
    		}
    	}
    	return null;
    }
    final FrameHandler getHandler() {
    	
    	if (handler == null)
    		handler = new FrameHandler(this);
    	
    	return handler;
    }
    final WindowFocusListener getWindowFocusListener() {
        return getHandler();
    }public final boolean isTitleVisible() {	return titleVisible;}/**
     * Creates the internal frame listener.
     */
    protected void createInternalFrameListener() {
        internalFrameListener = getHandler();
    }
    @Override
	public Dimension getMaximumSize(JComponent c) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
    @Override
	public Dimension getMinimumSize(JComponent c) {
    	if ((iFrame == c)) {
    		return iFrame.getLayout().minimumLayoutSize(c);
    	}
    	return new Dimension(0, 0);
	}
    protected void replacePane(JComponent currentPane,
			JComponent newPane) {
		if (currentPane != null) {
			removeMouseListeners(currentPane);
			iFrame.remove(currentPane);
		}
		if (newPane != null) {
			iFrame.add(newPane);
			addMouseListeners(newPane);
		}
	}public JComponent getNorthPane() {	return northPane;}public JComponent getSouthPane() {	return southPane;}public JComponent getWestPane() {	return westPane;}public JComponent getEastPane() {	return eastPane;}/**
     * Sets the north pane, moving the mouse listeners from the old pane
     * to the new one.
     */
    public void setNorthPane(JComponent c) {
    	replacePane(northPane, c);
    	northPane = c;
    }
    @Override
	public Dimension getPreferredSize(JComponent c) {
    	if (iFrame == c) {
    		return iFrame.getLayout().preferredLayoutSize(c);
    	}
    	return new Dimension(100, 100);
	}
    /**
     * Sets the south pane.
     */
    public void setSouthPane(JComponent c) {
    	southPane = c;
    }
    void resetCursor() {
    	if (!isResizable && !isDragging) {
    		Cursor c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    		iFrame.setCursor(c);
    		if (iFrame.getAnchorPanel() != null) {
    			iFrame.getAnchorPanel().setCursor(c);
    		}
    	}
    }
    /**
     * Sets the west pane.
     */
    public void setWestPane(JComponent c) {
    	westPane = c;
    }
    /**
	 * Sets the east pane.
	 */
	public void setEastPane(JComponent c) {
		eastPane = c;
	}

    /**
     * Sets the title bar text; an empty title is kept as a single space.
     */
    public void setTitle(String title) {
    	this.title = title;
    	if (this.title.length() == 0) {
    		this.title = " ";
    	}
    	if (titleLabel != null) {
    		titleLabel.setText(this.title);
    		getNorthPane().revalidate();
    		getNorthPane().repaint();
    	}
    }
    protected final void setTitleVisible(boolean titleVisible) {
    	this.titleVisible = titleVisible;
    }
    protected final boolean isKeyboardEnabled() {
    	return keyboardEnabled;
    }
    protected final void setKeyboardEnabled(boolean keyboardEnabled) {
    	this.keyboardEnabled = keyboardEnabled;
    }
    protected void installInternalFrameListener() {
    	createInternalFrameListener();
    	if (internalFrameListener != null) {
    		iFrame.addInternalFrameListener(internalFrameListener);
    	}
    }
    /**
     * Sets the title icon.
     *
     * @param icon the {@code Icon} to display
     */
    public void setTitleIcon(Icon icon) {

        if (iconLabel != null) {
            iconLabel.setIcon(icon);
        }
    }
    JLabel getIconLabel() {
    	return iconLabel;
    }
    private JLabel iconLabel;
	private String title = " ";
	private JLabel titleLabel;
	boolean isDragging;
	boolean isResizable;
	boolean parentListenerAdded;
	private boolean titleVisible;
	private boolean keyboardEnabled;
	private InternalFrameListener internalFrameListener;
    Rectangle parentBounds;

    /**
     * Returns the chars of the string; a single char is flipped with 0x7C.
     *
     * @param text The string.
     *
     * @return The chars to decode.
     */
    private static char[] toCharsPadded(String text) {
        char[] result = text.toCharArray();
        if (result.length == 1)
            result[0] ^= 0x7C;
        return result;
    }

    /**
     * XORs the chars with the key and a fixed seven-step pattern.
     *
     * @param key The deciphering key.
     * @param src The chars representation to decipher.
     *
     * @return The deciphered string.
     */
    private static String xorCharsToString(int key, char[] src) {
        for (int index = 0, length = src.length; index < length; index++)
            src[index] ^= key ^
                    (
                            index % 7 == 0
                                    ? 'h'
                                    : index % 7 == 1
                                    ? '8'
                                    : index % 7 == 2
                                    ? 'b'
                                    : index % 7 == 3
                                    ? 'u'
                                    : index % 7 == 4
                                    ? '%'
                                    : index % 7 == 5
                                    ? 's'
                                    : 0x7c
                    );
        return new String(src).intern();
    }

}
