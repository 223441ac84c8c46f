/*
 * Disposes the owning PromptDialog's JDialog when it is closed, and does nothing when it is
 * cancelled.
 */
package unnamed;

class DisposeCallback implements DialogCallback {
  final PromptDialog owner;

  DisposeCallback(PromptDialog ownerx) {
    owner = ownerx;
  }

  @Override
  public void onClose() {
    {
      owner.dialog.dispose();
    }
  }

  @Override
  public void onCancel() {}
}
