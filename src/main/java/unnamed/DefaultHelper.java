package unnamed;

/**
 * Helper that updates the DebugTree for the debug context of each change.
 */

class DefaultHelper implements StateListener4 {

    final DebugTree tree;

    DefaultHelper(DebugTree tree) {
        this.tree = tree;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void notifyChange(AutoUpdateEvent event) {
        tree.updateForContext(event.getDebugContext());
    }
}
