package flgl;

/**
 * A control that shows and sets the viewing angles of a view.
 */
public interface AngleControl {

    /**
     * Links the control to the element whose angles it shows.
     */
    void connect(AngleElement element);

    /**
     * Sets the angles the control shows, as theta and phi.
     */
    void setAngles(double theta, double phi);
}
