package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EventObject;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class SliderCellEditor extends JPanel implements TreeCellEditor {
	private JTree tree;
	private JSlider slider;
	private JLabel valueLabel;
	private boolean updating;
	private DataNode range;
	private Object editingValue;
	private ViewerCallbacks handler;
	private NodeListListener editListener;
	SliderCellEditor(JTree tree, ViewerCallbacks handler, NodeListListener editListener) {
		super(false);
		this.tree = tree;
		this.handler = handler;
		this.editListener = editListener;
		setLayout(new BorderLayout());
		setBorder(Theme.getInstance().getDefaultBorder());
		slider = new JSlider();
		AccessibleContext context = slider.getAccessibleContext();
		context.setAccessibleName(texts[2]);
		add(slider, texts[1]);
		valueLabel = new JLabel("");
		slider.addChangeListener((ChangeEvent event) -> {
			if (updating) {
				return;
			}
			int pos = slider.getValue();
			if (range != null) {
				synchronized (range.getSelf()) {
					if (range.getPosition() != pos) {
						range.setPosition(pos);
					}
					else
						return;
				}
			}
			valueLabel.setText("" + pos);
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				GenericTreeNode<DataNode> node;
				node = DebugTree.asNode((GenericTreeNode<?>) path.getLastPathComponent());
				handler.mergeNodes(node, node.copy(), editListener, true, false);
			}
		});
		add(valueLabel, texts[0]);
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
	}

	@Override
	public void cancelCellEditing() {
		range = null;
		editingValue = null;
	}

	@Override
	public Object getCellEditorValue() {
		return editingValue;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		Font font = getFont();
		if (font != null) {
			size.width = getFontMetrics(font).getHeight() * 8;
		}
		return size;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		updating = true;
		editingValue = value;
		Object node;
		if (value instanceof DefaultMutableTreeNode) {
			node = ((DefaultMutableTreeNode) value).getUserObject();
		}
		else
			node = ((GenericTreeNode<?>) value).getUserObject();
		if (node instanceof DataNode) {
			range = (DataNode) node;
			slider.setMinimum(0);
			refreshSlider();
		}
		updating = false;
		return this;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return false;
		}
		Object node = path.getLastPathComponent();
		Object value;
		if (node instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode) node).getUserObject();
		}
		else
			value = ((GenericTreeNode<?>) node).getUserObject();
		if (!(value instanceof DataNode)) {
			return false;
		}
		DataNode range = (DataNode) value;
		return range.getIndentLevel() - range.getMaxDepth() > 0;
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
	}

	@Override
	public boolean shouldSelectCell(EventObject event) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		return true;
	}

	private void refreshSlider() {
		synchronized (range.getSelf()) {
			slider.setMaximum(range.getIndentLevel() - range.getMaxDepth());
			slider.setValue(range.getPosition());
			valueLabel.setText("" + range.getPosition());
		}
	}

	private static final String[] texts;
	private static char[] unscrambleChars(String packed) {
		char[] chars = packed.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 74;
		}
		return chars;
	}

	private static String unscrambleString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char mask;
			switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 74;
			}

			chars[index] = (char) (chars[index] ^ mask ^ key);
		}

		return (new String(chars)).intern();
	}

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			String text = unscrambleString(60, unscrambleChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = text;
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		texts = decoded;
	}
}
