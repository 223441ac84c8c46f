/*
 * Text-carrying event whose source is always the shared SENTINEL object, since the constructor
 * takes only the text.
 */
package unnamed;

import java.util.EventObject;

public class TextEvent extends EventObject {
  public TextEvent(final String text) {
    super(SENTINEL);
    this.text = text;
  }

  static final Object SENTINEL = new Object();
  final String text;

  public String getText() {
    return text;
  }
}
