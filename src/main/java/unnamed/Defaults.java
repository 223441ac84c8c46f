/*
 * Holds one shared constant, the default mode value 1.
 */
package unnamed;

public class Defaults
{
    public static final int DEFAULT_MODE = 1;
}
