package unnamed;

/**
 * Key made of four coordinate values, a name and a category.
 */
class CoordinateKey implements Comparable<CoordinateKey>
{

    /**
     * Name of the key.
     */
    private String name;

    /**
     * Category of the key.
     */
    private String category;

    /**
     * The four coordinate values.
     */
    private double[] coords;

    /**
     * Creates an empty coordinate key.
     */
    private CoordinateKey()
    {
    }

    CoordinateKey(AccessTag accessTag)
    {
        this();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CoordinateKey))
        {
            return false;
        }

        // Compare key coordinates.
        CoordinateKey that = (CoordinateKey) o;
        for (int i = 0; i < 4; ++i)
        {
            double thatCoord = that.coords[i];
            double thisCoord = this.coords[i];
            if (Double.compare(thatCoord, thisCoord) != 0)
            {
                return false;
            }
        }

        // Compare key member strings.
        return this.name.equals(that.name) && this.category.equals(that.category);
    }

    @Override
    public int compareTo(CoordinateKey o)
    {
        // Compare coordinates first, then sort with alphabetical precedence.

        for (int i = 0; i < 4; ++i)
        {
            double thatCoord = o.coords[i];
            double thisCoord = this.coords[i];

            int compare = Double.compare(thatCoord, thisCoord);
            if (compare != 0)
            {
                return compare;
            }
        }

        // Compare alphabetically by name, then by category.
        int compare = name.compareTo(o.name);
        if (compare != 0)
        {
            return compare;
        }
        return this.category.compareTo(o.category);
    }

    @Override
    public int hashCode()
    {
        // Add coordinates.
        double sum = 0;
        for (int i = 0; i < 4; ++i)
        {
            sum += coords[i];
        }
        sum *= 283981;
        return (int) sum + name.hashCode() + category.hashCode();
    }

    /**
     * Sets the name of a key.
     * 
     * @param key
     *            Key to set name on.
     * @param n
     *            Name to set.
     * 
     * @return The name that was set.
     */
    static String setName(CoordinateKey key, String n)
    {
        key.name = n;
        return n;
    }

    /**
     * Sets the category of a key.
     * 
     * @param key
     *            Key to set category on.
     * @param c
     *            Category to set.
     * 
     * @return Category that was set.
     */
    static String setCategory(CoordinateKey key, String c)
    {
        key.category = c;
        return c;
    }

    /**
     * Sets the coordinates of a key.
     * 
     * @param key
     *            Key to set coordinates onto.
     * @param c
     *            Coordinates to set.
     * 
     * @return Coordinates that were set.
     */
    static double[] setCoords(CoordinateKey key, double[] c)
    {
        key.coords = c;
        return c;
    }

    /**
     * Gets the coordinates of a key.
     * 
     * @param key
     *            Key to get coordinates from.
     * 
     * @return Coordinates that were retrieved.
     */
    static double[] getCoords(CoordinateKey key)
    {
        return key.coords;
    }

    /**
     * Gets the name of a key.
     * 
     * @param key
     *            Key to get name from.
     * 
     * @return Name that was retrieved.
     */
    static String getName(CoordinateKey key)
    {
        return key.name;
    }

    /**
     * Gets the category of a key.
     * 
     * @param key
     *            Key to get category from.
     * 
     * @return Category that was retrieved.
     */
    static String getCategory(CoordinateKey key)
    {
        return key.category;
    }

}
