package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.request.WatchpointRequest;

import java.util.Map;
import java.util.WeakHashMap;

/**
    Holds a watchpoint request together with a weak cache of values.
 */
class WatchpointState {
    /**
        Reference to the request.
     */
    private WatchpointRequest request;

    /** 
        Cached values, held weakly by key.
     */
    private Map<Value,Object> cache = new WeakHashMap<Value,Object>();
    
    private WatchpointState() {}

    /**
        Convenience accessor for the cache map.
     */
    static Map getCache(WatchpointState state) {
        return state.cache;
    }
    
    /**
        The task argument is not used.
     */
    WatchpointState(DebugController controller) {
        this();
    }

    //
    // Reference to request.
    //
    
    static WatchpointRequest setRequest(WatchpointState state,
                                        WatchpointRequest request) {
        state.request = request;
        return request;
    }

    static WatchpointRequest getRequest(WatchpointState state) {
        return state.request;
    }
}
