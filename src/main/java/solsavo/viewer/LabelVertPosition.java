package solsavo.viewer;

public enum LabelVertPosition {
   TOP,
   BOTTOM
}
// End LabelVertPosition
