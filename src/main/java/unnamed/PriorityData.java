/*
 * Carries the priority data a viewer reports. The canvas and sub-viewer flags are fixed at
 * construction, while the value and debug context stay null until their setters run.
 */
package unnamed;

import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public class PriorityData implements ViewerPriorityData {
	private boolean canvas;
	private boolean subViewer;
	private Value value;
	private DebugContext debugContext;

	public PriorityData(boolean canvas, boolean subViewer) {
		this.canvas = canvas;
		this.subViewer = subViewer;
	}

	@Override
	public DebugContext getDebugContext() {
		return this.debugContext;
	}

	@Override
	public Value getValue() {
		return this.value;
	}

	@Override
	public boolean isCanvas() {
		return this.canvas;
	}

	@Override
	public boolean isSubViewer() {
		return this.subViewer;
	}

	public void setDebugContext(DebugContext debugContext) {
		this.debugContext = debugContext;
	}

	public void setValue(Value value) {
		this.value = value;
	}
}
