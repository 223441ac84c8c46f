/*
 * A final class with no members, so it has no instances' behaviour.
 */
package unnamed;

final class RenderNodeAccess {
}
