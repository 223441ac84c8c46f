package unnamed;

import java.util.EventListener;

/**
 * Listener for changes to double number based on UI event.
 *
 */
public interface DoubleValueListener extends EventListener {
   
   /**
    *  Called when value changes because of a user action.
    *  
    *  @param event the action event
    */
   public void onValueChanged(final ButtonDoubleEvent event);

}
