package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// Desktop pane whose layout and painting follow its model.
class LayoutDesktopPane extends JDesktopPane
{

	// Creates the desktop pane.
	LayoutDesktopPane(ComponentModel model)
	{
		this.model = model; super();
	}

	// Delegates layout to the model.
	@Override
	public void doLayout()
	{
		model.layoutChildren();
	}

	// Returns a size covering all frame anchors unless fixed size.
	@Override
	public Dimension getPreferredSize()
	{
		if(model.fixedSize)
			return super.getPreferredSize();

		int	maxX = 0, maxY = 0;

		for(JInternalFrame control : getAllFrames())
		{
			if(control instanceof DragTextBoxBase)
			{
				Point anchor = ((DragTextBoxBase)control).getAnchorCorner();

				maxX = Math.max(maxX, anchor.x); maxY = Math.max(maxY, anchor.y);
			}
		}
		return new Dimension(maxX + 10, maxY + 10);
	}

	// Paints the background, any centered message and the overlay.
	@Override
	public void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if(model.message != null)
		{
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(model.textColor);

			Font oldFont = g.getFont();

			g.setFont(oldFont.deriveFont(oldFont.getSize() * 2.0F));

			FontMetrics meter = g.getFontMetrics();
			int lineHeight = meter.getHeight(), maxPixels = 0, totalPixels,
				startY;
			List<String> lines = TextUtil.wrapText(model.message, g, getWidth() - lineHeight - lineHeight);

			for(String line : lines)
				maxPixels = Math.max(maxPixels, TextUtil.measureWidth(line, meter, g));
			totalPixels = maxPixels;
			startY = (getHeight() - lineHeight * lines.size()) / 2 + meter.getAscent();
			for(String line : lines)
			{
				g.drawString(line, (getWidth() - totalPixels) / 2, startY);
				startY += lineHeight;
			}
		}
		if(model.showOverlay)
		{
			g.setColor(ComponentModel.overlayColor);
			model.overlay.paint(g, getWidth(), getHeight());
		}
	}

	// Sets the position of a component, keeping its attached component right behind it.
	@Override
	public void setPosition(Component component, int index)
	{
		super.setPosition(component, index);
		if(component instanceof ColorLabelHost)
		{
			ColorLabelHost host = (ColorLabelHost)component;


			if(ColorLabelHost.getHost(host) != null)
				setPosition(ColorLabelHost.getHost(host), index == -1 ? -1 : index + 1);
		}
	}

	// Uses the model's background.
	@Override
	public Color getBackground()
	{
		return model.getBackground();
	}

	final ComponentModel model;

}
