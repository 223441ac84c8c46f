package unnamed;

/**
 * Represents session provider.
 */
public interface SessionProvider
{
    /**
     * Gets current session data, or null if there is none.
     */
    StringTriple getSession();
}
