/*
 * Exposes an Application's window through the ComponentHost interface by reading and calling the
 * Application's fields and methods. getComponent prefers the frameWindow over the internalFrame.
 * deactivate acts only when there is no frameWindow, and then rebuilds the internal frame with the
 * old content, geometry and state. Mode queries decode integer bits read from the Application, and
 * the level is kept locally.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JDesktopPane;

class InternalWindowHandle implements ComponentHost
{
	InternalWindowHandle(Application application) {
		this.application = application;
		// The level is -1 until setLevel stores another value.
		this.state = -1;
	}
	
	@Override
	public void activate() {
		if (this.application.internalFrame != null || this.application.frameWindow != null) {
			this.application.detachAll();
		}
	}
	// Rebuilds the internal frame, carrying over content, size, position, title and window state.
	@Override
	public void deactivate() {
		// With a frameWindow nothing is rebuilt; the steps below need a non-null internalFrame.
		if (this.application.frameWindow != null) {
			return;
		}
		// All properties are captured before the old frame is cleared and detached, because the
		// new frame starts without them.
		boolean maximum = this.application.internalFrame.isMaximum();
		boolean iconified = this.application.internalFrame.isIcon();
		boolean visible = this.application.internalFrame.isVisible();
		Container contentPane = this.application.internalFrame.getContentPane();
		Dimension preferredSize = this.application.internalFrame.getPreferredFrameSize();
		Dimension size = this.application.internalFrame.getSize();
		Point location = this.application.internalFrame.getFrameLocation();
		String title = this.application.internalFrame.getTitle();
		this.application.clearFrameState();
		Application.detachInternalFrame(this.application);
		this.application.internalFrame = new InternalFrame(this.application, "", true, true, true, true);
		Application.attachInternalFrame(this.application);
		// 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the frame does not close itself.
		this.application.internalFrame.setDefaultCloseOperation(0);
		this.application.internalFrame.setContentPane(contentPane);
		this.application.internalFrame.addInternalFrameListener(this.application.frameListener);
		this.application.layer = this.application.createLayer();
		// When maximized or when a savedSize exists, the old preferred size is kept; otherwise the
		// old actual size becomes the preferred size.
		if (maximum) {
			this.application.internalFrame.setPreferredFrameSize(preferredSize);
		} else if (this.application.savedSize == null) {
			this.application.internalFrame.setPreferredFrameSize(size);
		} else {
			this.application.internalFrame.setPreferredFrameSize(preferredSize);
		}
		Dimension frameSize = this.application.internalFrame.getPreferredFrameSize();
		Rectangle bounds = this.application.getDesktopBounds();
		// Keeps the frame inside the desktop: x 900, desktop width 1000 and frame width 300 give
		// min(900, 700) = 700, and a frame wider than the desktop goes to 0.
		int x = Math.max(Math.min(location.x, bounds.width - frameSize.width), 0);
		int y = Math.max(Math.min(location.y, bounds.height - frameSize.height), 0);
		this.application.internalFrame.setLocation(x, y);
		this.application.internalFrame.setTitle(title);
		this.application.internalFrame.validate();
		this.application.getContentLayer().add(this.application.internalFrame);
		this.application.updateTitleBar();
		this.application.updateMenu();
		this.application.updateListeners();
		this.application.refreshIcons();
		// States are reapplied only after the frame is in the content layer and the title, menu,
		// listeners and icons have been updated.
		if (maximum) {
			this.application.setMaximized(true);
		}
		if (iconified) {
			this.application.applyIconState(true);
		}
		if (visible) {
			this.application.setShown(true);
		}
		WindowUtil.layoutWindow(this.application.internalFrame);
		this.application.finishAttach();
	}
	@Override
	public void refresh() {
		this.application.updateFrame(true);
	}
	@Override
	public Component getComponent() {
		return this.application.frameWindow != null ? this.application.frameWindow : this.application.internalFrame;
	}
	@Override
	public Icon getIconAt(int index, int size, Icon defaultIcon) {
		// index and defaultIcon are ignored; the one shared iconSource is sized to size by size
		// and returned.
		if (this.application.iconSource == null) {
			return null;
		}
		this.application.iconSource.setup(size, size);
		return this.application.iconSource;
	}
	@Override
	public WindowState getMode() {
		int bits = this.application.readStateBits();
		// Only exactly 1 means iconified, while maximized needs bits 2 and 4, so 7 gives MAXIMIZED
		// and 3 gives NORMAL.
		if (bits == 1) {
			return WindowState.ICONIFIED;
		}
		if ((bits & 6) == 6) {
			return WindowState.MAXIMIZED;
		}
		return WindowState.NORMAL;
	}
	@Override
	public EnumSet<WindowState> getModes() {
		int mask = this.application.readStateMask();
		// NORMAL is always included; a mask of 5 adds ICONIFIED but not MAXIMIZED.
		EnumSet modes = EnumSet.of(WindowState.NORMAL);
		if ((mask & 1) != 0) {
			modes.add(WindowState.ICONIFIED);
		}
		if ((mask & 6) == 6) {
			modes.add(WindowState.MAXIMIZED);
		}
		return modes;
	}
	@Override
	public String getTitle() {
		return this.application.getFrameTitle();
	}
	@Override
	public String getDescription() {
		return this.application.getFrameDescription();
	}
	@Override
	public int getLevel() {
		return this.state;
	}
	@Override
	public boolean isEnabled() {
		return this.application.isFrameEnabled();
	}
	@Override
	public boolean isVisible() {
		if (this.application.internalFrame == null) {
			return false;
		}
		JDesktopPane desktopPane = this.application.internalFrame.getDesktopPane();
		if (desktopPane == null) {
			return false;
		}
		// Visible means frontmost, at position 0 in its layer; no frame or no desktop pane counts
		// as hidden.
		return desktopPane.getPosition(this.application.internalFrame) == 0;
	}
	@Override
	public void reset() {
		if (this.application.internalFrame != null) {
			this.application.destroyFrame();
		}
	}
	@Override
	public void setMode(WindowState mode) {
		// Any other mode, including null, changes nothing.
		if (mode == WindowState.NORMAL) {
			this.application.restoreFrame();
		} else if (mode == WindowState.MAXIMIZED) {
			this.application.maximizeFrame();
		} else if (mode == WindowState.ICONIFIED) {
			this.application.setIconified(true);
		}
	}
	@Override
	public void setLevel(int level) {
		this.state = level;
	}
	final Application application;
	private int state;
}
