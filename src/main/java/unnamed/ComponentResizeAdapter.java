/*
 * Forwards each onClick to the host's handleClick with the same x and y, dropping the component
 * argument.
 */
package unnamed;

import java.awt.Component;

class ComponentResizeAdapter extends ClickHandler2 {
   final ComponentHost2 host;

   ComponentResizeAdapter(ComponentHost2 host) {
      this.host = host;
      super();
   }

   @Override
   public void onClick(Component component, int x, int y) {
      this.host.handleClick(x, y);
   }
}
