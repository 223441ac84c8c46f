/*
 * An ActionPopupMenu that carries context for one showing: a Node, an owner component, an item
 * name, text and description, an enabled flag and a File. Each field is reached only through
 * static accessors that take the menu as their first argument. Each setter returns the value it
 * stored, so a caller can assign and use it in one expression. This class never reads these fields
 * itself, and unlike the inherited value, none of them is cleared when the menu hides.
 */
package unnamed;

import flgl.graph.Node;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

class NodePopupMenu extends ActionPopupMenu<Object>
{
	private Node node;
	private Component ownerComponent;
	private String itemName;
	private boolean enabled;
	private String itemText;
	private String itemDescription;
	private File file;

	NodePopupMenu(Object data[], ActionListener l)
	{
		super(data, l);
	}
	
	static Node setNode(NodePopupMenu parent, Node newNode)
	{
		return parent.node = newNode;
	}

	static String setItemName(NodePopupMenu parent, String newName)
	{
		return parent.itemName = newName;
	}

	static Component setOwnerComponent(NodePopupMenu popupMenu, Component newOwnerComponent)
	{
		return popupMenu.ownerComponent = newOwnerComponent;
	}

	static String setItemText(NodePopupMenu popupMenu, String s1)
	{
		popupMenu.itemText = s1;
		return s1;
	}

	static String getItemText(NodePopupMenu module)
	{
		return module.itemText;
	}

	static File setFile(NodePopupMenu menuItem, File file)
	{
		return menuItem.file = file;
	}

	static File getFile(NodePopupMenu menuItem)
	{
		return menuItem.file;
	}

	/**
	 * Stores the flag only; it does not call setEnabled on the menu or on any item.
	 */
	static boolean setItemEnabled(NodePopupMenu popupMenu, boolean flag)
	{
		return popupMenu.enabled = flag;
	}

	static String setItemDescription(NodePopupMenu menuItem, String newDescription)
	{
		return menuItem.itemDescription = newDescription;
	}

	static String getItemDescription(NodePopupMenu menuItem)
	{
		return menuItem.itemDescription;
	}

	static Node getNode(NodePopupMenu obj)
	{
		return obj.node;
	}

	static String getItemName(NodePopupMenu obj)
	{
		return obj.itemName;
	}

	static boolean isItemEnabled(NodePopupMenu obj)
	{
		return obj.enabled;
	}

	static Component getOwnerComponent(NodePopupMenu obj)
	{
		return obj.ownerComponent;
	}
}
