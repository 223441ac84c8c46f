/*
 * A JButton whose insets grow with the AutosizedIcon unit size, whose AutosizedIcon is set up
 * again whenever the icon or the UI delegate changes, and whose background comes from its parent.
 * Size queries come back square when the UI delegate's class name matches a table string. The
 * accessible name follows the text, falling back to a constructor-given name when the text is
 * null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

import solsavo.AutosizedIcon;

public class ScalableButton extends JButton {
@Override public Insets getInsets() {
  Insets g = super.getInsets();
  Graphics g2 = getGraphics();
  // Each side gets at least a tenth of the unit size, rounded to nearest and never below 1; a unit
  // size of 24 gives (24+5)/10 = 2.
  int i = Math.max(1, (AutosizedIcon.getUnitSize(this,g2)+5)/10);
  // getGraphics can return null, so the context is disposed only when one was obtained.
  if (g2!=null) g2.dispose();
  return new Insets(Math.max(g.top,i),Math.max(g.left,i),
    Math.max(g.bottom,i),Math.max(g.right,i));
}
/**
 * Gives the insets without the unit-size minimum; ToolbarButton uses these as the outer edge of
 * its highlight frame.
 */
public Insets getBaseInsets() {return super.getInsets();}
@Override public void setIcon(Icon icon) {
  if (strings[3].equals(getToolTipText())) System.out.println(strings[0]);
  if (icon instanceof AutosizedIcon) ((AutosizedIcon)icon).setup();
  super.setIcon(icon);
}
@Override public void updateUI() {
  super.updateUI();
  // Repeats the setup that setIcon does, because replacing the UI delegate does not go through
  // setIcon.
  Icon icon = super.getIcon();
  if (icon instanceof AutosizedIcon) ((AutosizedIcon)icon).setup();
}
@Override public Dimension getPreferredSize() {
  Dimension dim = super.getPreferredSize();
  ButtonUI buttonUI = getUI();
  // The delegate class name is lowercased before the substring test; on a match the width is set
  // to the height, so a button 20 pixels high reports 20 by 20.
  if (buttonUI!=null && buttonUI.getClass()
    .getName().toLowerCase().contains(strings[2])) dim.width = dim.height;
  return dim;
}
@Override public Dimension getMaximumSize() {
  Dimension dim = super.getMaximumSize();
  ButtonUI buttonUI = getUI();
  if (buttonUI!=null && buttonUI.getClass()
    .getName().toLowerCase().contains(strings[1])) dim.width = dim.height;
  return dim;
}
@Override public Dimension getMinimumSize() {
  Dimension dim = super.getMinimumSize();
  ButtonUI buttonUI = getUI();
  if (buttonUI!=null && buttonUI.getClass()
    .getName().toLowerCase().contains(strings[2])) dim.width = dim.height;
  return dim;
}
@Override public void setText(String text) {
  super.setText(text);
  if (text!=null)
    getAccessibleContext().setAccessibleName(text);
}
@Override public Color getBackground() {
  Component component = getParent(); return component!=null ? component.getBackground() : super.getBackground();
}
public ScalableButton(String text, Icon icon, String accessibleName) {
  super(text,icon);
  // When text is null the constructor-given name becomes the accessible name; otherwise setText
  // has already named it from the text.
  if (text==null) getAccessibleContext().setAccessibleName(accessibleName);
}
private static final String[] strings;
// Decodes the packed string table in two passes with different keys.
static {
String[] decoded = new String[4];
java.util.Arrays.fill(decoded, ""); int count=0;
String q=""; int y="".length(); char j='\b'; int k=-1;
outer: while (true) {
  int n=41;
  k++; String w=q.substring(k, Math.min(k+j, y));
  int m=-1;
  while (true) {
    String t=decode(n,decodeChars(w));
    switch (m) {
      case 0:
        decoded[count++]=t;
        if ((k+=j)<y) {
          j=q.charAt(k);
          break;
        }
        strings=decoded;
        break outer;
      default:
        decoded[count++]=t;
        if ((k+=j)<y) {
          j=q.charAt(k);
          continue outer;
        }
        q=""; y="".length(); j='\b'; k=-1;
        break;
    }
    n=117; k++; w=q.substring(k, Math.min(k+j, y)); m=0;
  }
}
}
private static char[] decodeChars(String w) {
  char[] chars = w.toCharArray();
  if (chars.length == 1) chars[0]^=89; return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k]; int x=k%7;
    switch (x) {
      case 0: e=1; break; case 1: e=53; break; case 2: e=51; break;
      case 3: e=83; break; case 4: e=14; break; case 5: e=106; break;
      default: e=89;
    }
  chars[k]=(char)(r^e^n);}
  return new String(chars).intern();
}
}
