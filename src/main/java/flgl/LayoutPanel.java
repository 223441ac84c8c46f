/*
 * Paints one view. When the ViewTransform holds a cached image, it is stretched to the panel and
 * drawn instead of the nodes; otherwise the layout paints the nodes directly.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import solsavo.Colors;

import unnamed.Theme;

class LayoutPanel extends JPanel {
	final ViewTransform viewTransform;
	final Layout layout;
LayoutPanel(Layout layout, ViewTransform viewTransform) {
	super();
	this.layout = layout;
	this.viewTransform = viewTransform;
	}
public void paintComponent(Graphics gr) {
	if(ViewTransform.getCachedImage(viewTransform) != null) {
		// The source rectangle is the whole image and the destination is the whole panel, so any
		// size mismatch is scaled.
		gr.drawImage(ViewTransform.getCachedImage(viewTransform),
			0, 0, getWidth(), getHeight(),
			0, 0,
			ViewTransform.getCachedImage(viewTransform).getWidth(),
			ViewTransform.getCachedImage(viewTransform).getHeight(), null);
		return;
		}
	layout.paintNodes(this, (Graphics2D) gr);
	}
/**
 * The background colour is looked up from the current theme on every call.
 */
public Color getBackground() { return Theme.getInstance().getNamedColor(Colors.BG); }
}
