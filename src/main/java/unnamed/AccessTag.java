/*
 * An empty final class, with no members, visible only in its package.
 */
package unnamed;

final class AccessTag {
}
