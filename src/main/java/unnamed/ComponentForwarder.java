/*
 * Plays one of two roles depending on which constructor built it. Built with a DebugTree, it turns
 * a click into a context menu at the click point. Built with a FrameUI, it passes each
 * ComponentListener event unchanged to that UI's handler.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Forwards component events to the frame UI's handler.
 */
class ComponentForwarder extends ClickHandler2 implements ComponentListener {
	final DebugTree target;
	final FrameUI frameUI;

	/**
	 * Leaves frameUI null, so this instance must only receive onClick, not component events.
	 */
	ComponentForwarder(final DebugTree target) {
		this.target = target;
		this.frameUI = null;
	}

    /**
     * Leaves target null, so this instance must only be used as a ComponentListener, not for
     * clicks.
     */
    protected ComponentForwarder(FrameUI f) {
        this.target = null;
        this.frameUI=f;
    }

	@Override
	public void onClick(Component component, int x, int y) {
		target.showContextMenu(x, y);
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
