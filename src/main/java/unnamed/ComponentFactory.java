/*
 * Declares a single factory method that builds a CompletionResult from a source string, two
 * boolean options and an int of flags.
 */
package unnamed;

public interface ComponentFactory {
    CompletionResult create(String source, boolean retainText, boolean closeOnly, int flags);
}
