/*
 * Passes all seven InternalFrameListener callbacks, each with its event unchanged, to the object
 * returned by FrameUI.getHandler(), so the reactions to frame lifecycle events live in FrameUI
 * rather than here.
 */
package unnamed;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Forwards internal frame events to the frame UI's handler.
 */
public class InternalFrameForwarder implements InternalFrameListener {
	final FrameUI frameUI;

    protected InternalFrameForwarder(FrameUI f) {
        this.frameUI=f;
    }
    /**
     * getHandler() is called anew for every event instead of being cached, so each callback
     * reaches whatever handler the FrameUI returns at that moment.
     */
    @Override
    public void internalFrameActivated(InternalFrameEvent e) {
        frameUI.getHandler().internalFrameActivated(e);
    }
    @Override
    public void internalFrameClosed(InternalFrameEvent e) {
        frameUI.getHandler().internalFrameClosed(e);
    }
    @Override
    public void internalFrameClosing(InternalFrameEvent e) {frameUI.getHandler().internalFrameClosing(e);}
    @Override
    public void internalFrameDeactivated(InternalFrameEvent e) {frameUI.getHandler().internalFrameDeactivated(e);}
    @Override
    public void internalFrameDeiconified(InternalFrameEvent e) {frameUI.getHandler().internalFrameDeiconified(e);}
    @Override
    public void internalFrameIconified(InternalFrameEvent e) {frameUI.getHandler().internalFrameIconified(e);}
    @Override
    public void internalFrameOpened(InternalFrameEvent e) {frameUI.getHandler().internalFrameOpened(e);}

}
