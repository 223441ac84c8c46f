/*
 * An empty class; LinkedHashLayoutCache takes one in a constructor.
 */
package solsavo.viewer.presentation;

class PlaceholderLayout {
}
