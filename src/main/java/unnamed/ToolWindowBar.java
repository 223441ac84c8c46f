package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ToolWindowBar extends JLayeredPane implements TabContainer {

	public static final DataFlavor TAB_FLAVOR;

	private static List<ToolWindowBar> instances;
	private static Comparator<Component> xOrder;
	private static Comparator<Component> indexOrder;

	private static final int UNIT_VALUE = 1;

	static ShortcutMenuItem firstAction;

	static ShortcutMenuItem secondAction;

	static ShortcutMenuItem thirdAction;

	static ActionListener clickHandler;

	static transient MouseListener mouseHandler;

	static ComponentHost draggedItem;

	static ToolWindowBar activeBar;

	private static double grabRatio;

	private ActionTimer showTimer;
	private ActionTimer hideTimer;

	DockState state;
	boolean expanded;
	private JComponent placeholder;
	DockTab sourceTab;
	private DockTab dropPreview;
	private DockHost host;
	private JButton overflowButton = new JButton("");
	transient MouseListener tabMouseListener = new TabMouseListener(this);
	private StateListener2 stateListener = new StateAdapter(this);
	private ActionListener popupListener = event -> {
		Container parent = ((Component) event.getSource()).getParent();
		if (!(parent instanceof JPopupMenu)) {
			return;
		}
		Component invoker = ((JPopupMenu) parent).getInvoker();
		if (!(invoker instanceof DockTab)) {
			return;
		}
		ComponentHost item = DockTab.hostOf((DockTab) invoker);
		String actionCommand = event.getActionCommand();
		if (actionCommand.equals(ToolWindowBar.labels[11])) {
			boolean state = ((JCheckBoxMenuItem) event.getSource())
					.getState();
			this.state.setPinned(state);
		} else {
			DockState dockState;
			boolean autoHide;
			if (actionCommand.startsWith(ToolWindowBar.labels[1])) {
				dockState = this.state;
				autoHide = !DockState.autoHideOf(this.state);
				dockState.setAutoHide(autoHide);
			} else if (actionCommand
					.equals(ToolWindowBar.labels[12])) {
				item.setMode(WindowState.NORMAL);
			} else if (actionCommand
					.equals(ToolWindowBar.labels[2])) {
				item.setMode(WindowState.MAXIMIZED);
			} else if (actionCommand
					.equals(ToolWindowBar.labels[3])) {
				item.setMode(WindowState.ICONIFIED);
			} else if (actionCommand.equals(ToolWindowBar.labels[15]))
				item.refresh();
		}
	};
	CheckMenuItem toggleItem;
	ShortcutMenuItem expandItem;
	SelectionPopupMenu contextMenu;
	private ActionListener menuListener;
	JMenuItem closeItem;
	JCheckBoxMenuItem autoHideItem;
	JPopupMenu popupMenu;
	private boolean showPending;
	private boolean hidePending;
	private DragSource dragSource;
	private DragSourceListener dragSourceListener;
	private DragGestureListener gestureListener;

	private Point lastDropPoint;

	private static final String[] labels;
	static {
		String[] ss = new String[17];
		java.util.Arrays.fill(ss, "");
		int i = 0;
		// each packed block is a sequence of length-prefixed chunks
		String s = "";
		int length = "".length();
		char c = '\u0007';
		int pos = -1;
		while (length > 0) {
			pos++;
			String chunk = s.substring(pos, pos + c);
			ss[i++] = transformChars(115, splitChars(chunk));
			if ((pos += c) >= length) {
				break;
			}
			c = s.charAt(pos);
		}
		s = "";
		length = "".length();
		c = '\u0005';
		pos = -1;
		while (length > 0) {
			pos++;
			String chunk = s.substring(pos, pos + c);
			ss[i++] = transformChars(10, splitChars(chunk));
			if ((pos += c) >= length) {
				break;
			}
			c = s.charAt(pos);
		}
		labels = ss;

		String[] table = ToolWindowBar.labels;

		TAB_FLAVOR = new DataFlavor(ToolWindowBar.class, table[5]);
		instances = new ArrayList<>();
		xOrder = (left, right) -> {
			return Integer.compare(left.getX(), right.getX());
		};
		indexOrder = (left, right) -> {
			if (!(left instanceof DockTab)) {
				return -1;
			}
			if (!(right instanceof DockTab)) {
				return 1;
			}
			ComponentHost leftItem = DockTab.hostOf((DockTab) left);
			ComponentHost rightItem = DockTab.hostOf((DockTab) right);
			return Integer.compare(leftItem.getLevel(), rightItem.getLevel());
		};
		firstAction = new ShortcutMenuItem(table[6]);
		secondAction = new ShortcutMenuItem(table[4]);
		thirdAction = new ShortcutMenuItem(table[10]);
		clickHandler = event -> {
			DockTab tab = (DockTab) event.getSource();
			ComponentHost item = DockTab.hostOf(tab);
			item.activate();
		};
		mouseHandler = new SystemMenuUpdater();
	}

	private static char[] splitChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x68;
		}
		return cs;
	}

	private static String transformChars(int key, char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 19;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 45;
				break;
			case 4:
				mask = 72;
				break;
			case 5:
				mask = 69;
				break;
			default:
				mask = 104;
				break;
			}
			cs[index] = (char) (cs[index] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

	private void updateDragPreview(DragSourceDragEvent event) {
		if (dropPreview != null) {
			return;
		}
		if (sourceTab != null && sourceTab.isVisible()) {
			Point point = getLocationOnScreen();
			Rectangle rectangle = new Rectangle(point.x, point.y,
					getWidth(), getHeight());
			if (rectangle.contains(event.getLocation())) {
				return;
			}
			sourceTab.setVisible(false);
			revalidate();
			repaint();
		}
	}

	void onDragExit(DropTargetEvent event) {
		if (dropPreview != null) {
			if (sourceTab != null) {
				sourceTab.setVisible(false);
			} else {
				remove(dropPreview);
			}

			dropPreview = null;
			revalidate();
			repaint();
		}
		lastDropPoint = null;
	}

	void onDragOver(DropTargetDragEvent event) {
		if (event.isDataFlavorSupported(TAB_FLAVOR)) {
			if ((event.getSourceActions() & 2) == 0) {
				event.rejectDrag();
				return;
			} else if (draggedItem == null) {
				event.rejectDrag();
				return;
			} else {
				event.acceptDrag(2);
				if (dropPreview == null)
					if (sourceTab != null) {
						dropPreview = sourceTab;
						dropPreview.setEnabled(false);
						dropPreview.setVisible(true);
					} else {
						dropPreview = new DockTab(this, draggedItem, this);
						dropPreview.setEnabled(false);
						super.add(dropPreview);
					}
				Point location = event.getLocation();
				if (location.equals(lastDropPoint)) {
					return;
				}
				lastDropPoint = location;
				sizeTabs(xOrder);
				int i = (int) (grabRatio * (double) dropPreview
						.getWidth() + 0.5);
				dropPreview.setLocation(location.x - i, 0);
				revalidate();
				repaint();
			}
		} else {
			event.rejectDrag();
		}
	}

	void onDrop(DropTargetDropEvent event) {
		if (sourceTab != null) {
			sourceTab.setLocation(dropPreview.getLocation());
			dropPreview = null;
			revalidate();
			repaint();
			return;
		}
		if (activeBar != null) {
			activeBar.remove(activeBar.sourceTab);
			activeBar.revalidate();
			activeBar.repaint();
			this.host.acceptTab(draggedItem, this);
			lastDropPoint = null;
			registerTab(dropPreview);
			dropPreview.setEnabled(true);
			dropPreview = null;
			revalidate();
			repaint();
		}
	}

	public ToolWindowBar(DockState state, DockHost host) {
		String[] ss = labels;
		toggleItem = new CheckMenuItem(ss[13], false);
		expandItem = new ShortcutMenuItem(ss[7]);
		contextMenu = new SelectionPopupMenu(this, new Object[] {"", firstAction, secondAction, thirdAction, ss[9],
					toggleItem, expandItem }, popupListener);
		menuListener = event -> {
			String actionCommand = event.getActionCommand();
			if (actionCommand.equals(labels[14])) {
				boolean checked = ((JCheckBoxMenuItem) event.getSource())
						.getState();
				this.state.setPinned(checked);
				return;
			}
			if (actionCommand.startsWith(labels[0])) {
				this.state.setAutoHide(!DockState.autoHideOf(this.state));
			}
		};
		closeItem = new ShortcutMenuItem(ss[16]);
		autoHideItem = new CheckMenuItem(ss[8], false);
		popupMenu = new RepaintPopupMenu(this, new JMenuItem[]{
				autoHideItem, closeItem }, menuListener);
		dragSource = DragSource.getDefaultDragSource();
		dragSourceListener = new DragSourceAdapter(this);
		gestureListener = event -> {
			Component component;
			try {
				component = event.getComponent();
				draggedItem = DockTab.hostOf((DockTab) component);
				activeBar = this;
				sourceTab = (DockTab) component;
				grabRatio = (double) event.getDragOrigin().x
						/ component.getWidth();
				if (ComponentUtil.isDragImageSupported()) {
					event.startDrag(null, ComponentUtil
							.createDragImage(event.getComponent()
									.getToolkit()),
							new Point(0, 0),
							new TabTransferable(),
							dragSourceListener);
				} else {
					event.startDrag(null, new TabTransferable(),
							dragSourceListener);
				}
				component.setEnabled(false);
				repaintAll();
			} catch (InvalidDnDOperationException ignored) {
				// the drag could not be started; nothing to undo
			}

		};
		setOpaque(true);
		this.state = state;
		this.state.addListener(stateListener);
		this.host = host;
		setBorder(BorderFactory.createBevelBorder(0));
		addMouseListener(new PopupMouseListener(this));
		setComponentPopupMenu(popupMenu);
		dragSource.addDragSourceMotionListener(event -> {
			updateDragPreview(event);
		});
		DropHandler2 dropHandler = new DropHandler2(this);
		new DropTarget(this, dropHandler);
		placeholder = new GatedPanel(this, false);
		placeholder.setVisible(false);
		placeholder.setEnabled(false);
		placeholder.setOpaque(false);
		new DropBinder(this, placeholder, dropHandler);
		instances.add(this);
	}

	static void repaintAll() {
		for (ToolWindowBar bar : instances) {
			bar.revalidate();
			bar.repaint();
		}
	}

	@Override
	public Component add(Component component) {
		registerTab(component);
		return super.add(component);
	}

	public void addTab(ComponentHost item) {
		DockTab tab = new DockTab(this, item, this);
		add(tab);
		tab.setLocation(Integer.MAX_VALUE, 0);
		revalidate();
		repaint();
	}

	public void refreshTabs() {
		Component[] components = getComponents();
		for (Component component : components) {
			if (component instanceof DockTab) {
				DockTab.refresh((DockTab) component);
			}
		}
	}

	public void detachListener() {
		state.removeListener(stateListener);
	}

	@Override
	public void doLayout() {
		layoutTabs(xOrder);
	}

	@Override
	public boolean isPinned() {
		return DockState.pinnedOf(state);
	}

	@Override
	public Component asComponent() {
		return this;
	}

	@Override
	public Component getComponent(int i) {
		Component component = super.getComponent(i);
		if (component == dropPreview) {
			return super.getComponent(0);
		}
		if (i == 0 && dropPreview != null) {
			return dropPreview;
		}
		return component;
	}

	@Override
	public Component getPlaceholderComponent() {
		return placeholder;
	}

	@Override
	public int getHeaderHeight() {
		if (DockState.pinnedOf(state)) {
			Insets insets = getInsets();
			return insets.top + insets.bottom + 1;
		}
		return getPreferredSize().height;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		if (isCollapsed()) {
			return new Dimension(0, insets.top + insets.bottom + 1);
		}
		Component[] components = getComponents();
		int i = draggedItem == null ? 1 : overflowButton
				.getPreferredSize().height;
		for (Component component : components) {
			JComponent jComponent = (JComponent) component;
			Dimension dimension = jComponent.getPreferredSize();
			if (dimension.height > i) {
				i = dimension.height;
			}
		}
		return new Dimension(0, i + insets.top + insets.bottom);
	}

	public Component findActiveTab() {
		Component[] components = getComponents();
		for (Component component : components) {
			if (component instanceof DockTab) {
				DockTab tab = (DockTab) component;
				if (DockTab.hostOf(tab).isVisible()) {
					return component;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isAutoHide() {
		return DockState.autoHideOf(state);
	}

	public ComponentHost findNeighbor(ComponentHost item, boolean flag) {
		Component[] components = getComponents();
		Arrays.sort(components, xOrder);
		if (flag) {
			int i;
			for (i = 0; i < components.length; i++) {
				if (!(components[i] instanceof DockTab))
					continue;
				if (item == null)
					return DockTab.hostOf((DockTab) components[i]);
				if (DockTab.hostOf((DockTab) components[i]) != item)
					continue;
				i++;
				for (; i < components.length
						&& !(components[i] instanceof DockTab); i++){;}
				if (i < components.length)
					return DockTab.hostOf((DockTab) components[i]);
				return item;
			}

			return null;
		}
		for (int j = components.length - 1; j >= 0; j--) {
			if (!(components[j] instanceof DockTab))
				continue;
			if (item == null)
				return DockTab.hostOf((DockTab) components[j]);
			if (DockTab.hostOf((DockTab) components[j]) != item)
				continue;
			j--;
			for (; j >= 0 && !(components[j] instanceof DockTab); j--){;}
			if (j >= 0)
				return DockTab.hostOf((DockTab) components[j]);
			return item;
		}

		return null;
	}

	public void sortTabs() {
		layoutTabs(indexOrder);
	}

	public void removeTab(ComponentHost item) {
		DockTab tab = findTab(item);
		if (tab != null) {
			remove(tab);
			revalidate();
			repaint();
		}
	}

	public void renumberTabs() {
		Component[] components = getComponents();
		if (components.length == 0) {
			return;
		}
		Arrays.sort(components, xOrder);
		int i = 0;
		for (Component component : components) {
			if (component instanceof DockTab) {
				DockTab tab = (DockTab) component;
				DockTab.hostOf(tab).setLevel(i++);
			}
		}
	}

	public void restoreTab(ComponentHost item) {
		DockTab tab = findTab(item);
		if (tab != null) {
			DockTab.applyState(tab, false, true);
		}
	}

	public void repaintTab(ComponentHost item) {
		DockTab tab = findTab(item);
		if (tab != null) {
			tab.repaint();
		}
		revalidate();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		doLayout();
		if (contextMenu != null)
			SwingUtilities.updateComponentTreeUI(contextMenu);
		if (popupMenu != null)
			SwingUtilities.updateComponentTreeUI(popupMenu);
		if (overflowButton != null)
			SwingUtilities.updateComponentTreeUI(overflowButton);
	}

	private void layoutTabs(Comparator<Component> comparator) {
		Component[] components = sizeTabs(comparator);
		if (components.length == 0) {
			return;
		}
		Insets insets = getInsets();
		int i = insets.left;
		for (Component component : components) {
			if (!(component instanceof DockTab))
				continue;
			// the tab being dragged keeps its horizontal position
			if (component != dropPreview)
				component.setLocation(i, insets.top);
			else
				component.setLocation(component.getX(), insets.top);
			if (component.isVisible()) {
				i += component.getWidth();
			}
		}
	}

	private DockTab findTab(ComponentHost item) {
		Component[] components = getComponents();
		for (Component component : components) {
			if (component instanceof DockTab) {
				DockTab tab = (DockTab) component;
				if (DockTab.hostOf(tab) == item)
					return tab;
			}
		}
		return null;
	}

	private boolean isCollapsed() {
		if (contextMenu.isVisible())
			return false;
		if (popupMenu.isVisible())
			return false;
		if (draggedItem != null)
			return false;
		if (!DockState.pinnedOf(state))
			return false;
		return !expanded;
	}

	final void scheduleShow() {
		if (!DockState.pinnedOf(state))
			return;
		if (hidePending)
			hidePending = false;
		if (expanded)
			return;
		if (showTimer == null) {
			ActionListener li = event -> {
				if (expanded)
					return;
				if (!showPending) {
					return;
				} else {
					expanded = true;
					revalidate();
					repaint();
					showPending = false;
					return;
				}
			};
			showTimer = new ActionTimer(500000000L, li);
		}
		showPending = true;
		showTimer.start();
	}

	final void scheduleHide() {
		if (!DockState.pinnedOf(state))
			return;
		if (showPending)
			showPending = false;
		if (!expanded)
			return;
		if (hideTimer == null) {
			ActionListener al = event -> {
				if (!expanded)
					return;
				if (!hidePending) {
					return;
				} else {
					expanded = false;
					revalidate();
					repaint();
					hidePending = false;
					return;
				}
			};
			hideTimer = new ActionTimer(500000000L, al);
		}
		hidePending = true;
		hideTimer.start();
	}

	private Component[] sizeTabs(Comparator<Component> comparator) {
		Component[] components = getComponents();
		if (components.length == 0) {
			return components;
		}
		Arrays.sort(components, comparator);
		int i = getFont().getSize() * 8;
		int k = 0;
		int count = 0;
		for (Component component : components) {
			if (component.isVisible() && component instanceof DockTab) {
				count++;
				Dimension dimension = component.getPreferredSize();
				if (dimension.width > k) {
					k = dimension.width;
				}
			}
		}
		int j = Math.max(i, k);
		Insets insets = getInsets();
		int n = getWidth() - insets.left - insets.right;
		int remainder = 0;
		// shrink tabs evenly when they do not fit, spreading the leftover pixels
		if (j * count > n) {
			j = n / count;
			remainder = n - j * count;
		}
		int h = 0;
		for (Component component1 : components) {
			if (component1 instanceof DockTab) {
				Dimension dimension1 = component1.getPreferredSize();
				dimension1.width = j;
				if (remainder > 0) {
					dimension1.width++;
					remainder--;
				}
				if (isCollapsed())
					dimension1.height = 0;
				h = Math.max(h, dimension1.height);
				component1.setSize(dimension1);
			}
		}

		return components;
	}

	private void registerTab(Component component) {
		component.addMouseListener(tabMouseListener);
		dragSource.createDefaultDragGestureRecognizer(component, 2,
				gestureListener);
	}

}
