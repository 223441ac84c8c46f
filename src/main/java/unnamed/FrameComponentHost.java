/*
 * Adapts a JFrame to ComponentHost. Activation, window modes, visibility and disposal map onto the
 * frame's extended state and AWT calls, while the title, icon data and level are held by the host.
 * The icon is built on the first getIconAt call and then reused.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JFrame;

import solsavo.GIconData;

public class FrameComponentHost implements ComponentHost {
	private final JFrame frame;
	private final String title;
	private final GIconData iconData;
	private ImageFactory icon;
	/**
	 * Stays -1 until setLevel is called; the host only stores the value.
	 */
	private int level = -1;

	public FrameComponentHost(JFrame frame, String title, GIconData iconData) {
		this.frame = frame;
		this.title = title;
		this.iconData = iconData;
	}

	@Override
	public void activate() {
		// Only the iconified bit is cleared, so a maximized frame stays maximized when raised.
		if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
			frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
		}
		frame.toFront();
		frame.requestFocus();
	}

	@Override
	public void deactivate() {
		frame.toBack();
	}

	@Override
	public void refresh() {
		frame.repaint();
	}

	@Override
	public Component getComponent() {
		return frame;
	}

	@Override
	public Icon getIconAt(int width, int height, Icon defaultIcon) {
		if (icon == null) {
			// Built once, from iconData when given and otherwise from the default shape; each
			// later call only resizes it.
			icon = iconData != null ? new ImageFactory(iconData) : new ImageFactory(ShapeKind.DEFAULT);
		}
		icon.setup(width, height);
		return icon;
	}

	@Override
	public WindowState getMode() {
		int state = frame.getExtendedState();
		// Iconified takes precedence, so a minimized maximized frame reports ICONIFIED.
		if ((state & Frame.ICONIFIED) != 0) {
			return WindowState.ICONIFIED;
		}
		if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
			return WindowState.MAXIMIZED;
		}
		return WindowState.NORMAL;
	}

	@Override
	public EnumSet<WindowState> getModes() {
		EnumSet<WindowState> modes = EnumSet.of(WindowState.NORMAL, WindowState.ICONIFIED);
		// MAXIMIZED is offered only for resizable frames.
		if (frame.isResizable()) {
			modes.add(WindowState.MAXIMIZED);
		}
		return modes;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		// Unlike getTitle, this reads the frame's current title, which can differ from the title
		// given at construction.
		return frame.getTitle();
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public boolean isEnabled() {
		return frame.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return frame.isVisible();
	}

	@Override
	public void reset() {
		frame.dispose();
	}

	@Override
	public void setMode(WindowState windowState) {
		switch (windowState) {
			case ICONIFIED:
				// Iconifying ORs the bit in, so a maximized frame returns maximized. The other
				// modes overwrite the whole state, which also de-iconifies the frame.
				frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
				break;
			case MAXIMIZED:
				frame.setExtendedState(Frame.MAXIMIZED_BOTH);
				break;
			default:
				frame.setExtendedState(Frame.NORMAL);
				break;
		}
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}
}
