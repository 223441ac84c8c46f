package unnamed;

final class ShortTables implements SymbolMetrics
{
    @Override
    public boolean getFlag(short value)
    {
        return ShortLookupTables.flags[value];
    }

    @Override
    public double getWeight(short value)
    {
        return ShortLookupTables.weights[value];
    }

    @Override
    public double getScale(short value)
    {
        return ShortLookupTables.scales[value];
    }
}
