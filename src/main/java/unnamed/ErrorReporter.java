package unnamed;

public interface ErrorReporter extends DecoderState {
    long NEG_QUARTER = -0b01000000L << 56;
    long QUARTER = 0b01000000L << 56;
    long MIN_LONG = ~(Long.MAX_VALUE);
    long NEG_QUARTER_ALIAS = NEG_QUARTER;

    void report(MatchContext context, char[] source, int position, String message, Dialect activeSyntax);

    long computeCost(Span2 location);
}
