/*
 * Paints the marker at the start or end of a label row, sized from the label's font height. The
 * ColorLabelHost owner supplies the label, label position, highlight flag and view state.
 * isVisible and isCompact read that view state to decide whether the panel takes space and what it
 * draws. In the compact state, paintComponent fills an inner square and stops. Otherwise it adds a
 * straight arrow to the right when the label is on the LEFT, and a curved arrow down to the bottom
 * left in any other position.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;

/**
 * Paints a square marker with an arrow pointing away from it, or a filled
 * square in the compact state.
 */
class ArrowIconPanel extends JPanel {
	/**
	 * Final and set after super(), so it is still null while the superclass constructor runs.
	 */
	final ColorLabelHost owner;

	ArrowIconPanel(ColorLabelHost host) {
		super();
		owner = host;
	}

	@Override
	public Color getForeground() {
		// the look and feel asks for the foreground while the superclass constructor runs
		if (owner == null) {
			return super.getForeground();
		}
		return ColorLabelHost.getLabel(owner).getForeground();
	}

	@Override
	public Dimension getPreferredSize() {
		if (!isVisible()) {
			return new Dimension(0, 0);
		}
		// A label that is not yet displayable has no Graphics, so the size stays zero until it can
		// be measured.
		Graphics g = ColorLabelHost.getLabel(owner).getGraphics();
		if (g == null) {
			return new Dimension(0, 0);
		}
		g.setFont(ColorLabelHost.getLabel(owner).getFont());
		int h = g.getFontMetrics().getHeight();
		int w = 0;
		// Width is the square plus one narrow border, with three arrow-head widths added in the
		// full state; height is the label font height.
		if (isCompact()) {
			w = Sizes.getLaunchSquare(h) + Sizes.getNarrowBorder(h);
		}
		else
		{
			w = Sizes.getLaunchSquare(h) + 3 * Sizes.getArrowHeadWidth(h)
					+ Sizes.getNarrowBorder(h);
		}
		return new Dimension(w, h);
	}

	public boolean isCompact() {
		// A missing view state counts as not compact.
		return (ColorLabelHost.getViewState(owner) == null ? false : ViewState2.isVisible(ColorLabelHost.getViewState(owner)));
	}

	@Override
	public boolean isVisible() {
		if (!super.isVisible()) {
			return false;
		}
		// With no view state, hasCurrent is false, so visibility then depends only on
		// isEmptyVisible.
		boolean hasCurrent = ColorLabelHost.getViewState(owner) == null ? false
				: (ViewState2.getCurrent(ColorLabelHost.getViewState(owner)) != null);
		return (hasCurrent && ViewState2.isExpanded(ColorLabelHost.getViewState(owner)))
				|| (!hasCurrent && ColorLabelHost.isEmptyVisible(owner));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int labelSize = g.getFontMetrics().getHeight();
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int h = getHeight();
		int w = getWidth();
		int headWidth = Sizes.getArrowHeadWidth(labelSize);
		int headHeight = headWidth * 3 / 2;
		int lineWidth = Sizes.getThickEdge(labelSize);
		int thinLineWidth = Sizes.getThinEdge(labelSize);
		int nullBoxSize = Sizes.getNullSquare(labelSize);
		int boxSize = Sizes.getLaunchSquare(labelSize);
		// half-pixel offset keeps odd line widths on the pixel grid
		float lineCorrection = lineWidth % 2 * .5F;
		// h / 2 is integer division before the offset; h = 15 with lineWidth 3 gives 7 + 0.5 =
		// 7.5.
		float centerY = h / 2 + lineCorrection;
		float centerX = 0;
		// The square's centre sits one narrow border in from the left edge for LEFT labels and
		// from the right edge otherwise.
		if (ColorLabelHost.getLabelPosition(owner) == LabelHorzPosition.LEFT) {
			centerX = boxSize / 2.0F + Sizes.getNarrowBorder(labelSize);
		}
		else {
			centerX = w - boxSize / 2.0F - Sizes.getNarrowBorder(labelSize);
		}

		Theme theme = Theme.getInstance();
		g.setColor(ColorLabelHost.isHighlighted(owner) ? theme.getNamedColor(Colors.VIEWER_BG)
				: getBackground());
		g.fillRect((int) (centerX - boxSize / 2.0), (int) (centerY - boxSize / 2.0),
				boxSize, boxSize);
		g2.setColor(getForeground());
		// The outline is drawn after the fill so the fill cannot cover it.
		PaintUtil.drawRect(g,
				(int) (centerX - boxSize / 2.0),
				(int) (centerY - boxSize / 2.0),
				boxSize, boxSize, thinLineWidth);
		if (isCompact()) {
			// fill the inner square and stop
			g.setColor(getForeground());
			g.fillRect((int) (centerX - nullBoxSize / 2.0),
					(int) (centerY - nullBoxSize / 2.0),
					nullBoxSize, nullBoxSize);
			return;
		}
		if (ColorLabelHost.getLabelPosition(owner) == LabelHorzPosition.LEFT) {
			// horizontal arrow pointing right
			GeneralPath path = new GeneralPath();
			// The tip touches the right edge and the base lies headHeight to its left; headWidth 4
			// gives headHeight 6 and a base 8 pixels tall.
			path.moveTo(w, centerY);
			path.lineTo(w - headHeight, centerY - headWidth);
			path.lineTo(w - headHeight, centerY + headWidth);
			path.closePath();
			g2.fill(path);
			// The shaft starts at the square's centre and is painted after the square, so it
			// covers the square's right half up to the head base.
			g2.fill(new Rectangle2D.Double(centerX,
					centerY - lineWidth / 2.0f,
					w - headHeight - centerX,
					lineWidth));
		}
		else {
			// curved arrow bending down to the bottom left
			float centerX2 = headWidth + lineCorrection;
			GeneralPath path = new GeneralPath();
			// Because centerX2 is about headWidth, the head's left corner lands near x = 0.
			path.moveTo(centerX2, h);
			path.lineTo(centerX2 - headWidth, h - headHeight);
			path.lineTo(centerX2 + headWidth, h - headHeight);
			path.closePath();
			g2.fill(path);
			path = new GeneralPath();
			path.moveTo(centerX, centerY);
			// This changes only the control and end points, since moveTo already fixed the start;
			// it keeps the bend at least two head heights above the bottom.
			centerY = (int) Math.min(h - 2 * headHeight, centerY);
			path.curveTo(centerX2, centerY, centerX2, centerY, centerX2, h - headHeight);
			// The previous stroke is saved and restored so later painting on g2 keeps it.
			Stroke stroke = g2.getStroke();
			// Thick edge 3 gives a stroke of 2.4; the width never drops below 1.
			float lw = Math.max(1, lineWidth * .8f);
			g2.setStroke(new BasicStroke(lw));
			g2.draw(path);
			g2.setStroke(stroke);
		}
	}
}
