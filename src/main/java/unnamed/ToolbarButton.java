/*
 * The base toolbar button, with a small font derived from a shared probe JButton, text under the
 * icon, no margin, and no focus request when clicked. The display mode of a parent ToolbarPanel
 * decides whether icon and text are reported, and a highlight flag draws a frame in the gap
 * between the base and the scaled insets. It stores the index, sub-index, level and selected
 * values that its interfaces read and write, and setSortAscending passes the level to
 * ToolbarPanel.applyMask.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.Colors;

public class ToolbarButton extends ScalableButton
  implements ButtonState,LevelAware,FocusControl,Paintable {
private Color highlightColor;
@Override public void setBorder(Border border) {
  // After hideBorder has run, any border passed in later is dropped.
  if (borderless) super.setBorder(null);
  else super.setBorder(border);
}
@Override public Font getFont() {
  // The probe button is created once, on first use, and kept in ToolbarPanel, so every
  // ToolbarButton derives its font from that one button.
  if (ToolbarPanel.sharedButton==null)
    ToolbarPanel.sharedButton = new JButton(probeText);
  Font font = ToolbarPanel.sharedButton.getFont();
  if (font==null) return null; else return ToolbarPanel.deriveSmallFont(font);
}
public ToolbarButton(String string, String toolTip, Icon icon) {
  // The shorter constructors use the text as the action command as well and pass -1 as the
  // sub-index; this form also uses index 0.
  this(string,string,toolTip,icon,0,-1);
}
public ToolbarButton(String string, String toolTip, Icon icon, int index) {
  this(string,string,toolTip,icon,index,-1);
}
public ToolbarButton(String string, String actionCommand, String toolTip,
                     Icon icon, int index, int subIndex) {
  super(string,icon,null);
  setRequestFocusEnabled(false);
  this.index = index;
  this.subIndex = subIndex;
  setActionCommand(actionCommand);
  if (toolTip!=null)
    setToolTipText(toolTip);
  setHorizontalTextPosition(JButton.CENTER);
  setVerticalTextPosition(JButton.BOTTOM);
  setMargin(new Insets(0,0,0,0));
}
/**
 * Clearing the cached color makes the next highlighted paint look it up again from the current
 * theme.
 */
@Override public void updateUI() {super.updateUI(); highlightColor = null;}
private int index, subIndex;
@Override public int getCount() {return index;}
@Override public int getSortColumn() {return subIndex;}
@Override public void setSortColumn(int i) {level = i;}
@Override public int getSortDirection() {return level;} private int level;
@Override public void setSortAscending(boolean b) {
  selected = b; ToolbarPanel.applyMask(this,level);
}
@Override public boolean isSortAscending() {return selected;} private boolean selected;
@Override public void setHighlighted(boolean b) {
  if (painted==b) return;
  painted = b; repaint();
} private boolean painted;
@Override public void paint(Graphics g) {
  super.paint(g);
  if (!painted) return;
  if (highlightColor==null) highlightColor = Theme.getInstance().getNamedColor(Colors.FG);
  Insets i0 = getBaseInsets(), i1 = getInsets();
  // The frame is half the smallest gap between the scaled and base insets, rounded up and at least
  // 1; gaps of 3, 4, 3 and 5 give (3+1)/2 = 2.
  int j = Math.max((Math.min(Math.min(Math.min(i1.top-i0.top,i1.left-i0.left),
    i1.bottom-i0.bottom),i1.right-i0.right)+1)/2,1);
  g.setColor(highlightColor);
  // Left, right, top and bottom strips are drawn just inside the base insets, on top of what
  // super.paint drew.
  g.fillRect(i0.left,i0.top,j,getHeight()-i0.top-i0.bottom);
  g.fillRect(getWidth()-i0.right-j,i0.top,j,getHeight()-i0.top-i0.bottom);
  g.fillRect(i0.left,i0.top,getWidth()-i0.left-i0.right,j);
  g.fillRect(i0.left,getHeight()-i0.bottom-j,getWidth()-i0.left-i0.right,j);
}
@Override public Icon getIcon() {
  Container container = getParent(); ToolbarPanel tbp = null;
  if (container instanceof ToolbarPanel) tbp = (ToolbarPanel)container;
  if (tbp!=null && !ButtonVisibility.isIconVisible(tbp.displayMode)) return null;
  return super.getIcon();
}
@Override public String getText() {
  Container container = getParent(); ToolbarPanel tbp = null;
  if (container instanceof ToolbarPanel) tbp = (ToolbarPanel)container;
  // Text is withheld only when an icon exists, so a button without an icon keeps its label in
  // every display mode.
  if (tbp!=null && !ButtonVisibility.isTextVisible(tbp.displayMode) &&
    super.getIcon()!=null) return null;
  return super.getText();
}
@Override public boolean isFocusable() {return super.isFocusable() && !noFocus;}
/**
 * Passing true makes the button unfocusable whatever super.isFocusable reports.
 */
@Override public void onVisibilityChanged(boolean b) {noFocus = b;} private boolean noFocus;
public void hideBorder() {borderless = true; setBorder(null);} private boolean borderless;
private static final String probeText = decode(104,decodeChars(""));
private static char[] decodeChars(String w) {
  char[] chars = w.toCharArray();
  if (chars.length == 1) chars[0]^=13; return chars;
}
private static String decode(int n,char[] chars) {
  for (int j=chars.length,k=0,e=0; k<j; k++) {
    char r=chars[k];
    switch (k%7) {
      case 0: e=3; break; case 1: e=31; break; case 2: e=79; break;
      case 3: e=94; break; case 4: e=64; break; case 5: e=127; break;
      default: e=13;
    }
    chars[k]=(char)(r^e^n);
  }
  return new String(chars).intern();
}
}
