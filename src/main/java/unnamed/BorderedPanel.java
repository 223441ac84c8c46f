package unnamed;

import javax.swing.JPanel;

import solsavo.viewer.Sizes;

/**
 * Panel whose border thickness follows the height of its font.
 */
class BorderedPanel extends JPanel {
	final ComponentModel owner;

	BorderedPanel(ComponentModel model) {
		this.owner = model;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		int veryThin = Sizes.getVeryThinEdge(getFontMetrics(getFont()).getHeight());
		setBorder(Theme.getInstance().getFocusBorder(veryThin));
	}
}
