/*
 * A Swing panel that hands all of its painting to the Layout, which draws glass items using the
 * overlay component stored in the ViewTransform.
 */
package flgl;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class GlassPanel extends JPanel {
	final ViewTransform viewTransform;
	final Layout layout;
GlassPanel(Layout layout, ViewTransform viewTransform) {
	super();
	this.layout = layout;
	this.viewTransform = viewTransform;
	}
public void paintComponent(Graphics gr)
	{ layout.paintGlass(ViewTransform.getOverlay(viewTransform), (Graphics2D) gr); }
}
