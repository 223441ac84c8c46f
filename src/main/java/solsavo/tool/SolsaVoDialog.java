package solsavo.tool;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Base class of the dialogs: can pack twice (for content
 * whose height depends on its width), and places itself next to a component
 * or a rectangle without leaving the usable screen area.
 */
public class SolsaVoDialog extends JDialog {

	/**
	 * Where a dialog goes relative to the component or rectangle it is shown
	 * against.
	 */
	public enum Location {
		CENTER, RIGHT
	}

	private boolean doublePack;

	public SolsaVoDialog(Window owner) {
		this(owner, false);
	}

	public SolsaVoDialog(Window owner, boolean modal) {
		this(owner, null, modal, null);
	}

	public SolsaVoDialog(Window owner, String title, boolean modal, GraphicsConfiguration gc) {
		// A non-modal dialog is MODELESS, and a modal one gets the default modality type.
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS, gc);
	}

	/**
	 * Creates a dialog owned by the window of the given component.
	 * 
	 * @param owner a window, a component inside a window, or null
	 * @param modal whether the dialog blocks its owner while shown
	 * @return the new dialog
	 */
	public static SolsaVoDialog createDialog(Component owner, boolean modal) {
		return new SolsaVoDialog(windowOf(owner), modal);
	}

	/**
	 * Creates a dialog owned by the window of the given component, on the
	 * given screen.
	 * 
	 * @param owner a window, a component inside a window, or null
	 * @param gc the screen to show the dialog on, or null for the owner's
	 * @param modal whether the dialog blocks its owner while shown
	 * @return the new dialog
	 */
	public static SolsaVoDialog createDialog(Component owner, GraphicsConfiguration gc, boolean modal) {
		return new SolsaVoDialog(windowOf(owner), null, modal, gc);
	}

	private static Window windowOf(Component c) {
		// A Window is its own owner, and null stays null, which makes an unowned dialog.
		if (c == null || c instanceof Window) {
			return (Window) c;
		}
		return SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * Makes {@link #pack()} lay out the dialog twice, so that content that
	 * wraps to the first width gets its final height.
	 * 
	 * @param doublePack whether to pack twice
	 */
	public void setDoublePack(boolean doublePack) {
		this.doublePack = doublePack;
	}

	@Override
	public void pack() {
		super.pack();
		if (doublePack) {
			// Without invalidating, the second pack could reuse the sizes cached by the first and
			// lay out nothing new.
			invalidate();
			super.pack();
		}
	}

	/**
	 * Packs the dialog unless it is showing, places it against the given
	 * rectangle (or centred on its owner when there is none) and shows it.
	 * 
	 * @param relativeTo the bounds in screen coordinates, or null
	 */
	public void showAt(Rectangle relativeTo) {
		// A dialog already on screen keeps its current size, and only its position changes.
		if (!isVisible()) {
			pack();
		}
		if (relativeTo != null) {
			setLocationRelativeTo(relativeTo);
		} else {
			setLocationRelativeTo(getOwner());
		}
		setVisible(true);
	}

	public void setLocationRelativeTo(Rectangle bounds) {
		setLocationRelativeTo(bounds, Location.CENTER);
	}

	public void setLocationRelativeTo(Component c, Location loc) {
		// A hidden component has no screen location. CENTER then falls back to the standard
		// centring, and RIGHT places the dialog against the whole current screen.
		if (c == null || !c.isShowing()) {
			if (loc == Location.CENTER) {
				setLocationRelativeTo(c);
				return;
			}
			setLocationRelativeTo(getGraphicsConfiguration().getBounds(), loc);
			return;
		}
		Point p = c.getLocationOnScreen();
		setLocationRelativeTo(new Rectangle(p.x, p.y, c.getWidth(), c.getHeight()), loc);
	}

	public void setLocationRelativeTo(Rectangle bounds, Location loc) {
		if (bounds == null) {
			// Null bounds go through the Component overload, which handles null.
			setLocationRelativeTo((Component) null, loc);
			return;
		}
		int x;
		int y;
		if (loc == Location.RIGHT) {
			x = bounds.x + bounds.width;
			y = bounds.y;
		} else {
			// For example, bounds 800 wide and a dialog 300 wide give x = bounds.x + 250.
			x = bounds.x + ((bounds.width - getWidth()) >> 1);
			y = bounds.y + ((bounds.height - getHeight()) >> 1);
		}
		Rectangle screen = usableBounds(bounds);
		// Right and bottom are clamped before left and top, so a dialog larger than the screen
		// keeps its top-left corner visible.
		if (x + getWidth() > screen.x + screen.width) {
			x = screen.x + screen.width - getWidth();
		}
		if (y + getHeight() > screen.y + screen.height) {
			y = screen.y + screen.height - getHeight();
		}
		if (x < screen.x) {
			x = screen.x;
		}
		if (y < screen.y) {
			y = screen.y;
		}
		setLocation(x, y);
	}

	private Rectangle usableBounds(Rectangle target) {
		// This screen is used when the target overlaps no screen at all.
		GraphicsConfiguration best = getGraphicsConfiguration();
		int bestArea = 0;
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			Rectangle common = gc.getBounds().intersection(target);
			int area = common.isEmpty() ? 0 : common.width * common.height;
			// Strictly greater, so on a tie the first screen found wins.
			if (area > bestArea) {
				bestArea = area;
				best = gc;
			}
		}
		Rectangle r = new Rectangle(best.getBounds());
		// Screen insets exclude areas reserved by the system, such as task bars.
		Insets in = getToolkit().getScreenInsets(best);
		r.x += in.left;
		r.y += in.top;
		r.width -= in.left + in.right;
		r.height -= in.top + in.bottom;
		return r;
	}

}
