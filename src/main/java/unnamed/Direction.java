/*
 * Names the four screen directions, declared in the order up, down, left, right.
 */
package unnamed;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
