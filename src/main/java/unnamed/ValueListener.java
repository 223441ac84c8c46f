package unnamed;

import java.util.EventListener;

/**
 * Listener of the value events.
 */
public interface ValueListener<T> extends EventListener
{
    /**
     * Executes when value is changed.
     */
    void onValueChanged(ValueEvent<T> e);
}
