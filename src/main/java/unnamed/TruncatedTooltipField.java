/*
 * A text field whose tooltip, when one has been set, is its full text, shown only when the
 * preferred size does not fit inside the visible rectangle, that is, when the text is clipped.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class TruncatedTooltipField extends AccessibleTextField {

  TruncatedTooltipField(FileChooser fileChooser, String accessibleName) {
      this.chooser = fileChooser;
      super(accessibleName);
  }

  final FileChooser chooser;

  @Override
  public String getToolTipText(MouseEvent e) {
      // With no tooltip text set, no tooltip is shown.
      if (super.getToolTipText(e) == null) {
          return null;
      }
      Rectangle visible = getVisibleRect();
      Dimension length = super.getPreferredSize();
      Rectangle total = new Rectangle(new Point(0, 0), length);
      // A zero preferred width never gives a tooltip.
      return (total.width > 0 && !visible.contains(total)) ? getText() : null;
  }

}
