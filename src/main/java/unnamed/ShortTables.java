/*
 * Answers SymbolMetrics queries by using the short itself as an index into the flags, weights and
 * scales arrays of ShortLookupTables. A negative value therefore throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

final class ShortTables implements SymbolMetrics
{
    @Override
    public boolean isFlag(short value)
    {
        return ShortLookupTables.flags[value];
    }

    @Override
    public double getLeftValue(short value)
    {
        return ShortLookupTables.weights[value];
    }

    @Override
    public double getRightValue(short value)
    {
        return ShortLookupTables.scales[value];
    }
}
