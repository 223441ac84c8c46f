package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import solsavo.Colors;

public class ComponentHost2 extends JPanel {
    private int gap;
    private NonScrollingDebugTree backgroundTree =
        new NonScrollingDebugTree(true, false, strings[1]);
    private DebuggerView selectionHost;
    private Map<String, NonScrollingDebugTree> treesByKey =
        new HashMap<String, NonScrollingDebugTree>();

    public ComponentHost2() {
        addMouseListener(new ComponentResizeAdapter(this));
    }

    @Override
    public void doLayout() {
        Component[] children = getComponents();
        var oldBottom = 0;
        if (children.length > 0) {
            Component last = children[children.length - 1];
            oldBottom = last.getY() + last.getHeight();
            }

        Insets insets = getInsets();
        var maxX = getWidth() - insets.left - insets.right;
        int y = insets.top;
        for (var element : children) {
            JComponent child = (JComponent) element;
            Dimension size = child.getPreferredSize();
            child.setSize(size);
            child.setLocation(insets.left, y);
            y += size.height + gap;
            }

        int newBottom = 0;
        if (children.length > 0) {
            Component last = children[children.length - 1];
            newBottom = last.getY() + last.getHeight();
            }

        if (oldBottom != newBottom) {
            repaint(0, Math.max(oldBottom, newBottom), maxX, gap);
            }
        }

    @Override
    public Color getBackground() {
        if (backgroundTree == null) {
            return super.getBackground();
        } else {
            return backgroundTree.getBackground();
            }
        }

    @Override
    public Dimension getMinimumSize() {
		return getPreferredSize();
	}

    @Override
    public Dimension getPreferredSize() {
        var totalHeight = 0;
        var maxWidth = 0;
        Component[] children = getComponents();
        if (children.length == 0) {
            return new Dimension(0, 0);
            }

        for (Component child : children) {
            var prefSize = ((JComponent) child).getPreferredSize();
            if (prefSize.width > maxWidth) {
                maxWidth = prefSize.width;
                }
            totalHeight += prefSize.height + gap;
            }

        Insets insets = getInsets();
        return new Dimension(maxWidth + insets.left + insets.right,
                    totalHeight + insets.top + insets.bottom);
        }

    public void setSelectionHost(DebuggerView selectionHost) {
        this.selectionHost = selectionHost;
        if (this.selectionHost != null) {
            selectionHost.addItemListener(new WorkbenchItemListener(this));
    	    }
    	}

    @Override
    public void updateUI() {
        super.updateUI();
        if (backgroundTree != null) {
            backgroundTree.updateUI();
        	}
        gap = Math.max(1, (getFont().getSize() + 10) / 20);
    	}

    private transient TreeSelectionListener selectionListener =
    	        (final TreeSelectionEvent e) -> {
            JTree source = (JTree) e.getSource();
            if (source.getSelectionCount() == 0) {
                return;
                }

            for (NonScrollingDebugTree otherTree : treesByKey.values()) {
                if (otherTree != source && otherTree.getSelectionCount() > 0) {
                    otherTree.clearSelection();
                    }
                }
    	    };

    final void addTrees(ItemsResult items) {
    	List<DataNode> itemList = items.getItems();
    	NonScrollingDebugTree lastTree = null;
    	for (DataNode item : itemList) {
    		String key = item.formatName(null, null);
    		NonScrollingDebugTree tree = new NonScrollingDebugTree(true, false, strings[0]);
    		tree.setSource(selectionHost);
    		tree.setRoot(new SwingTreeNode<>(item, null, true, false));
    		tree.reloadRoot();
    		tree.addTreeSelectionListener(selectionListener);
    		treesByKey.put(key, tree);
    		add(tree);
    		lastTree = tree;
    		}
    	// Scroll so that the last added tree is visible.
    	if (lastTree != null) {
            validate();
            Rectangle r = lastTree.getBounds();
            r.width = 10;
            scrollRectToVisible(r);
            repaint();
            FocusManager.refresh(this);
    		}
    	}

    final void updateTrees(ItemsResult items) {
    	for (DataNode item : items.getItems()) {
    		String key = item.formatName(null, null);
    		NonScrollingDebugTree tree = treesByKey.get(key);
    		tree.reloadRoot();
    		}
    	}

    final void removeTrees(ItemsResult items) {
    	List<DataNode> itemList = items.getItems();
    	for (DataNode item : itemList) {
    		String key = item.formatName(null, null);
    		NonScrollingDebugTree tree = treesByKey.remove(key);
    		if (tree != null) {
    			remove(tree);
    			}
    		}
    	if (itemList.size() > 0) {
	    	validate();
	        repaint();
    		}
    	}

    final void handleClick(int x, int y) {
        NonScrollingDebugTree selectedTree = null;
        for (NonScrollingDebugTree tree : treesByKey.values()) {
            if (tree.getSelectionCount() > 0) {
                selectedTree = tree;
                break;
                }
            }
        DebugTree.showPopup(selectedTree, selectionHost, this, x, y);
        }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setColor(Theme.getInstance().getNamedColor(Colors.FG));
        Insets insets = getInsets();
        var maxX = getWidth() - insets.left - insets.right;
        Component[] children = getComponents();
        for (Component component : children) {
            JComponent child = (JComponent) component;
            Point loc = child.getLocation();
            Dimension size = child.getSize();
            int y = loc.y + size.height;
            graphics.fillRect(insets.left, y, maxX, gap);
            }
        }

    private static final String strings[];
    static {
        // Each segment's length is read from the character following the previous one.
        String[] a = new String[2];
        java.util.Arrays.fill(a, "");
        String b = "";
        int length = "".length();
        char k = '\u000e';
        for (int i = 0, j = -1; length > 0;) {
            j++;
            a[i++] = decodeString(118, xorChars(b.substring(j, j + k)));
            if ((j += k) >= length) {
                break;
                }
            k = b.charAt(j);
            }
        strings = a;
		}
	private static char[] xorChars(String s) {
		char[] a = s.toCharArray();
		if (a.length == 1)
			a[0] ^= 107;
		return a;
		}
    private static String decodeString(int i, char[] a) {
    	for (int m = 0, p = a.length; m < p;) {
    		final char c = a[m];
    		switch (m++ % 7) {
				case 0: a[m-1] = (char) (c ^ (i ^ 48)); break;
				case 1: a[m-1] = (char) (c ^ (i ^ 59)); break;
				case 2: a[m-1] = (char) (c ^ (i ^ 34)); break;
				case 3: a[m-1] = (char) (c ^ (i ^ 19)); break;
				case 4: a[m-1] = (char) (c ^ (i ^ 90)); break;
				case 5: a[m-1] = (char) (c ^ (i ^ 18)); break;
				default: a[m-1] = (char) (c ^ (i ^ 107)); break;
				}
    		}
    	return new String(a).intern();
    	}
	}
