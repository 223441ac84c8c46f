/*
 * Adapts one frame's field data for the variables tree: it keeps a "this" node, a static field
 * group and an instance field group, and hangs them under the tree node being expanded. Each
 * expansion refreshes the "this" node from the current frame, rebuilds the three data nodes, and
 * then either recreates the child list or swaps the new data into the existing children. After
 * that, each child is either filled directly or, if not selectable, given a placeholder so it can
 * be filled lazily later.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

/**
 * Node holding the "this" object and the static and instance field groups
 * of a frame.
 */

class FieldGroupsNode extends VariableView {

  final DebugController session;

  private ThisObjectNode thisNode;
  private FieldGroupNode staticGroup;
  private FieldGroupNode instanceGroup;


  FieldGroupsNode(DebugController context)
  {
    super(context);

    session = context;
    thisNode = new ThisObjectNode(session);
    staticGroup = new FieldGroupNode(session, true);
    instanceGroup = new FieldGroupNode(session, false);
  }

  /**
   * Fills in the data in a node being expanded in the variable window tree.
   * @param node Object representing this data item already in the var tree.
   * @return True if the node has children.
   */
  @Override
  public boolean populateChildren(GenericTreeNode<DataNode> node, boolean filterable, boolean leaf)
  {
    // A null node is only a probe for whether children exist, and this group always answers yes.
    if (node == null) {
      return true;
    }

    // With the session disabled, no group is built and the existing children are dropped, so
    // values from an earlier state are not left on screen.
    if (session.isDisabled()) {
      node.removeAllChildren();
      return true;
    }

    // The frame refresh must come before buildNode so that the "this" node reflects the current
    // frame's object and declaring type.
    thisNode.refreshFrame();
    thisNode.buildNode(ThemeColor.NOT_APPLICABLE, false, false, false,
         null, null, null, null, null, false, null, null, ReferenceOwner.CLASS);

    staticGroup.buildNode(ThemeColor.MARKER, false, false, false,
         null, null, null, null, null, false, null, null, ReferenceOwner.CLASS);

    if (!session.showsInstanceFields()) {

      instanceGroup.buildNode(ThemeColor.MARKER, false, false, false,
         null, null, null, null, null, false, null, null, ReferenceOwner.CLASS);
    }

    // The expected layout is two children ("this" and static) when showsInstanceFields is true, or
    // three with the instance group otherwise. A different count means the layout changed and the
    // list is rebuilt; a matching count keeps the existing tree nodes and only swaps their data.
    if (node.getChildCount() != (session.showsInstanceFields() ? 2 : 3)) {

      node.removeAllChildren();
      node.addChild(node.createChild(thisNode.dataNode, true, false));
      node.addChild(node.createChild(staticGroup.dataNode, true, true));

      if (!session.showsInstanceFields()) {
        node.addChild(node.createChild(instanceGroup.dataNode, true, true));
      }

    } else {

      node.getChildAt2(0).setUserObject(thisNode.dataNode);
      node.getChildAt2(1).setUserObject(staticGroup.dataNode);

      if (!session.showsInstanceFields()) {
        node.getChildAt2(2).setUserObject(instanceGroup.dataNode);
      }
    }

    for (int i = 0; i < node.getChildCount(); ++ i) {

      GenericTreeNode<DataNode> child = node.getChildAt2(i);
      VariableView variable = ((DataNodeImpl)child.getUserObject()).getNode();
      // Non-selectable children are only probed with a null node; if the probe reports children,
      // one placeholder child is added so the node can be expanded and filled later.
      if (!child.isSelectable()) {
        child.removeAllChildren();
        if (!variable.populateChildren(null, filterable, leaf)) {
          continue;
        }
        child.addChild(child.createChild(session.getPlaceholder().dataNode,
                  false, false));
      } else {
        variable.populateChildren(child, filterable, leaf);
      }
    }

    return true;
  }

  /**
   * Returns false.
   */
  @Override
  public boolean isExpandable()
  {
    return false;
  }

  /**
   * Returns empty string.
   */
  @Override
  public String toDisplayString(List<TypeVariable> typeVariables, List<TypeVariable> otherVariables, ReferenceType exclude)
  {
    return "";
  }

  /**
   * Returns false.
   */
  @Override
  public boolean hasValue()
  {
    return false;
  }

  /**
   * Returns empty string.
   */
  @Override
  protected String getValueText()
  {
    return "";
  }
}
