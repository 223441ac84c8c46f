/*
 * Event carrying a list of DataNode items for a DebugController; the getter returns the same list
 * reference it was given.
 */
package unnamed;

import java.util.List;

public class ItemsResult extends TypedSourceEvent {
    private List<DataNode> items;

    public ItemsResult(DebugController debugSession, List<DataNode> items) {
        super(debugSession);
        this.items = items;
    }

    public List<DataNode> getItems() {
        return this.items;
    }
}
