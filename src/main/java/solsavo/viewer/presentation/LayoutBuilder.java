/*
 * Panel that paints itself by passing its Graphics to the array view's paintMainView,
 * double-buffered or not as the constructor flag says.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class LayoutBuilder extends JPanel {

	final SimplePresentationArrayView arrayView;

	LayoutBuilder(SimplePresentationArrayView arrayView, boolean doubleBuffered) {
		super(doubleBuffered);
		this.arrayView = arrayView;
	}

	@Override
	public void paintComponent(Graphics g) {
		arrayView.paintMainView(g);
	}

}
