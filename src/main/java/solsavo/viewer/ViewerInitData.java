/*
 * Used by a viewer during setup to read its scope, expression and name, and to hand back its
 * layout: main, control and subview panels, label positions and anchor, plus indexable and
 * auto-update flags. stateChanged and update let the viewer signal the host; what they do depends
 * on the implementation.
 */
package solsavo.viewer;

import java.awt.Point;

import javax.swing.JComponent;

import solsavo.viewer.jgrdi.Scope;

public interface ViewerInitData {
  public Scope getScope();
  public String getExpression();
  public JComponent getMainPanel();
  public void setIndexable(boolean indexable);
  public boolean isIndexable();
  public boolean getAutoUpdate();
  public void setAutoUpdate(boolean autoUpdate);
  public void stateChanged();
  public void setControls(JComponent controls);
  public void setAnchor(Anchor anchor, boolean lockTopLeft);
  public void update();
  public String getName();
  public void setPanels(JComponent controlTop, JComponent controls, JComponent controlBottom,
        int spaceAround);
  public void setMainPanel(JComponent mainPanel, int border);
  public void setSubviewPanel(JComponent panel, SubviewerPosition position);
  public void setLabelPos(Point point1, LabelHorzPosition horz1, LabelVertPosition vert1, Point point2,
        LabelHorzPosition horz2, LabelVertPosition vert2);
  public boolean getNeedParen();
}
// End ViewerInitData
