package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

//This class is a subclass of JScrollPane that reduces the preferred width by 50%
public class HalfWidthScrollPane extends JScrollPane {

   public HalfWidthScrollPane(Component view) {
      super(view);
   }

   public Dimension getPreferredSize() {
      Dimension pref = super.getPreferredSize();
      pref.width /= 2;
      return pref;
   }

}
