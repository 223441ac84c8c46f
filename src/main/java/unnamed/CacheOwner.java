package unnamed;

/**
 * Marks the constructor of JdiCache that only ArrayUtil calls.
 */
final class CacheOwner {
    /**
     * No instance can be made, so only the type itself marks the constructor.
     */
    private CacheOwner() {
    }
}
