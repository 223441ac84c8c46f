/*
 * AutoUpdateEvent that fetches the DebugContext from its controller once and caches it; the
 * constructor makes that first call.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class LazyDebugContextProvider extends AutoUpdateEvent {
  private boolean initialized;
  private DebugContext context;
  final DebugController controller;

  LazyDebugContextProvider(final DebugController controller, final DebuggerView view) {
    super(view);
    this.controller = controller;
    getDebugContext();
  }

  @Override
  public DebugContext getDebugContext() {
    // The initialized flag, not a null check, guards the cache, so a null context is also kept.
    if (initialized)
      return context;
    context = controller.getDebugContext();
    initialized = true;
    return context;
  }
}
