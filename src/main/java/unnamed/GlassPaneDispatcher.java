/*
 * Relays all seven MouseInputListener callbacks, each with its event unchanged, to the mouse
 * handler of the FrameUI given at construction, so FrameUI stays the one place that reacts to
 * them.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Forwards mouse events to the frame UI's mouse handler.
 */
public class GlassPaneDispatcher implements MouseInputListener {
	final FrameUI frameUI;

    protected GlassPaneDispatcher(FrameUI f) {
        this.frameUI=f;
    }
    /**
     * The mouseHandler field is read on each event rather than stored here, so replacing it on the
     * FrameUI affects later events without re-registering.
     */
    @Override
    public void mouseClicked(MouseEvent e) {frameUI.mouseHandler.mouseClicked(e);}
    @Override
    public void mouseDragged(MouseEvent e) {frameUI.mouseHandler.mouseDragged(e);}
    @Override
    public void mouseEntered(MouseEvent e) {frameUI.mouseHandler.mouseEntered(e);}
    @Override
    public void mouseExited(MouseEvent e) {frameUI.mouseHandler.mouseExited(e);}
    @Override
    public void mouseMoved(MouseEvent e) {frameUI.mouseHandler.mouseMoved(e);}
    @Override
    public void mousePressed(MouseEvent e) {frameUI.mouseHandler.mousePressed(e);}
    @Override
    public void mouseReleased(MouseEvent e) {frameUI.mouseHandler.mouseReleased(e);}

}
