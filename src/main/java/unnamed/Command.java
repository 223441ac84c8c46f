/*
 * Three commands that a ComponentHost3 receives through handleEvent.
 */
package unnamed;

public enum Command {
    ZERO,
    UP,
    DOWN
}
