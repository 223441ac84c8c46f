package unnamed;

// Task listener that updates the router's panels on completion
class ClosePanelListener implements EventHandler {
    final ActionRouter router;

    ClosePanelListener(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void notify(final int param1, final String param2, final String param3) {
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        router.updatePanels(false, false);
    }
}
