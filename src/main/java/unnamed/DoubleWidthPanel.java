package unnamed;

import java.awt.Dimension;

class DoubleWidthPanel extends FormPanel
{
  DoubleWidthPanel( FrameUI ui, double d)
  {
    super( d);
    this$0 = ui;
  }

  final FrameUI this$0;

  @Override
  public
  Dimension getPreferredSize()
  {
    Dimension dimension = super.getPreferredSize();
    dimension.width *= 2;
    return dimension;
  }
}
