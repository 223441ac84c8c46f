/*
 * Holds state that package code reads and writes only through static accessors taking the instance
 * as first argument. Both arrays are allocated zero-filled, while names stays null until setNames
 * runs.
 */
package unnamed;

import java.util.Set;

/**
 * Holds minimum and maximum values of four coordinates and a set of names.
 */
class BoundsSelection
{

    private double[] minValues;

    private double[] maxValues;

    private Set<String> names;

    private BoundsSelection()
    {
        minValues = new double[4];
        maxValues = new double[4];
    }

    static Set getNames(BoundsSelection arg0)
    {
        return arg0.names;
    }

    static double[] getMaxValues(BoundsSelection arg0)
    {
        return arg0.maxValues;
    }

    static double[] getMinValues(BoundsSelection arg0)
    {
        return arg0.minValues;
    }

    /**
     * Creation from outside goes through this constructor; the tag argument is not used.
     */
    BoundsSelection(AccessTag accessTag)
    {
        this();
    }

    /**
     * Stores the set by reference and returns it so the call can serve as an expression.
     */
    static Set setNames(BoundsSelection arg0, Set arg1)
    {
        arg0.names=arg1;return arg1;
    }
}
