/*
 * Empty type with no members, passed as an extra argument to one FileSource constructor.
 */
package unnamed;

class AccessMarker {
}
