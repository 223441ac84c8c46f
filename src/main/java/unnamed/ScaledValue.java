/*
 * Holds an int count and a double weight fixed at construction, read through static accessors that
 * take the instance.
 */
package unnamed;

class ScaledValue
{
    private int count;
    private double weight;

    ScaledValue(int newValue, double newScale)
    {
        count = newValue;
        weight = newScale;
    }

    static int getCount(ScaledValue val)
    {
        return val.count;
    }

    static double getWeight(ScaledValue val)
    {
        return val.weight;
    }
}
