/*
 * Square button showing a ResizableIcon sized to a reference component's height, with no border
 * and a 2-pixel inset on each side; the icon is resized to the inner area before each paint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class IconButton extends JButton
{

  public IconButton(ResizableIcon icon, String name, Component sizeReference)
  {
    super();
    this.icon = icon;
    setIcon(this.icon);
    setRolloverEnabled(false);
    this.sizeReference = sizeReference;
    getAccessibleContext().setAccessibleName(name);
  }

  public Insets getInsets()
  {
    return new Insets(2, 2, 2, 2);
  }

  public Insets getMargin()
  {
    return new Insets(0, 0, 0, 0);
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  /**
   * sizeReference must not be null here or in getPreferredSize; the width is set to the reference
   * height, making the button square.
   */
  public Dimension getMinimumSize()
  {
    Dimension size = sizeReference.getMinimumSize();
    size.width = size.height;
    return size;
  }

  public Dimension getPreferredSize()
  {
    Dimension size = sizeReference.getPreferredSize();
    size.width = size.height;
    return size;
  }

  public void paintComponent(Graphics g)
  {
    Insets insets = getInsets();
    icon.setup(getWidth() - insets.left - insets.right,
               getHeight() - insets.top - insets.bottom);
    super.paintComponent(g);
  }

  public void setBorder(Border border)
  {
    // The argument is ignored, so the button never has a border.
    super.setBorder(null);
  }

  private ResizableIcon icon;
  private Component sizeReference;
}
