/*
 * Holds an expression result, its start and end tokens and the list of elements between them; code
 * reads each part through static accessors that take the tuple as an argument.
 */
package unnamed;

import java.util.List;

class ResultTuple {
    private ExprNode result;
    private TokenSpan start;
    private List<MultiElement> items;
    private TokenSpan end;

    public ResultTuple(ExprNode result, TokenSpan start, List<MultiElement> items, TokenSpan end) {
        this.result = result;
        this.start = start;
        // Keeps the caller's list reference, so later changes to that list show through getItems.
        this.items = items;
        this.end = end;
    }

    static ExprNode getResult(ResultTuple t) {
        return t.result;
    }

    static TokenSpan getStart(ResultTuple t) {
        return t.start;
    }

    /**
     * Returns the raw List type, so callers lose the MultiElement element type.
     */
    static List getItems(ResultTuple t) {
        return t.items;
    }

    static TokenSpan getEnd(ResultTuple t) {
        return t.end;
    }
}
