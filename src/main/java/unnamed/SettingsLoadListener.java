/*
 * Keeps router state in step with string-list events. Removed names leave the router's name store,
 * stop cancels the active process, and a toggle updates the router's flag.
 */
package unnamed;

// List listener that removes names and tracks the router's flag
class SettingsLoadListener implements StringListListener {
    final ActionRouter router;

    SettingsLoadListener(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void onRemoved(final StringListEvent event) {
        final var items = event.getNames();

        for (final String item : items) {
            router.nameStore.remove(item);
        }

        // The active process is refreshed once after all removals, not once per name.
        if (router.activeProcess != null) {
            router.activeProcess.refresh();
        }
    }

    @Override
    public void onStop() {
        if (router.activeProcess != null) {
            router.activeProcess.cancel();
        }
    }

    @Override
    public void onToggled(final StringListEvent event) {
        final var shouldToggle = event.getFlagged();
        if (shouldToggle == router.flagged) {
            return; // Setting has not changed - nothing to do
        }

        // The field is set before applyFlag runs, so that call runs with the new value already
        // stored.
        router.flagged = shouldToggle;
        router.applyFlag();
    }

    @Override
    public void onFinished(final StringListEvent event) {
    }

    @Override
    public void onFailed(final StringListEvent event) {
    }
}
