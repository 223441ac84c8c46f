/*
 * A ToolbarButton whose tooltip under the mouse is one of two table strings, picked on each call
 * by whether the ToolbarHost currently has a debug session.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

class NullableToolbarButton extends ToolbarButton {
NullableToolbarButton(ToolbarHost model,String text,String toolTip,Icon icon,int i) {
  // The host is stored before the superclass constructor runs, so any overridden method reached
  // during construction already sees it.
  this.model = model;
  super(text,toolTip,icon,i);
}
@Override public String getToolTipText(MouseEvent me) {
  // A null debugSession selects the first string and any other value the second; nothing is
  // cached, so the tooltip follows the session as it starts and ends.
  return model.debugSession==null ? strings3[0] : strings3[1];
}
final ToolbarHost model;
private static final String[] strings3;
// Decodes the packed string table.
static {
String[] decoded = new String[2];
java.util.Arrays.fill(decoded, ""); int count=0;
String q=""; int y="".length(); char j='\u0016'; int k=-1;
while (y > 0) {
  k++; String t=decode(28,decodeChars(q.substring(k,k+j)));
  decoded[count++]=t;
  if ((k+=j)>=y) break;
  j=q.charAt(k);
}
strings3=decoded;
}
private static char[] decodeChars(String w) {
  char[] chars = w.toCharArray();
  if (chars.length == 1) chars[0]^=35; return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k];
    switch (k%7) {
      case 0: e=83; break; case 1: e=47; break; case 2: e=118; break;
      case 3: e=95; break; case 4: e=83; break; case 5: e=23; break;
      default: e=35;
    }
    chars[k]=(char)(r^e^n);
  }
  return new String(chars).intern();
}
}
