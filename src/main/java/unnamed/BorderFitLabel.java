package unnamed;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A trivial extension of JLabel that resizes its font in response to the
 * size of the border, if any, around it.
 */
final class BorderFitLabel extends JLabel
{
	BorderFitLabel(String text)
	{
		super(text);
	}

	@Override
	public Font getFont()
	{
		Font font = super.getFont();
		if (font == null)
			return null;

		Border border = getBorder();
		if(border == null)
			return font;
		
		Insets insets = border.getBorderInsets(this);
		float fontSize = font.getSize() - insets.top - insets.bottom;
		if (fontSize < 3.0)
			fontSize = 3.0f;
		
		return font.deriveFont(fontSize);
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		setFont(null);
	}
}
