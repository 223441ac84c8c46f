package unnamed;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

class ScrollBarSlot extends JScrollBar {

   private JScrollPane scrollPane;
   private boolean visibleAllowed = true;

   private static final String clientKey = decodeString(98, decodeChars(""));

   ScrollBarSlot(int orientation, JScrollPane pane) {
      super(orientation);
      scrollPane = pane;
      putClientProperty(clientKey, Boolean.TRUE);
   }

   public int getBlockIncrement(int direction) {
      JViewport vp = scrollPane.getViewport();
      if (vp == null) {
         return super.getBlockIncrement(direction);
      }
      else if (vp.getView() instanceof Scrollable) {
         return ((Scrollable)vp.getView()).getScrollableBlockIncrement(
               vp.getViewRect(),
               (getOrientation() & ((char)'\u0001')) != 0 ? 1 : 0,
               direction);
      }
      else if (getOrientation() == VERTICAL) {
         return vp.getExtentSize().height;
      }
      else {
         return vp.getExtentSize().width;
      }
   }

   public int getUnitIncrement(int direction) {
      JViewport vp = scrollPane.getViewport();
      if ((vp != null) && vp.getView() instanceof Scrollable) {
         return ((Scrollable)vp.getView()).getScrollableUnitIncrement(
               vp.getViewRect(),
               (getOrientation() & ((char)'\u0001')) != 0 ? 1 : 0,
               direction);
      }
      return super.getUnitIncrement(direction);
   }

   public void setVisible(boolean visible) {
      if (!visibleAllowed) {
         return;
      }
      super.setVisible(visible);
   }

   public void showScrollBar(boolean visible) {
      visibleAllowed = true;
      setVisible(visible);
      visibleAllowed = visible;
   }

   private static char[] decodeChars(String encodedString) {
      char[] chars = encodedString.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 'B';
      }
      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; ++index) {
         byte mask;
         switch (index % 7) {
            case 0:
               mask = 44;
               break;
            case 1:
               mask = 30;
               break;
            case 2:
               mask = 27;
               break;
            case 3:
               mask = 72;
               break;
            case 4:
               mask = 29;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 66;
         }

         chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
      }

      return (new String(chars)).intern();
   }

}
