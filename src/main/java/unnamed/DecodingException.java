package unnamed;

/**
 * The stored index is returned unchanged by getIndex; pass -1 where no position is known.
 */
public class DecodingException extends Exception {
    private final int index;

    public DecodingException(String message, int index) {
        super(message);
        this.index = index;
    }

    /** The index of the first character that could not be encoded, -1 where none is known. */
    public int getIndex() {
        return index;
    }
}
