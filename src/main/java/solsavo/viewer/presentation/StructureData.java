/*
 * Base holder for a structure's data: per-node data looked up by the node object in a hash map,
 * plus field info and its target node data, which are set together. Subclasses supply the node
 * iteration, while rowDimension and sizeLimitExceeded default to true and false.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class StructureData<D extends NodeData<?>> {

	private List<PresentationElement.FieldInfo> fieldsData;
	private List<D> fieldTargets;
	private Map<Object, D> nodeDataMap;

	public StructureData() {
		nodeDataMap = new HashMap<Object, D>();
	}

	public void addNode(Object node, D nodeData) {
		// Adding data again for an equal node replaces the earlier data.
		nodeDataMap.put(node, nodeData);
	}

	public List<PresentationElement.FieldInfo> getFieldsData() {
		return fieldsData;
	}

	public List<D> getFieldTargets() {
		return fieldTargets;
	}
	
	public abstract Iterator<D> getNodeIterator();

	public D nodeToNodeData(Object node) {
		return nodeDataMap.get(node);
	}

	public Object rowDimension() {
		return true;
	}

	public void setFieldsData(List<PresentationElement.FieldInfo> fieldsData,
			List<D> fieldTargets) {
		this.fieldsData = fieldsData;
		this.fieldTargets = fieldTargets;
	}

	public boolean sizeLimitExceeded() {
		return false;
	}

}
