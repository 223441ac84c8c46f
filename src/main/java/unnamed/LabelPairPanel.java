/*
 * Places the host's label and arrow panel side by side, with the arrow on the side opposite the
 * label position. Opacity and background come from the host and its owner, and the tooltip is the
 * view state's path.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import solsavo.viewer.LabelHorzPosition;

class LabelPairPanel extends JPanel {
	final ColorLabelHost owner;

	LabelPairPanel(ColorLabelHost host) {
		super();
		owner = host;
	}

	@Override
	public boolean isOpaque() {
		return owner.isOpaque();
	}

	@Override
	public Color getBackground() {
		// the look and feel asks for the background while the superclass constructor runs
		if (owner == null) {
			return super.getBackground();
		}
		return owner.owner.getBackground();
	}

	@Override
	public void doLayout() {
		Insets insets = getInsets();
		int actualWidth = getWidth();

		// Each child gets exactly its preferred size, so extra width stays empty.
		Dimension labelSize = ColorLabelHost.getLabel(owner).getPreferredSize();
		Dimension iconSize = ColorLabelHost.getArrowPanel(owner).getPreferredSize();

		ColorLabelHost.getLabel(owner).setSize(labelSize);
		ColorLabelHost.getArrowPanel(owner).setSize(iconSize);

		// the arrow sits on the side opposite the label position
		if (ColorLabelHost.getLabelPosition(owner) == LabelHorzPosition.LEFT) {
			// Width 200, right inset 2, arrow 30 and label 100 give arrow x 168 and label x 68;
			// the label ignores the top inset.
			ColorLabelHost.getArrowPanel(owner).setLocation(
				actualWidth - insets.right - iconSize.width,
				insets.top);
			ColorLabelHost.getLabel(owner).setLocation(
				actualWidth - insets.right - iconSize.width - labelSize.width,
				0);
		} else {
			ColorLabelHost.getArrowPanel(owner).setLocation(
				insets.left,
				insets.top);
			ColorLabelHost.getLabel(owner).setLocation(
				insets.left + iconSize.width,
				0);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension labelSize = ColorLabelHost.getLabel(owner).getPreferredSize();
		Dimension iconSize = ColorLabelHost.getArrowPanel(owner).getPreferredSize();
		// Insets are not added, and height follows the label only.
		return new Dimension(iconSize.width + labelSize.width, labelSize.height);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		return ViewState2.getPath(ColorLabelHost.getViewState(owner));
	}
}
