/*
 * Pairs an int index with a string label in package-visible mutable fields.
 */
package unnamed;

public class NamedValue2
{
    int index;
    String label;
}
