/*
 * Holds a rendered image together with its bounds and clip rectangles, all set only in the
 * constructor.
 */
package unnamed;

import java.awt.Image;
import java.awt.geom.Rectangle2D;

class GlyphCacheEntry {
  GlyphCacheEntry(Image image, Rectangle2D bounds, Rectangle2D clip) {
    this.image = image;
    this.bounds = bounds;
    this.clip = clip;
  }

  //~ Methods //////////////////////////////////////////////////////////////////////////////////////

  static Rectangle2D getBounds(GlyphCacheEntry entry) {
    return entry.bounds; 
  }

  static Rectangle2D getClip(GlyphCacheEntry entry) {
    return entry.clip;
  }

  static Image getImage(GlyphCacheEntry entry) {
    return entry.image;
  }

  //~ Instance fields //////////////////////////////////////////////////////////////////////////////

  private Image image;
  private Rectangle2D bounds;
  private Rectangle2D clip;
}
