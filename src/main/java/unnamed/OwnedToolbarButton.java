/*
 * A plain ToolbarButton that adds only a reference to the ToolbarHost it belongs to.
 */
package unnamed;

import javax.swing.Icon;

class OwnedToolbarButton extends ToolbarButton {
OwnedToolbarButton(ToolbarHost model,String text,String toolTip,Icon icon,int index) {
  this.model = model; super(text,toolTip,icon,index);
}
final ToolbarHost model;
}
