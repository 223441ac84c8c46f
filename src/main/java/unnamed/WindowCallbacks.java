/*
 * Routes dialog callbacks to a MemberSelectDialog: closing disposes its dialog window, and
 * cancelling calls its cancel method.
 */
package unnamed;

class WindowCallbacks implements DialogCallback {
   final MemberSelectDialog owner;

   WindowCallbacks(MemberSelectDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public void onClose() {
      this.owner.dialog.dispose();
   }

   @Override
   public void onCancel() {
      this.owner.cancel();
   }
}
