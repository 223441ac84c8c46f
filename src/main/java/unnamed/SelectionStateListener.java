/*
 * Listener that keeps the router's menu item check state in sync with its selectionState.
 */
package unnamed;

class SelectionStateListener implements StateListener2 {

  final ActionRouter router;


  SelectionStateListener(ActionRouter router) {
    this.router = router;
  }

  public void updateSelection() {
    if(this.router.menuItem != null) {
      // Skipped when there is no menu item; onClear does nothing.
      this.router.menuItem.setSelected(this.router.selectionState.isSelected());
    }

  }

  public void onClear() {
  }
}
