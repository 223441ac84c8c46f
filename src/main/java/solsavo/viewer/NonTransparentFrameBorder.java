package solsavo.viewer;

/**
 * A border that disappears when the viewer is transparent.
 */

class NonTransparentFrameBorder extends OnOffBorder {
   NonTransparentFrameBorder(ViewerRoot viewerRoot) {
      this.viewerRoot = viewerRoot;
   }
   @Override
   public boolean isVisible() {
      return !viewerRoot.isViewerTransparent();
   }

   final ViewerRoot viewerRoot;
}
// End NonTransparentFrameBorder
