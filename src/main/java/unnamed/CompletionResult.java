/*
 * Two result constants, carrying no data or behaviour of their own.
 */
package unnamed;

public enum CompletionResult
{
    CONTINUED,
    LATER
}
