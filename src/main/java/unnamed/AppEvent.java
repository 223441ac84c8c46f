/*
 * Abstract base for application events whose source is the ViewerCallbacks object passed at
 * construction.
 */
package unnamed;

import java.util.EventObject;

public abstract class AppEvent extends EventObject {
    public AppEvent(ViewerCallbacks viewerCallbacks) {
        super(viewerCallbacks);
    }

    public AppEvent self() {
        return (AppEvent) this.source;
    }
}
