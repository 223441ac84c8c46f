/*
 * An empty class serving as a parameter type that tells constructor overloads apart; null is
 * passed for it.
 */
package solsavo.viewer.presentation;

class ConstructorMarker {}
