/*
 * Border layout that, when the owner's toolbar is added, records its constraint and orientation on
 * the owner.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

class ToolbarBorderLayout
  extends BorderLayout
{
  final ActionRouter owner;
  
  ToolbarBorderLayout(ActionRouter app) { owner = app; }
  
  @Override
  public void addLayoutComponent(Component comp, Object constraints)
  {
    super.addLayoutComponent(comp, constraints);
    // The check is by identity, so only the exact toolbar instance held by the owner updates the
    // owner's state.
    if (comp == owner.toolbar)
    {
      owner.constraint = constraints;
      owner.orientation = owner.toolbar.getOrientation();
    }
  }
}
