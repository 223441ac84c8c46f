package unnamed;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The internal frame of a document window on a desktop. Its preferred size and location are those of the
 * frame when it is neither maximised nor iconified.
 */
public class InternalFrame extends DockableFrame {

	public InternalFrame(Application owner, String title, boolean resizable, boolean closable, boolean maximizable,
			boolean iconifiable) {
		super(owner, title, resizable, closable, maximizable, iconifiable);
	}

	/**
	 * The normal size, not the current one, so a maximised frame reports the size it returns to.
	 */
	public Dimension getPreferredFrameSize() {
		return getNormalSize();
	}

	public void setPreferredFrameSize(Dimension size) {
		setNormalSize(size);
	}

	public Point getFrameLocation() {
		return getNormalLocation();
	}
}
