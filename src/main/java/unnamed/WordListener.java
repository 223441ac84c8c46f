/*
 * Receives submitted input, committed lines and the end of input.
 */
package unnamed;

public interface WordListener
{
    void inputSubmitted(StringListEvent event);

    void linesCommitted(StringListEvent event);

    void inputFinished();
}
