/*
 * Form panel that keeps a FrameUI reference and reports twice the inherited preferred width, with
 * the height unchanged, so 150 becomes 300.
 */
package unnamed;

import java.awt.Dimension;

class DoubleWidthPanel extends FormPanel
{
  DoubleWidthPanel( FrameUI ui, double d)
  {
    super( d);
    this.ui = ui;
  }

  final FrameUI ui;

  @Override
  public
  Dimension getPreferredSize()
  {
    Dimension dimension = super.getPreferredSize();
    dimension.width *= 2;
    return dimension;
  }
}
