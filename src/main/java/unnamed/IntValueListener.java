package unnamed;

import java.util.EventListener;

/**
 * Listener for changes to integer based on UI event.
 *
 */
public interface IntValueListener extends EventListener {
   
   /**
    *  Called when the value changes because of a user action.
    *  
    *  @param event the action event
    */
   public void onIndexChanged(final ButtonIntEvent event);

}
