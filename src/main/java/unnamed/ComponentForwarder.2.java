package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Forwards component events to the frame UI's handler.
 */
public class ComponentForwarder implements ComponentListener {
	final FrameUI frameUI;

    protected ComponentForwarder(FrameUI f) {
        this.frameUI=f;
    }
    @Override
    public void componentHidden(ComponentEvent e) {frameUI.getHandler().componentHidden(e);}
    @Override
    public void componentMoved(ComponentEvent e) {frameUI.getHandler().componentMoved(e);}
    @Override
    public void componentResized(ComponentEvent e) {frameUI.getHandler().componentResized(e);}
    @Override
    public void componentShown(ComponentEvent e) {frameUI.getHandler().componentShown(e);}

}
