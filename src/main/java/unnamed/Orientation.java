/*
 * Two directions: rising or falling.
 */
package unnamed;

public enum Orientation {
    RISING,
    FALLING
}
