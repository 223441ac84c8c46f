package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionListener;

import solsavo.Colors;

public class LabelValueGrid extends JPanel {
	private static final int DefaultLabelWidth = 200;
	private int labelWidth = DefaultLabelWidth;
	private int gap;
	private NonScrollingDebugTree themedTree;
	DebuggerView dataSource;
	List<FilterRow> treeHolders;
	transient TreeSelectionListener selectionSync;

	public LabelValueGrid() {
		super();
		labelField = new BorderlessTextField(this, "", "");
		panelStyle = new AccessibleTextField(texts[3]);
		themedTree = new NonScrollingDebugTree(true, false, texts[0]);
		treeHolders = new ArrayList<FilterRow>();
		// keeps at most one of the trees selected
		selectionSync = event -> {
			JTree same = (JTree) event.getSource();
			if (same.getSelectionCount() == 0) {
				return;
			}
			for (FilterRow sync : treeHolders) {
				if (FilterRow.getTree(sync) != same && FilterRow.getTree(sync).getSelectionCount() > 0) {
					FilterRow.getTree(sync).clearSelection();
				}
			}
		};
		addMouseListener(new ComponentDragListener(this));
		JLabel label = new JLabel(texts[1]);
		label.setOpaque(true);
		add(label);
		label = new JLabel(texts[2]);
		label.setOpaque(true);
		add(label);
		treeHolders.add(new FilterRow(this));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		Container parent = getParent();
		if (parent instanceof JViewport) {
			final JViewport port = (JViewport) parent;
			// the label column takes a third of the visible width
			port.addChangeListener(event -> {
				int viewport = (int) port.getViewRect().getWidth();
				int border = Math.max(1, this.getInsets().left + viewport / 3);
				if (border != labelWidth) {
					labelWidth = border;
					revalidate();
				}
			});
		}
	}

	@Override
	public void doLayout() {
		int maxY1;
		Component[] components = getComponents();
		maxY1 = 0;
		if (components.length > 0) {
			Component label = components[components.length - 1];
			maxY1 = label.getY() + label.getHeight();
		}
		Insets border = getInsets();
		int newWidth = getWidth() - border.left - border.right;
		int y = border.top;
		for (int index = 0; index < components.length; ++index) {
			JComponent label = (JComponent) components[index];
			JComponent loc = (JComponent) components[++index];
			Dimension load = label.getPreferredSize();
			Dimension insets = loc.getPreferredSize();
			int maxY = Math.max(load.height, insets.height);
			Dimension initialSize = new Dimension(labelWidth, load.height);
			label.setSize(initialSize);
			label.setLocation(border.left, y);
			initialSize.width = newWidth - gap - labelWidth;
			initialSize.height = insets.height;
			loc.setSize(initialSize);
			loc.setLocation(border.left + labelWidth + gap, y);
			y += maxY + gap;
		}
		int maxY2 = 0;
		if (components.length > 0) {
			Component comp = components[components.length - 1];
			maxY2 = comp.getY() + comp.getHeight();
		}
		if (maxY1 != maxY2) {
			this.repaint(0, Math.max(maxY1, maxY2), newWidth, gap);
		}
	}

	@Override
	public Color getBackground() {
		if (themedTree == null) {
			return super.getBackground();
		}
		return themedTree.getBackground();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getPreferredSize() {
		Component[] components = getComponents();
		if (components.length == 0) {
			return new Dimension(0, 0);
		}
		int w = 0;
		int h = 0;
		for (int i = 0; i < components.length; ++i) {
			JComponent label = (JComponent) components[i];
			JComponent loc = (JComponent) components[++i];
			Dimension load = label.getPreferredSize();
			Dimension d = loc.getPreferredSize();
			int w2 = this.labelWidth + d.width + gap;
			if (w2 > w) {
				w = w2;
			}
			h += Math.max(load.height, d.height) + gap;
		}
		Insets border = getInsets();
		return new Dimension(w + border.left + border.right, h + border.top + border.bottom);
	}

	public void setDataSource(DebuggerView source) {
		dataSource = source;
		for (FilterRow holder : new ArrayList<FilterRow>(treeHolders)) {
			FilterRow.getTree(holder).setSource(dataSource);
			if (dataSource != null) {
				FilterRow.commitFor(holder, true);
			} else {
				FilterRow.getTree(holder).setRoot(new SwingTreeNode<DataNode>(null, null, true, false));
			}
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (panelStyle != null) {
			panelStyle.updateUI();
		}
		if (themedTree != null) {
			themedTree.updateUI();
		}
		if (labelField != null) {
			labelField.updateUI();
		}
		gap = Math.max(1, (getFont().getSize() + 10) / 20);
	}

	void applySelection(int x2, int y2) {
		NonScrollingDebugTree currentSelection = null;
		for (FilterRow filter : treeHolders) {
			if (FilterRow.getTree(filter).getSelectionCount() > 0) {
				currentSelection = FilterRow.getTree(filter);
				break;
			}
		}
		DebugTree.showPopup(currentSelection, dataSource, this, x2, y2);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Component[] components = getComponents();
		Insets border = this.getInsets();
		int newWidth = getWidth() - border.left - border.right;
		g.setColor(panelStyle.getBackground());
		for (int i = 0; i < components.length; ++i) {
			JComponent label = (JComponent) components[i];
			JComponent loc = (JComponent) components[++i];
			int maxY1 = label.getLocation().y + label.getSize().height;
			int maxY2 = loc.getLocation().y + loc.getSize().height;
			if (maxY1 < maxY2) {
				g.fillRect(border.left, maxY1, labelWidth, maxY2 - maxY1);
			}
		}
		g.setColor(this.getBackground());
		g.setColor(Theme.getInstance().getNamedColor(Colors.FG));
		for (int i = 0; i < components.length; ++i) {
			JComponent label = (JComponent) components[i];
			JComponent loc = (JComponent) components[++i];
			int maxY2 = Math.max(label.getLocation().y + label.getSize().height, loc.getLocation().y + loc.getSize().height);
			g.fillRect(border.left, maxY2, newWidth, gap);
			if (i != components.length - 2) {
				continue;
			}
			g.fillRect(border.left + labelWidth, border.top, gap, maxY2 - border.top);
		}
	}

	private static char[] unscrambleChars(String packed) {
		char[] chars = packed.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 116;
		}
		return chars;
	}

	private static String unscrambleString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char mask;
			switch (index % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 116;
			}

			chars[index] = (char) (chars[index] ^ mask ^ key);
		}

		return (new String(chars)).intern();
	}

	JTextField labelField;
	private AccessibleTextField panelStyle;
	private static final String[] texts;
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		outer: while (packedLength > 0) {
			int key = 32;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String text = unscrambleString(key, unscrambleChars(chunk));
				switch (phase) {
					case 0:
						decoded[count++] = text;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0005';
						pos = -1;
						break;
				}
				key = 37;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
		texts = decoded;
	}
}
