/*
 * Callback that receives the new SearchOptions whenever a selection changes.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
    void selectionChanged(SearchOptions newSelection);
}
