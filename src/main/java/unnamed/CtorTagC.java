package unnamed;

/**
 * Marker type passed to the CacheEntry constructor.
 */
class CtorTagC {
}
