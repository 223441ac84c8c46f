/*
 * Empty type used as a marker argument, as in ButtonGridLayout's package constructor.
 */
package unnamed;

class ConstructorTag {
}
