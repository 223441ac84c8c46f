/*
 * Reporting contract on top of DecoderState: report a message at a position in a source buffer,
 * and compute a cost for a span.
 */
package unnamed;

public interface ErrorReporter extends DecoderState {
    /**
     * -0b01000000 shifted left by 56 is -2^62 and QUARTER is 2^62, while MIN_LONG equals
     * Long.MIN_VALUE.
     */
    long NEG_QUARTER = -0b01000000L << 56;
    long QUARTER = 0b01000000L << 56;
    long MIN_LONG = ~(Long.MAX_VALUE);
    long NEG_QUARTER_ALIAS = NEG_QUARTER;

    void report(ValueChoice context, char[] source, int position, String message, HighlightMode activeSyntax);

    long computeCost(Span2 location);
}
