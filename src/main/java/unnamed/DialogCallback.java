/*
 * Two-method callback that tells a dialog being closed apart from one being cancelled.
 */
package unnamed;

public interface DialogCallback {
  void onClose();

  void onCancel();
}
