package solsavo.viewer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;

/**
 * Base of the viewers that show their value in one main panel. The panel is built here; subclasses fill it
 * ({@link #buildGui}), fetch their state from the debugger ({@link #updateState}) and show that state on the
 * event thread ({@link #updateGui}, {@link #configure}).
 */
public abstract class ViewerRoot implements Viewer {
   /**
    * Holds the border; it is the same panel as mainPanel once build has run.
    */
   JPanel framePanel;
   /**
    * Set when an update arrives before the panel is displayable; updateAppearance clears it.
    */
   boolean updateOnAdd;
   boolean useFixedBorder;
   boolean viewerTransparent;

   private final boolean scrollable;
   private ViewerInitData viData;
   private JPanel mainPanel;

   public ViewerRoot(boolean scrollable) {
      this(scrollable, true);
   }

   public ViewerRoot(boolean scrollable, boolean useFixedBorder) {
      this.scrollable = scrollable;
      this.useFixedBorder = useFixedBorder;
   }

   @Override
   public void build(ViewerInitData data, Element e) {
      viData = data;
      mainPanel = scrollable ? new ScrollableViewerPanel(this) : new ViewerPanel(this);
      buildGui(mainPanel);
      framePanel = mainPanel;
      // The border is made after mainPanel is set, so its width follows the panel's font rather
      // than the 16-pixel fallback.
      framePanel.setBorder(useFixedBorder ? createFixedBorder() : createBorder());
      data.setMainPanel(mainPanel, 0);
   }

   @Override
   public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext context)
         throws ViewerException {
      // State is fetched on the calling thread, even before build; only the Swing work below goes
      // to the event thread.
      updateState(data, updateData, context);
      if (mainPanel == null) {
         return;
      }
      // A panel that is not displayable cannot be painted yet, so the redraw is left pending under
      // updateOnAdd.
      if (!mainPanel.isDisplayable()) {
         updateOnAdd = true;
      } else if (SwingUtilities.isEventDispatchThread()) {
         updateAppearance();
      } else {
         // Off the event thread the Swing calls are queued, since components may only be touched
         // on that thread.
         SwingUtilities.invokeLater(this::updateAppearance);
      }
   }

   @Override
   public boolean toXML(Document doc, Element node) {
      // Nothing is saved, so this viewer restores no state.
      return false;
   }

   public ViewerInitData getVIData() {
      return viData;
   }

   public JPanel getMainPanel() {
      return mainPanel;
   }

   public boolean isViewerTransparent() {
      return viewerTransparent;
   }

   /**
    * Shows the last fetched state: updateGui, then configure for the new size.
    */
   public void updateAppearance() {
      updateOnAdd = false;
      updateGui();
      configure();
      if (mainPanel != null) {
         mainPanel.revalidate();
         mainPanel.repaint();
      }
   }

   public Border createBorder() {
      return createBorder(Sizes.getNarrowBorder(fontHeight()));
   }

   /**
    * A margin in the viewer's background colour that is not painted while the viewer is transparent.
    */
   public Border createBorder(int width) {
      NonTransparentBorder border = new NonTransparentBorder(this);
      border.setBorder(BorderFactory.createMatteBorder(width, width, width, width,
            Drawing.getColor(Colors.VIEWER_BG)));
      return border;
   }

   public Border createFixedBorder() {
      return createFixedBorder(Sizes.getNarrowBorder(fontHeight()));
   }

   /**
    * A frame line in the current foreground colour around a margin; made again when the look changes.
    */
   public Border createFixedBorder(int width) {
      NonTransparentFrameBorder border = new NonTransparentFrameBorder(this);
      border.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Drawing.getColor(Colors.FG), Sizes.getVeryThinEdge(fontHeight())),
            BorderFactory.createMatteBorder(width, width, width, width, Drawing.getColor(Colors.VIEWER_BG))));
      return border;
   }

   /**
    * Pixel height of a text line in the panel's font; 16 when there is no panel or font yet.
    */
   private int fontHeight() {
      JComponent c = mainPanel;
      if (c == null || c.getFont() == null) {
         return 16;
      }
      return c.getFontMetrics(c.getFont()).getHeight();
   }

   public abstract void buildGui(JPanel mainPanel);

   public abstract void updateState(ViewerValueData data, ViewerUpdateData updateData, DebugContext context)
         throws ViewerException;

   /**
    * Shows the state fetched by updateState; viewers that paint the main panel themselves just repaint it.
    */
   public void updateGui() {
      if (mainPanel != null) {
         mainPanel.repaint();
      }
   }

   public void configure() {
   }

   public void paintMainView(Graphics2D g, JPanel mainPanel) {
   }

   /**
    * The size the viewer asks for, or null to take the main panel's preferred size.
    */
   public Dimension getMainSize() {
      return null;
   }

   public String getMainToolTipText(MouseEvent e) {
      return null;
   }

   public boolean contains(JComponent mainPanel, int x, int y) {
      return true;
   }

   public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      // A block scroll moves one whole visible height or width.
      return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
   }

   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      // A unit scroll moves one text line, and never less than one pixel.
      return Math.max(1, fontHeight());
   }

   public boolean getScrollableTracksViewportHeight() {
      return false;
   }

   public boolean getScrollableTracksViewportWidth() {
      return false;
   }
}
// End ViewerRoot
