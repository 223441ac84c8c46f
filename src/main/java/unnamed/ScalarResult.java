/*
 * Immutable triple of a failure flag, a long value and a next index, built only from within the
 * package.
 */
package unnamed;

public final class ScalarResult {
    private final boolean failure;
    private final long value;
    private final int nextIndex;

    ScalarResult(boolean failure, long value, int nextIndex) {
        this.failure = failure;
        this.value = value;
        this.nextIndex = nextIndex;
    }

    public boolean isFailure() {
        return failure;
    }

    /**
     * Narrows by cast, so values outside the int range wrap: 4294967297L gives 1.
     */
    public int getValue() {
        return (int) value;
    }

    public long getLongValue() {
        return value;
    }

    public int getNextIndex() {
        return nextIndex;
    }
}
