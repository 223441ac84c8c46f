/*
 * Callback that holds an edit until it is resolved: onResult applies it through the router with
 * the stored name, flag and index, while onCancel resets that index's flags and clears the
 * router's edit state.
 */
package unnamed;

class DeferredEditAction implements ActionCallback {

  private String name;
  private boolean flag;
  private int index;
  final ActionRouter router;


  DeferredEditAction(ActionRouter router, String name, boolean flag, int index) {
    this.router = router;
    this.name = name;
    this.flag = flag;
    this.index = index;
  }

  public void onResult(DebuggerView view) {
    // The third argument is always false here, and the received view is not used.
    this.router.applyEdit(this.name, this.flag, false, this.index);
  }

  public void onCancel() {
    this.router.editState.applyFlags(this.index, false, false, false);
    this.router.editState.clear();
  }
}
