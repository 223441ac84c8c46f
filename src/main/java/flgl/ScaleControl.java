package flgl;

/**
 * A control that shows and sets the zoom of a view.
 */
public interface ScaleControl {

    void connect(ScaleElement element);

    /**
     * Shows the given scale in the control.
     */
    void setScale(double scale);
}
