/*
 * A panel that answers hit tests and reports itself visible and enabled only while
 * ToolWindowBar.draggedItem is non-null.
 */
package unnamed;

import javax.swing.JPanel;

class GatedPanel extends JPanel {
	final ToolWindowBar outer;

	GatedPanel(final ToolWindowBar outer, final boolean b) {
		super(b);
		this.outer = outer;
	}

	@Override
	public boolean contains(final int n, final int n2) {
		return ToolWindowBar.draggedItem != null && super.contains(n, n2);
	}

	@Override
	public boolean isEnabled() {
		return ToolWindowBar.draggedItem != null;
	}

	@Override
	public boolean isVisible() {
		return ToolWindowBar.draggedItem != null;
	}
}
