/*
 * Declares a token-producing state that reports status and writes results into Span2 records.
 */
package unnamed;

public interface DecoderState
{
    int getStatus();
    int nextToken(Span2 s);
    void resetWith(Object value, char[] buffer, int offset, String s);
    void setResult(String targetSymbol, Span2 s);
}
