package solsavo.viewer;

public enum SubviewerPosition {
   BOTTOM,
   RIGHT
}
// End SubviewerPosition
