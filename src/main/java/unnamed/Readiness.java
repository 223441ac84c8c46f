package unnamed;

/**
 * Implementers have some state, where proceeding any further depends on the
 * state being achieved.
 */
public interface Readiness
{
    /**
     * Determine the readiness of the implementer
     * @return True, if the implementer can continue processing, otherwise
     * false.
     */
    public boolean isReady();
}
