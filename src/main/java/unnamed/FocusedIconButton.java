/*
 * Square icon button that paints its own focus ring and icon, with its side set to the reference
 * component's preferred height. The ring and margin thickness are one fifteenth of that height, at
 * least 1 pixel. The ring is drawn only while the button has focus, and then the NodeIcon is
 * resized to the inner area and painted.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import solsavo.Colors;

public class FocusedIconButton extends JButton
{

    public FocusedIconButton(NodeIcon icon, Component sizeReference, String name,
			     String toolTip)
    {
        super(icon);
        this.icon = icon;
        this.sizeReference = sizeReference;
	setBorder(null);
	setActionCommand(name);
	setToolTipText(toolTip);
	getAccessibleContext().setAccessibleName(toolTip);
    }

    public Insets getMargin()
    {
	// The margin scales with the reference height: a height of 30 gives 2, any height under 30
	// gives 1, and with no reference it is 1.
	int thickness = (sizeReference==null) ? 1 :
	 	Math.max(1, sizeReference.getPreferredSize().height / 15);
        return new Insets(thickness, thickness, thickness, thickness);
    }

    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /**
     * This needs a non-null sizeReference, and both the minimum and maximum sizes come from here,
     * which fixes the button's size.
     */
    public Dimension getPreferredSize()
    {
        Dimension size = sizeReference.getPreferredSize();
	size.width = size.height;
        return size;
    }

    public boolean isOpaque()
    {
	// It reports itself as non-opaque so Swing paints what lies behind it, since paintComponent
	// never fills the background.
	return false;
    }

    public void paintComponent(Graphics g)
    {
        if (hasFocus()) {
            // The focus color comes from the UIManager defaults when set there, otherwise from the
            // theme's foreground color.
            Color c = UIManager.getDefaults().getColor(FOCUS_COLOR_KEY);
            if (c == null) c = Theme.getInstance().getNamedColor(Colors.FG);
            g.setColor(c);

	    int thickness = Math.max(1, sizeReference.getPreferredSize().height / 15);

	    Dimension size = getSize();
	    Insets insets = getInsets();
	    int width = size.width - insets.left - insets.right;
	    int height = size.height - insets.top - insets.bottom;

	    // Four filled strips of the scaled thickness form the ring along the top, bottom, left and
	    // right inner edges.
	    g.fillRect(insets.left, insets.top, width, thickness);
	    g.fillRect(insets.left, insets.top + height - thickness, width, thickness);
	    g.fillRect(insets.left, insets.top, thickness, height);
	    g.fillRect(insets.left + width - thickness, insets.top, thickness, height);
        }
	Insets insets = getInsets();
	icon.setup(getWidth() - insets.left - insets.right,
	           getHeight() - insets.top - insets.bottom);
        icon.paintIcon(this, g, insets.left, insets.top);
    }

    public void setBorder(Border border)
    {
	// Whatever border is passed, including the null from the constructor, a raised bevel border is
	// installed.
	super.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public void update(Graphics g)
    {
        paint(g);
    }

  private static char[] toKeyChars(String s)
  {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 0x78;
    return a;
  }
  
  private static String xorTransform(int key, char[] a)
  {
    for (int i=0, max=a.length; i<max; ++i) {
      a[i] ^= key ^ (i%7 == 0 ? 0x31 :
                     i%7 == 1 ? 0x3a : 
                     i%7 == 2 ? 0x6 :
                     i%7 == 3 ? 0x8 :
                     i%7 == 4 ? 0x17 :
                     i%7 == 5 ? 0x7e :
                     0x78);
    }
    return new String(a).intern();
  }
 
    private NodeIcon icon;
    private Component sizeReference;

    private static final String FOCUS_COLOR_KEY = xorTransform(0x49, toKeyChars(""));

}
