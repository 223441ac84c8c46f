/*
 * An empty package-private class declaring no fields, constructors or methods.
 */
package solsavo.viewer.presentation;

class EmptyMarker {}
