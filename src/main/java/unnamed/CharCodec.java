package unnamed;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/** The glyph images drawn for the current look, kept until the look changes. */
final class CharCodec {
    private static final Map<Object, Image> images = new HashMap<>();

    private CharCodec() {
    }

    /** Forgets the glyph images, so that they are drawn again for the new look. */
    static void reset() {
        synchronized (images) {
            images.clear();
        }
    }
}
