/*
 * Form panel that keeps a DialogWindow reference and reports 1.5 times the inherited preferred
 * width using integer math, so 201 becomes 301.
 */
package unnamed;

import java.awt.Dimension;

class WidenedPanel extends FormPanel
{
  final DialogWindow window;

  WidenedPanel( DialogWindow window)
  {
    super();
    this.window = window;
  }

  @Override
  public
  Dimension getPreferredSize()
  {
    Dimension dimension = super.getPreferredSize();
    dimension.width = dimension.width * 3 / 2;
    return dimension;
  }
}
