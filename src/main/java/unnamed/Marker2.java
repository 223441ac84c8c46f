/*
 * Empty class with no members; ImageCache2 takes one to reach its package-visible constructor.
 */
package unnamed;

class Marker2 {}
