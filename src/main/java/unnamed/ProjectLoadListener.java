/*
 * Reacts to string-list events. When an event finishes, each of its names is added with value 32
 * to the registry of the shared ActionRouter.instance if that registry is enabled, and then the
 * router's active process is refreshed. On stop, that process is cancelled.
 */
package unnamed;

// List listener that registers the names of finished events
class ProjectLoadListener implements StringListListener {
    final ActionRouter router;

    ProjectLoadListener(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void onRemoved(final StringListEvent event) {
    }

    @Override
    public void onStop() {
        if (router.activeProcess != null) {
            router.activeProcess.cancel();
        }
    }

    @Override
    public void onToggled(final StringListEvent event) {
    }

    @Override
    public void onFinished(final StringListEvent event) {
        if (ActionRouter.instance.nameRegistry.isEnabled()) {
            for (final String item : event.getNames()) {
                ActionRouter.instance.nameRegistry.add(item, 32);
            }
        }

        // The refresh runs whether or not any names were registered.
        if (router.activeProcess != null) {
            router.activeProcess.refresh();
        }
    }

    @Override
    public void onFailed(final StringListEvent event) {
    }
}
