/*
 * Split pane that recenters its divider whenever its UI is reinstalled with both sides set.
 */
package unnamed;

import javax.swing.JSplitPane;

@SuppressWarnings("serial")
class HalfSplitPane extends JSplitPane {

	@Override
	public void updateUI() {
		super.updateUI();
		if ((this.rightComponent != null) && (this.leftComponent != null))
			this.setDividerLocation(0.5);
	}
}
