/*
 * Declares a package-private class in the presentation package that has no fields, constructors or
 * methods of its own.
 */
package solsavo.viewer.presentation;

class NodeLayoutBuilder
{
}
