package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Paints onto each printed page, over the text area (a stamp, a frame, a logo). */
interface ImagePainter {
  /**
   * Called for each printed page; pageIndex and pageCount let the painting differ by page.
   */
  void paintPage(Graphics2D g, Rectangle2D textArea, int pageIndex, int pageCount);
}
