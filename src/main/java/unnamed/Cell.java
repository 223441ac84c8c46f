/*
 * A Span that also reports its length, a kind code and its text taken from a source char array.
 */
package unnamed;

public interface Cell extends Span
{
    @Override
    int getStartIndex();

    @Override
    int getEndIndex();

    int getLength();

    String extractText(char[] source);

    int getKind();
}
