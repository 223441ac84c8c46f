/*
 * Marker type for statements that can serve as image, line and text segments at once.
 */
package unnamed;

public interface NodeGroup extends ImageSegment, LineSegment, TextSegment {
}
