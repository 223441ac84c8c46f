/*
 * An empty class: no fields, methods or declared constructors.
 */
package unnamed;

class Marker {}
