package flgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/**
 * Paints the pages of a print preview: rows by columns pages from the page
 * offset on, each through the printable, at the scale the panel's mode asks for.
 */
class PreviewPane extends JPanel {
	final PrintPreviewPanel panel;
PreviewPane(PrintPreviewPanel panel) {
	super(false);
	this.panel = panel;
	// At least one page each way, so the page count is never zero.
	panel.horizontalPages = Math.max(panel.data.getHorizontalPages(), 1);
	panel.verticalPages = Math.max(panel.data.getVerticalPages(), 1);
	}
/**
 * The size of a page in points, turned when the page is landscape.
 */
private Dimension pageSize() {
	double width = panel.pageFormat.getWidth(), height = panel.pageFormat.getHeight();
	// Landscape swaps width and height.
	if(panel.data.isLandscape()) { double h = width; width = height; height = h; }
	return new Dimension((int) Math.round(width), (int) Math.round(height));
	}
/**
 * Pixels per point for the current scale mode; fit shrinks or grows the pages to the cells.
 */
double pageScale(Dimension page) {
	switch(panel.scaleMode) {
		case 1: return 1.0;
		// 72 points per inch, so 100 dpi gives about 1.39 pixels per point.
		case 2: return 100.0 / 72.0;
		// A 300 dpi printer gives about 4.17 pixels per point.
		case 3: return panel.data.getHorizontalResolution() / 72.0;
		default: {
			Insets insets = getInsets();
			// The left inset also separates the cells; a width of 1000 with insets of 10 and 2
			// columns gives 485.
			double cellWidth = (getWidth() - insets.right) / (double) panel.columns - insets.left;
			double cellHeight = (getHeight() - insets.bottom) / (double) panel.rows - insets.top;
			// The floor of 0.01 keeps a tiny panel from giving a zero or negative scale.
			return Math.max(Math.min(cellWidth / page.width, cellHeight / page.height), 0.01);
			}
		}
	}
public void paintComponent(Graphics gr) {
	super.paintComponent(gr);
	Graphics2D g = (Graphics2D) gr;
	Dimension page = pageSize();
	double scale = pageScale(page);
	Insets insets = getInsets();
	int pageWidth = (int) (page.width * scale), pageHeight = (int) (page.height * scale);
	int pageCount = panel.horizontalPages * panel.verticalPages;
	for(int row = 0; row < panel.rows; row++) {
		for(int column = 0; column < panel.columns; column++) {
			int index = panel.pageOffset + row * panel.columns + column;
			// Cells before the first page or past the last stay empty.
			if(index < 0 || index >= pageCount) continue;
			int x = insets.left + column * (pageWidth + insets.left);
			int y = insets.top + row * (pageHeight + insets.top);
			g.setColor(Color.WHITE);
			g.fillRect(x, y, pageWidth, pageHeight);
			Graphics2D pg = (Graphics2D) g.create(x, y, pageWidth, pageHeight);
			try {
				pg.transform(AffineTransform.getScaleInstance(scale, scale));
				panel.printable.print(pg, panel.pageFormat, index);
				}
			catch(PrinterException e) {
				pg.setColor(Color.RED);
				pg.drawLine(0, 0, page.width, page.height);
				}
			finally {
				pg.dispose();
				}
			g.setColor(Color.GRAY);
			g.drawRect(x, y, pageWidth, pageHeight);
			}
		}
	}
}
