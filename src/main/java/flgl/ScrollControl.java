package flgl;

/**
 * A control that shows and sets the scroll position of a view (scroll bars, a panner).
 */
public interface ScrollControl {

    void connect(ScrollElement element);

    void setPosition(double x, double y);

    /**
     * Visible size of the view and full size of its content.
     */
    void setSize(double viewWidth, double viewHeight, double contentWidth, double contentHeight);
}
