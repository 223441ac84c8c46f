package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Border of a frame on the workbench desktop. It is wide enough to grab for resizing; it shows a
 * band in the frame's color while the frame is selected, an outline while it is highlighted or
 * opaque, and nothing while it floats transparent.
 */
public class SelectionBorder implements Border {
	private final Color color;

	/**
	 * @param color the color to paint in; null takes the frame's own anchor color.
	 */
	public SelectionBorder(Color color) {
		this.color = color;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		int width = FrameUI.RESIZE_BORDER_WIDTH;
		return new Insets(width, width, width, width);
	}

	@Override
	public boolean isBorderOpaque() {
		// Not opaque, so the parent paints whatever lies under the unpainted parts of the border.
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color paint = color;
		boolean selected = false;
		boolean highlighted = false;
		boolean transparent = false;
		if (c instanceof DragTextBoxBase) {
			DragTextBoxBase frame = (DragTextBoxBase)c;
			if (paint == null) {
				paint = frame.getAnchorColor();
			}
			selected = frame.isSelected();
			highlighted = frame.isHighlighted();
			transparent = frame.isTransparent();
		}
		// Falls back to the component's foreground when no color is given and the frame has no
		// anchor color.
		if (paint == null) {
			paint = c.getForeground();
		}
		// Restored at the end because the same Graphics goes on to paint other parts.
		Color saved = g.getColor();
		g.setColor(paint);
		int edge = FrameUI.RESIZE_BORDER_WIDTH;
		if (selected) {
			// The band fills the inner half of the border. For example, edge 6 gives band 3, with
			// rectangles at insets 3, 4 and 5, the last one touching the content.
			int band = Math.max(1, edge / 2);
			for (int i = 0; i < band; i++) {
				g.drawRect(x + edge - band + i, y + edge - band + i, width - 2 * (edge - band + i) - 1, height - 2 * (edge - band + i) - 1);
			}
		} else if (highlighted || !transparent) {
			// A one-pixel outline at inset edge-1, just outside the content on all four sides.
			g.drawRect(x + edge - 1, y + edge - 1, width - 2 * edge + 1, height - 2 * edge + 1);
		}
		g.setColor(saved);
	}
}
