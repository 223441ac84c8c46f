/*
 * A serializable holder for copied nodes and edges; both arrays are transient, so default Java
 * serialization writes neither of them.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

import java.io.Serializable;

class ClipboardPayload implements Serializable {
	public transient Node[] nodes;
	public transient Edge[] edges;
private ClipboardPayload() { }
ClipboardPayload(SyntheticMarker marker) { this(); }
}
