/*
 * A JTable over a RowListTableModel that takes its row height and background from a shared JLabel
 * and JList, and shows a cell's full text as a tooltip when the cell is cut off. Columns are
 * rebuilt as AutoWidthColumns whenever the model changes. The preferred viewport size is zero,
 * leaving the size to subclasses or the layout. The static probes and the two labels filled at
 * class load are shared by every instance.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TooltipTable extends JTable
{
	/**
	 * Shared list that supplies the table background; updateUI keeps it in step with the look and
	 * feel.
	 */
	static JList<?> listProbe;
	/**
	 * Shared label, created with the first label as its text, whose preferred height sets every
	 * row's height.
	 */
	private static JLabel labelProbe;
	/**
	 * Cache for the Theme fallback border, filled on first use.
	 */
	private static Border defaultBorder;

	public TooltipTable(int i, String[] header)
	{
		super(new RowListTableModel(i, header));
		setAutoscrolls(true);
		setDefaultRenderer(Openable2.class, new TableCellLabelRenderer());
		// A null header gets a zero-size header so it takes no space.
		if (header == null)
			getTableHeader().setPreferredSize(new Dimension(0, 0));
	}

	/**
	 * Checks UIManager under the second label on every call, so a look-and-feel change takes
	 * effect; only when that gives null does it fall back to Theme's default border, fetched once
	 * and then cached.
	 */
	static Border getDefaultBorder()
	{
		Border border;
		if ((border = UIManager.getBorder(labels[1])) != null)
			return border;
		if (defaultBorder != null)
			return defaultBorder;
		defaultBorder = Theme.getInstance().getDefaultBorder();
		return defaultBorder;
	}

	@Override
	public void createDefaultColumnsFromModel()
	{
		TableModel tablemodel = getModel();
		if (tablemodel != null)
		{
			TableColumnModel tablecolumnmodel = getColumnModel();
			while ((tablecolumnmodel.getColumnCount()) > 0)
				tablecolumnmodel.removeColumn(tablecolumnmodel.getColumn(0));
			// The old columns were removed first so rebuilds do not pile up.
			for (int i = 0; i < tablemodel.getColumnCount(); i++)
				addColumn(new AutoWidthColumn(this, i));
		}
	}

	@Override
	public Color getBackground()
	{
		return listProbe.getBackground();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		return new Dimension(0, 0);
	}

	@Override
	public int getRowHeight()
	{
		// All rows share one height, so the per-row overload ignores its argument.
		return labelProbe.getPreferredSize().height;
	}

	@Override
	public int getRowHeight(int v)
	{
		return getRowHeight();
	}

	@Override
	public String getToolTipText(MouseEvent mouseevent)
	{
		int i = rowAtPoint(mouseevent.getPoint());
		int j = columnAtPoint(mouseevent.getPoint());
		// Column 0 never gets a tooltip, and neither does a point outside any row.
		if ((j > 0) && (i >= 0))
		{
			Object obj = getValueAt(i, j);
			JLabel label = (JLabel) getCellRenderer(i, j).getTableCellRendererComponent(this, obj, false, false, i,
					j);
			FontMetrics fontmetrics = label.getFontMetrics(label.getFont());
			Rectangle rectangle = getVisibleRect();
			Insets insets = getInsets();
			// Limits the visible area to the inside of the border insets.
			rectangle = rectangle.intersection(new Rectangle(insets.left, insets.top,
					(getWidth()) - insets.left - insets.right, (getHeight()) - insets.top - insets.bottom));
			Rectangle rectangle1 = getCellRect(i, j, false);
			int l = rectangle1.width;
			int j1 = label.getPreferredSize().width;
			// The cell is widened to the text's full preferred width and shortened by (fontHeight
			// / 6) * 2, which is 6 pixels for an 18-pixel font, so a small vertical overhang does
			// not count as hidden.
			rectangle1.width = j1;
			rectangle1.height -= (fontmetrics.getHeight()) / 6 * 2;
			// show the full text only when it is truncated or not fully visible
			if ((rectangle1.width > 0)
					&& ((l < j1) || (!(rectangle.contains(rectangle1)))))
				return label.getText();
		}
		return null;
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		if (listProbe != null)
			listProbe.updateUI();
		if (labelProbe != null)
			labelProbe.updateUI();
	}

	/**
	 * Returns the renderer's component for cell (i, j), with flag as the selected state and never
	 * with focus; the renderer must return a JLabel or the cast throws.
	 */
	final JLabel getRendererComponent(int i, int j, boolean flag)
	{
		Object obj = getValueAt(i, j);
		return (JLabel) getCellRenderer(i, j).getTableCellRendererComponent(this, obj, flag, false, i, j);
	}

	private static final String[] labels;

	/**
	 * Reads length-prefixed chunks into the two label slots, each unscrambled with key 96. The
	 * probes are made afterwards because labelProbe takes the first slot as its text.
	 */
	static
	{
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\004';
		int pos = -1;
		// each chunk is prefixed by its length
		while (encodedLength > 0)
		{
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			decoded[index++] = unscramble(96, stringToChars(chunk));
			if ((pos += chunkLength) >= encodedLength)
				break;
			chunkLength = encoded.charAt(pos);
		}
		labels = decoded;
		listProbe = new JList<>();
		labelProbe = new JLabel(labels[0]);
	}

	/**
	 * A one-character chunk gets an extra XOR with 36.
	 */
	private static char[] stringToChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 36;
		return chars;
	}

	/**
	 * XORs each char with v and a mask that repeats every seven positions, where positions 5 and 6
	 * both use 36, then interns the result.
	 */
	private static String unscramble(int v, char[] param)
	{
		int i = 0;
		for (int length = param.length; length > i; i++)
		{
			param[i] = (char) (param[i] ^ v ^ switch (i % 7)
			{
			case 0 -> 124;
			case 1 -> 87;
			case 2 -> 75;
			case 3 -> 91;
			case 4 -> 85;
			default -> 36;
			});
		}
		return new String(param).intern();
	}
}
