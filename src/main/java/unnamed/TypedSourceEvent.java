package unnamed;

import java.util.EventObject;

/**
 * Event whose source is a debug session
 */
public abstract class TypedSourceEvent extends EventObject {
    public TypedSourceEvent(DebugController session) {
        super(session);
    }
    
    /**
     * @return the session that is the source of this event
     */
    public DebugController getTypedSource() {
        return (DebugController) source;
    }
}
