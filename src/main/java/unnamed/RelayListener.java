/*
 * Forwards every change notification and batch boundary straight to the shared AppState.
 */
package unnamed;

class RelayListener implements EventHandler
{
   final AppState state;
   RelayListener(final AppState state)
   {
      super();
      this.state = state;
   }

   @Override
   public void notify(final int e,
                      final String path,
                      final String text)
   {
      AppState.notify(state, e, path, text);
   }
   @Override
   public void begin()
   {
      state.begin();
   }
   @Override
   public void end()
   {
      state.end();
   }
}
