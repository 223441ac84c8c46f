package unnamed;

class WindowCallbacks implements DialogCallback {
   final DialogHost owner;

   WindowCallbacks(DialogHost dialog) {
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
