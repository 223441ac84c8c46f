package solsavo.viewer;

public enum LabelHorzPosition {
   LEFT,
   RIGHT
}
// End LabelHorzPosition
