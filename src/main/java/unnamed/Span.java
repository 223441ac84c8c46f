package unnamed;

/**
 * Represents a range of indexes.
 */
public interface Span {

    int getStartIndex();

    Cell getStart();

    int getEndIndex();

    Cell getEnd();

}
