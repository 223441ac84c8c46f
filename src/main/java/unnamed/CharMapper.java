package unnamed;

/**
 * The variants of a diagram glyph that SourceFormatter writes where a block opens, closes or joins another line.
 * The glyph codes of the diagram font are in the formatter's hidden rule table: a glyph without a known variant
 * stays as it is.
 */
final class CharMapper
{
    private CharMapper()
    {
    }

    /**
     * All three forms return the glyph unchanged, so no glyph gets a variant.
     */
    static char toOpenForm(char glyph)
    {
        return glyph;
    }

    static char toCloseForm(char glyph)
    {
        return glyph;
    }

    static char toJoinedForm(char glyph)
    {
        return glyph;
    }
}
