package unnamed;

import java.awt.Dimension;

class WidenedPanel extends FormPanel
{
  final DialogWindow this$0;

  WidenedPanel( DialogWindow window)
  {
    super();
    this$0 = window;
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
