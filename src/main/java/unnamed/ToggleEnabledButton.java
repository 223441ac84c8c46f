/*
 * A ToolbarButton that can be enabled only while its ActionBar has a document file; an enable
 * request made without one leaves it disabled.
 */
package unnamed;

import javax.swing.Icon;

class ToggleEnabledButton extends ToolbarButton {
final ActionBar actionBar;
ToggleEnabledButton(ActionBar actionBar, String text, String toolTip,
                    Icon icon, int index) {
  this.actionBar = actionBar;
  super(text,toolTip,icon,index);
}
@Override public void setEnabled(boolean b) {
  b = b && actionBar.documentFile!=null;
  super.setEnabled(b);
}
}
