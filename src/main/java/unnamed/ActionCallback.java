/*
 * Callback for a deferred action: onResult receives a DebuggerView when it completes, onCancel
 * runs when it is abandoned.
 */
package unnamed;

public interface ActionCallback {

  void onResult(DebuggerView view);

  void onCancel();
}
