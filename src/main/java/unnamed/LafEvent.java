/*
 * Event object that carries a source and one string, returned by getText.
 */
package unnamed;

import java.util.EventObject;

public class LafEvent extends EventObject {
  private String text;

  public LafEvent(final Object source, final String text) {
    super(source);
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
