package unnamed;

import java.awt.Component;

class ComponentResizeAdapter extends ClickHandler2 {
   final ComponentHost2 this$0;

   ComponentResizeAdapter(ComponentHost2 host) {
      this.this$0 = host;
      super();
   }

   @Override
   public void onClick(Component component, int x, int y) {
      this.this$0.handleClick(x, y);
   }
}
