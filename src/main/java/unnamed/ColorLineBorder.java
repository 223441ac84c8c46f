/*
 * White line border of given thickness whose color can be replaced afterwards.
 */
package unnamed;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class ColorLineBorder extends LineBorder
{
	public ColorLineBorder(int size)
	{
		super(java.awt.Color.WHITE, size);
	}
	public void setLineColor(Color col)
	{
		lineColor = col;
	}
}
