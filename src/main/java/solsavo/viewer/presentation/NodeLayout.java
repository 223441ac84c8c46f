/*
 * Holds one binary-tree node's layout record: the NodeData, links to parent, left and right
 * children, first child, previous and next records, plus depth, order, weight, x and y positions
 * and hidden and expanded flags. Every field is private and reached only through static get and
 * set methods that take the record as their first argument. Each setter returns the value it
 * stored. The links only store NodeLayout references, so the shape they form is whatever the
 * caller builds.
 */
package solsavo.viewer.presentation;

class NodeLayout {
	private NodeData<SimpleBinaryTreeView.BTNodeLoc> node;
	private NodeLayout parent;
	private int depth;
	private NodeLayout leftChild;
	private NodeLayout rightChild;
	private NodeLayout previous;
	private NodeLayout next;
	private double weight;
	private double posX;
	private double posY;
	/**
	 * The constructor sets nothing, so hidden and expanded start false, depth, order, weight, posX
	 * and posY start at zero, and every link starts null.
	 */
	private boolean hidden;
	private boolean expanded;
	private NodeLayout firstChild;
	private int order;

	NodeLayout() {
	}

	/**
	 * Each accessor dereferences its first argument, so passing null throws NullPointerException.
	 */
	static NodeLayout getLeftChild(NodeLayout layout) {
		return layout.leftChild;
	}

	static NodeLayout getFirstChild(NodeLayout layout) {
		return layout.firstChild;
	}

	static NodeLayout getParent(NodeLayout layout) {
		return layout.parent;
	}

	static double getPosY(NodeLayout layout) {
		return layout.posY;
	}

	static double getPosX(NodeLayout layout) {
		return layout.posX;
	}

	static NodeLayout getPrevious(NodeLayout layout) {
		return layout.previous;
	}

	static double setPosX(NodeLayout layout, double posX) {
		layout.posX = posX;
		return posX;
	}

	static double setPosY(NodeLayout layout, double posY) {
		layout.posY = posY;
		return posY;
	}

	static double getWeight(NodeLayout layout) {
		return layout.weight;
	}

	static NodeLayout getNext(NodeLayout layout) {
		return layout.next;
	}

	/**
	 * The marker argument is ignored; this overload only delegates to the no-argument constructor.
	 */
	NodeLayout(ConstructorMarker access) {
		this();
	}

	static NodeData<SimpleBinaryTreeView.BTNodeLoc> setNode(NodeLayout layout, NodeData<SimpleBinaryTreeView.BTNodeLoc> node) {
		layout.node = node;
		return node;
	}

	static int setDepth(NodeLayout layout, int depth) {
		layout.depth = depth;
		return depth;
	}

	static NodeLayout setParent(NodeLayout layout, NodeLayout parent) {
		layout.parent = parent;
		return parent;
	}

	static boolean setHidden(NodeLayout layout, boolean hidden) {
		layout.hidden = hidden;
		return hidden;
	}

	static boolean setExpanded(NodeLayout layout, boolean expanded) {
		layout.expanded = expanded;
		return expanded;
	}

	static NodeLayout setLeftChild(NodeLayout layout, NodeLayout leftChild) {
		layout.leftChild = leftChild;
		return leftChild;
	}

	static NodeLayout setRightChild(NodeLayout layout, NodeLayout rightChild) {
		layout.rightChild = rightChild;
		return rightChild;
	}

	static NodeLayout setNext(NodeLayout layout, NodeLayout next) {
		layout.next = next;
		return next;
	}

	static NodeLayout setPrevious(NodeLayout layout, NodeLayout previous) {
		layout.previous = previous;
		return previous;
	}

	static int setOrder(NodeLayout layout, int order) {
		layout.order = order;
		return order;
	}

	static int getOrder(NodeLayout layout) {
		return layout.order;
	}

	static NodeData<SimpleBinaryTreeView.BTNodeLoc> getNode(NodeLayout layout) {
		return layout.node;
	}

	static double setWeight(NodeLayout layout, double weight) {
		layout.weight = weight;
		return weight;
	}

	static NodeLayout setFirstChild(NodeLayout layout, NodeLayout firstChild) {
		layout.firstChild = firstChild;
		return firstChild;
	}

	static int getDepth(NodeLayout layout) {
		return layout.depth;
	}

	static NodeLayout getRightChild(NodeLayout layout) {
		return layout.rightChild;
	}

	static boolean isHidden(NodeLayout layout) {
		return layout.hidden;
	}

	static boolean isExpanded(NodeLayout layout) {
		return layout.expanded;
	}
}
