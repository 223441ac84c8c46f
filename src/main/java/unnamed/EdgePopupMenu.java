/*
 * An ActionPopupMenu that also holds an Edge, set and read through static accessors that take the
 * menu; setEdge returns the value it stored.
 */
package unnamed;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

class EdgePopupMenu extends ActionPopupMenu<Object>
{
	private Edge edge;

	EdgePopupMenu(Object data[], ActionListener l)
	{
		super(data, l);
	}
	
	static Edge setEdge(EdgePopupMenu owner, Edge param)
	{
		return owner.edge = param;
	}

	static Edge getEdge(EdgePopupMenu owner)
	{
		return owner.edge;
	}
}
