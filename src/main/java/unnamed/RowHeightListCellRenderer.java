package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer whose preferred height is a row height derived from its font, and which can
 * paint an active marker over the cell. Subclasses set the decoration for each cell and use
 * getRowHeight to size their icons.
 */
public class RowHeightListCellRenderer extends DefaultListCellRenderer
{
	private int rowHeight;
	private boolean decorated;
	
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int indexOf,
		boolean isSelected, boolean cellHasFocus)
	{
		setFont(getFont());
		super.getListCellRendererComponent(list, value, indexOf, isSelected, cellHasFocus);
		return this;
	}
	public int getRowHeight()
	{
		return rowHeight;
	}
	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// The font-derived height replaces the label's own height, so all rows get the same
		// height.
		size.height = rowHeight;
		return size;
	}
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The marker is painted after the label, so it lies over the text and icon.
		if (decorated)
			IconPainter.paintActiveMarker(g, this, true);
	}
	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		// A null font leaves the previous row height unchanged.
		if (font == null)
			return;
		FontMetrics fm = getFontMetrics(font);
		rowHeight = fm.getHeight();
		// The row height is the font's line height plus padding that IconPainter chooses from that
		// height.
		rowHeight += IconPainter.paddingFor(rowHeight);
	}
	public void setDecorated(boolean decorated)
	{
		this.decorated = decorated;
	}
}
