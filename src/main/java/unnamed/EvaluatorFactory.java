/*
 * Final, package-private class with no members, so it cannot be subclassed.
 */
package unnamed;

final class EvaluatorFactory {
}
