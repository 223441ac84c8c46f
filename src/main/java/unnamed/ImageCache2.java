/*
 * Holds image dimensions, a depth, one image, a properties map and a cache of images keyed by
 * ImageCacheKey. Each instance accessor delegates to the static method of the same name, which
 * takes the cache explicitly. Each setter returns the value it assigned. Instances come only from
 * the Marker2 constructor, since the no-argument one is private.
 */
package unnamed;

import java.awt.Image;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

class ImageCache2 {
  private ImageCache2() {}

  static Image setImage(ImageCache2 cache, Image image) {
    return cache.image = image; 
  }

  static Map setProperties(ImageCache2 cache, Map map) { 
    return cache.properties = map;
  }

  static int setDepth(ImageCache2 cache, int depth) {
    return cache.depth = depth; 
  }

  static int setWidth(ImageCache2 cache, int width) { 
    return cache.width = width;
  }

  static int getDepth(ImageCache2 cache) { 
    return cache.depth; 
  }

  static int setHeight(ImageCache2 cache, int height) { 
    return cache.height = height;
  }

  static Image getImage(ImageCache2 cache) { 
    return cache.image; 
  }

  /**
   * Returns the live map itself, so callers read and fill the cache directly.
   */
  static Map getEntries(ImageCache2 cache) { 
    return cache.entries; 
  }

  static int getWidth(ImageCache2 cache) { 
    return cache.width; 
  }

  static int getHeight(ImageCache2 cache) {
    return cache.height; 
  }

  static Map getProperties(ImageCache2 cache) { 
    return cache.properties; 
  }

  Image setImage(Image image) { return setImage(this, image); }

  Map setProperties(Map map) { return setProperties(this, map); }

  int setDepth(int depth) { return setDepth(this, depth); }

  int setWidth(int width) { return setWidth(this, width); }

  int setHeight(int height) { return setHeight(this, height); }

  int getDepth() { return getDepth(this); }

  Image getImage() { return getImage(this); }

  Map getEntries() { return getEntries(this); }

  int getWidth() { return getWidth(this); }

  int getHeight() { return getHeight(this); }

  Map getProperties() { return getProperties(this); }

  /**
   * The Marker2 argument is never read; it only selects this package-visible constructor.
   */
  ImageCache2(Marker2 mkr) {
    this();
  }

  /**
   * Keys are held weakly, so an entry drops once its key is unreachable elsewhere; soft values may
   * be cleared under memory pressure, so a lookup can find a reference whose get() returns null.
   */
  private final Map<ImageCacheKey, SoftReference<Image>> entries =
    new WeakHashMap<ImageCacheKey, SoftReference<Image>>();
  private int width;
  private int height;
  private int depth;
  private Image image;
  private Map<?, ?> properties;
}
