/*
 * A panel that holds one component in a BorderLayout, using a constraint filled at class load. It
 * reports a preferred width of zero while keeping the layout's preferred height, so the
 * surrounding layout decides its width.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ZeroWidthPanel extends JPanel
{
	public ZeroWidthPanel(JComponent rep)
	{
		setLayout(new BorderLayout());
		add(rep, layoutConstraint);
	}

	public Dimension getPreferredSize()
	{
		Dimension v = super.getPreferredSize();
		v.width = 0;
		return v;
	}

	private static final String layoutConstraint;

	static
	{
		// The constraint uses key 81 and the same per-character XOR scheme as the other tables.
		layoutConstraint = unscramble(81, stringToChars(""));
	}

	/**
	 * A one-character input gets an extra XOR with 42.
	 */
	private static char[] stringToChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 42;
		return chars;
	}

	/**
	 * XORs each char with v and a mask that repeats every seven positions, then interns the
	 * result.
	 */
	private static String unscramble(int v, char[] param)
	{
		int i = 0;
		for (int length = param.length; length > i; i++)
		{
			param[i] = (char) (param[i] ^ v ^ switch (i % 7)
			{
			case 0 -> 116;
			case 1 -> 46;
			case 2 -> 103;
			case 3 -> 100;
			case 4 -> 12;
			case 5 -> 57;
			default -> 42;
			});
		}
		return new String(param).intern();
	}
}
