package solsavo.viewer;

/**
 * Kind of viewer update: a static redraw or an animated one.
 */
public enum ViewerUpdateType {
   STATIC_UPDATE,
   ANIMATE
}
// End ViewerUpdateType
