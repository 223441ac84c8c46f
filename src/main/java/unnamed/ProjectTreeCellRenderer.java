package unnamed;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import solsavo.ResizableFlexWidthIcon;
import solsavo.Tool;

/**
 * The tree cell renderer for the project tab.
 * File nodes also show the icons of the tools that have data for the file.
 */
public class ProjectTreeCellRenderer extends IconListTreeCellRenderer {

  /**
   * The file handler object.
   */
  private FileHandler handler;

  /**
   * Whether the node being painted is the active file.
   */
  private boolean active;

  /**
   * The text pieces added to file node labels.
   */
  private static final String[] markerLabels;

  static {
    // Decodes the text pieces
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0002';
    int position = -1;

    while (sourceLength > 0) {
      position++;
      String value = decode(4,
          toChars(source.substring(position, position + chunkLength)));
      decoded[count++] = value;

      if ((position += chunkLength) >= sourceLength) {
        break;
      }

      chunkLength = source.charAt(position);
    }

    markerLabels = decoded;
  }

  /**
   * Creates the instance.
   *
   * @param   handler   the file handler
   */
  public ProjectTreeCellRenderer(FileHandler handler) {
    this.handler = handler;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (active) {
      IconPainter.paintActiveMarker(g, this, true);
    }
  }

  /**
   * Returns the icons for the given tree node.
   *
   * @param   tree    the associated tree
   * @param   node    the tree node or {@code null} if the value
   *                  is not a {@link javax.swing.tree.TreeNode}
   * @param   userObject        the tree node object (the user object
   *                            of a {@link javax.swing.tree.DefaultMutableTreeNode})
   * @param   leaf    whether it is a leaf node
   * @param   expanded          whether it is an expanded node
   * @param   selected          whether it is selected
   *
   * @return  the icon list for the specified node
   */
  @Override
  public List<Icon> getIcons(JTree tree, TreeNode node, Object userObject,
      boolean leaf, boolean expanded, boolean selected) {
    int contentHeight = getPreferredSize().height - 2;
    List<Icon> icons = new ArrayList<Icon>();

    if (leaf) {
      active = (handler != null && userObject.equals(handler.getData()));

      if (userObject instanceof RelativeFile) {
        RelativeFile file = (RelativeFile) userObject;
        String nodeText = file.getNameOrEmpty();

        if (handler != null && handler.accepts(file)) {
          nodeText += markerLabels[0];
        }

        if (file.getParentPath().length() > 0) {
          nodeText += markerLabels[1] + file.getParentPath();
        }

        setText(nodeText);
        icons.add(FileNodeFactory.nodeFor(file, contentHeight));
        addToolIcons(icons, tree, node, file, contentHeight);
      }
      else if (userObject instanceof NodeKey) {
        setText(userObject.toString());
        icons.add(NodeIcon.create(IconKind2.UML, contentHeight));
      }
    }
    else {
      active = false;

      if (userObject instanceof ExecutionContext) {
        ExecutionContext projectNode = (ExecutionContext) userObject;
        boolean activeProject = (handler != null &&
            projectNode.equals(handler.getHandle()));

        if (activeProject) {
          icons.add(NodeIcon.create(IconKind2.ACTIVE_PROJECT, contentHeight));
        }
        else {
          icons.add(NodeIcon.create(IconKind2.PROJECT, contentHeight));
        }
      }
      else if (userObject instanceof TreeFolder) {
        setText(((TreeFolder) userObject).getLabel());
      }
    }

    return icons;
  } // getIcons()

  /**
   * Adds the icons of the tools that have data for the file.
   * 
   * @param icons                 the icon list
   * @param tree                  the tree displaying the file
   * @param treeNode              the tree node
   * @param file                  the file for the icons
   * @param contentHeight         the vertical size of an icon
   */
  private void addToolIcons(List<Icon> icons,
      JTree tree, TreeNode treeNode, RelativeFile file, int contentHeight) {
    if (treeNode == null) {
      return;
    }

    TreeNode[] path = ((DefaultTreeModel) tree.getModel())
        .getPathToRoot(treeNode);

    if (path.length < 3) {
      return;
    }

    ExecutionContext projectNode = (ExecutionContext)
        ((JTree.DynamicUtilTreeNode) path[1]).getUserObject();

    for (Tool tool : ActionRouter.getInstance().getToolRegistry()
        .getTools()) {
      ResizableFlexWidthIcon icon = projectNode.getIcon(
          tool.getDataId(), file);

      if (icon == null) {
        continue;
      }

      icons.add(icon);
      icon.setHeight(contentHeight);
    }
  } // addToolIcons()

  /**
   * Converts an encoded chunk to characters.
   *
   * @param   text      the encoded chunk
   *
   * @return  the characters
   */
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 6;
    }

    return chars;
  }

  /**
   * Decodes the given characters in place.
   *
   * @param   key       the key
   * @param   chars     the encoded characters
   *
   * @return  the decoded string
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;

      switch (i % 7) {
        case 0:
          mask = 58;
          break;

        case 1:
          mask = 50;
          break;

        case 2:
          mask = 46;
          break;

        case 3:
          mask = 109;
          break;

        case 4:
          mask = 69;
          break;

        case 5:
          mask = 123;
          break;

        default:
          mask = 6;
          break;
      }

      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return new String(chars).intern();
  }

} // class ProjectTreeCellRenderer
