/*
 * Event carrying search settings for a DebugController: the query text plus flags for case
 * sensitivity and wrap-around. All three are set at construction, and the class gives no way to
 * change them.
 */
package unnamed;

public class SearchOptions extends TypedSourceEvent {
    private boolean caseSensitive;
    private boolean wrapAround;
    private String query;

    public SearchOptions(DebugController debugSession, boolean caseSensitive, boolean wrapAround, String query) {
        super(debugSession);
        this.caseSensitive = caseSensitive;
        this.wrapAround = wrapAround;
        this.query = query;
    }

    public String getQuery() {
        return this.query;
    }

    public boolean isWrapAround() {
        return this.wrapAround;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }
}
