package solsavo;

// Marker type for the non-private ScaledImageHolder constructor.
class ConstructorTag {
}
