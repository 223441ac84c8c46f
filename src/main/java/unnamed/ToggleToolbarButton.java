package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

class ToggleToolbarButton extends ToolbarButton {
ToggleToolbarButton(ToolbarHost model,String text,String toolTip,Icon icon,
                    int index) {
  this.model = model; super(text,toolTip,icon,index);
}
@Override public String getToolTipText(MouseEvent me) {
  return model.autoStepEnabled? strings2[0] : strings2[1];
}
final ToolbarHost model;
private static final String[] strings2;
// Decodes the packed string table.
static {
String[] decoded = new String[2];
java.util.Arrays.fill(decoded, ""); int count=0;
String q=""; int y="".length(); char j='\u0007'; int k=-1;
while (y > 0) {
  k++; String t=decode(100,decodeChars(q.substring(k,k+j)));
  decoded[count++]=t;
  if ((k+=j)>=y) break;
  j=q.charAt(k);
}
strings2=decoded;
}
private static char[] decodeChars(String w) {
  char[] chars = w.toCharArray();
  if (chars.length == 1) chars[0]^=58; return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k];
    switch (k%7) {
      case 0: e=41; break; case 1: e=1; break; case 2: e=70; break;
      case 3: e=11; break; case 4: e=37; break; case 5: e=7; break;
      default: e=58;
    }
    chars[k]=(char)(r^e^n);
  }
  return new String(chars).intern();
}
}
