/*
 * Carries what a popup menu's actions need from when the menu was built: viewer callbacks, tree,
 * clicked path, selected node, scope and a parent component. The constructor sets every field once
 * and nothing writes them again.
 */
package unnamed;

import java.awt.Component;

import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

class ActionContext {

	private ViewerCallbacks state;
	private Scope scope;
	private DebugTree tree;
	private TreePath path;
	private DataNode selection;
	private Component parentComponent;

	ActionContext(ViewerCallbacks state, DebugTree tree, TreePath path, DataNode selection, Scope scope, Component parentComponent) {
		this.state = state;
		this.tree = tree;
		this.path = path;
		this.selection = selection;
		this.scope = scope;
		this.parentComponent = parentComponent;
	}
	
	/**
	 * Getters take the context as an argument so callers can import them statically and write
	 * getTree(context); a null context throws NullPointerException.
	 */
	static ViewerCallbacks getState(ActionContext context) {
		return context.state;
	}
	static DebugTree getTree(ActionContext context) {
		return context.tree;
	}
	static TreePath getPath(ActionContext context) {
		return context.path;
	}
	static DataNode getSelection(ActionContext context) {
		return context.selection;
	}
	static Scope getScope(ActionContext context) {
		return context.scope;
	}
	static Component getParentComponent(ActionContext context) {
		return context.parentComponent;
	}
}
