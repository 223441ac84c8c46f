/*
 * Presents a list of FrameContext items as numbered Swing list labels that count down, so the top
 * row carries the largest number. setItems swaps the list and notifies listeners of the whole
 * range, and a null list reads as empty.
 */
package unnamed;

import java.util.List;

import javax.swing.AbstractListModel;

class HistoryListModel extends AbstractListModel<String> {
public List<? extends FrameContext> getItems() {return items;}
@Override public String getElementAt(int i) {
  // Labels are numbered getSize()-i, so with three items the rows read 3, 2, 1; a null list or an
  // index past the end gets the first table string with no item text, and the others get the
  // second table string followed by the item.
  if (items==null || i>=items.size()) return ""+(getSize()-i)+strings[0];
  else return ""+(getSize()-i)+strings[1]+items.get(i);
}
@Override public int getSize() {return items==null? 0 : items.size();}
public void setItems(List<? extends FrameContext> items) {
  this.items = items;
  if (this.items!=null) fireContentsChanged(this,0,this.items.size()-1);
  else fireContentsChanged(this,0,-1);
}
HistoryListModel() {}
private List<? extends FrameContext> items;
private static final String[] strings;
// Decodes the packed string table.
static {
String[] decoded = new String[2];
java.util.Arrays.fill(decoded, ""); int count=0;
String q=""; int y="".length(); char j='\u0014'; int k=-1;
while (y > 0) {
  k++; String t=decode(120,decodeChars(q.substring(k,k+j)));
  decoded[count++]=t;
  if ((k+=j)>=y) break;
  j=q.charAt(k);
}
strings=decoded;
}
private static char[] decodeChars(String s) {
  char[] chars=s.toCharArray(); if(chars.length == 1)chars[0]^=17;return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k];
    switch (k%7) {
      case 0: e=81; break; case 1: e=20; break; case 2: e=104; break;
      case 3: e=68; break; case 4: e=13; break; case 5: e=108; break;
      default: e=17;
    }
    chars[k]=(char)(r^e^n);
  }
  return new String(chars).intern();
}
}
