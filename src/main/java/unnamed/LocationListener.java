package unnamed;

import java.awt.Component;

public interface LocationListener {
    /*******************************************************************************************************************
     * Called when a location is chosen.
     *
     *@param file the source file for the location
     *@param className the class name for the location
     *@param component the component for the location
     *@param lineNumber the line number for the location
     */
    void onLocationChosen(String file, String className, Component component, int lineNumber);
}
