/*
 * Single-method callback that hands a DebugContext to the implementer.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

public abstract interface DebugContextHandler {
  public abstract void handle(DebugContext context);
}
