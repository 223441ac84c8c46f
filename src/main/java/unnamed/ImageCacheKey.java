/*
 * Identifies a cached icon image by owner, character code, color, flags, scale and level, for use
 * as a hash map key.
 */
package unnamed;

import java.awt.Color;
import java.util.EnumSet;

class ImageCacheKey {
  private IconKind2 owner;
  private char code;
  private Color color;
  private EnumSet<IconFlag> flags;
  private int scale;
  private int level;

  ImageCacheKey(IconKind2 owner, char code, Color color, EnumSet<IconFlag> flags, int scale,
    int level) {
    this.owner = owner;
    this.code = code;
    this.color = color;
    // Cloning keeps later changes to the caller's set from altering this key's hash; null flags
    // throw here.
    this.flags = flags.clone();
    this.scale = scale;
    this.level = level;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ImageCacheKey)) {
      return false;
    }

    ImageCacheKey other = (ImageCacheKey)obj;

    // Colors match only when both are null or both are equal; owners compare by identity.
    if ((color == null) != (other.color == null)) {
      return false;
    }

    return other.owner == owner && other.scale == scale &&
      other.level == level && other.flags.equals(flags) &&
      other.code == code &&
      (other.color == null || other.color.equals(color));
  }

  @Override
  public int hashCode() {
    // Code and color are left out, so such keys share a hash but stay unequal: scale 2, level 1
    // adds 42 + 271.
    return owner.hashCode() + 21 * scale + 271 * level + 1031 *
    flags.hashCode();
  }
}
