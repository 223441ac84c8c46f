/*
 * Provides a JFrame that records its previous bounds in savedBounds each time setBounds runs while
 * the frame is in NORMAL state. The setSaved and restore methods can change those bounds even
 * while the frame is maximized or iconified, by briefly switching back to NORMAL.
 * WindowSetup.apply runs at construction, after each UI refresh, on setConfig, and from paint when
 * the window reaches a new graphics configuration. Static methods suspend and resume always-on-top
 * for every window, using a nesting count shared by all instances. The class also merges queued
 * mouse wheel events and keeps the window inside a screen's usable area.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseWheelEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import solsavo.GIconData;
import solsavo.tool.SolsaVoDialog;

@SuppressWarnings("serial")
public class PersistentWindow extends JFrame
{

	/**
	 * Holds windows whose always-on-top was turned off by the outermost suspend, or that asked for
	 * it during a suspension; the last resume restores them and empties the set.
	 */
	private static Set<Window> suspendedWindows = new HashSet<>();
	/**
	 * Counts suspendAlwaysOnTop calls not yet matched by resumeAlwaysOnTop; each suspend needs a
	 * matching resume.
	 */
	private static int suspendDepth;
	private ShapeKind config;
	private GIconData icon;
	/**
	 * The configuration last seen, so paint reruns WindowSetup only when the window moves to a
	 * different one.
	 */
	private GraphicsConfiguration lastConfig;
	/**
	 * Holds the bounds captured just before a setBounds made in NORMAL state, and is edited by
	 * setSavedLocation and setSavedSize; it is null until one of these runs.
	 */
	Rectangle savedBounds;

	public PersistentWindow(GraphicsConfiguration gc, ShapeKind config, GIconData icon)
	{
		this(gc, config, icon, false);
	}

	public PersistentWindow(GraphicsConfiguration gc, ShapeKind config, GIconData icon, boolean undecorated)
	{
		super(gc);
		if (undecorated) // no title bar
			setUndecorated(true);
		// pack makes the frame displayable, after which setUndecorated would throw, so the pack
		// call must come after the undecorated check.
		pack();
		this.config = config;
		this.icon = icon;
		// Seeded here so the first paint does not reapply setup unless the configuration has
		// already changed.
		lastConfig = getGraphicsConfiguration();
		WindowSetup.apply(this, this.config, this.icon);
		addComponentListener(new BoundsTracker(this));
		UiRefresher.addPostUpdater(() -> WindowSetup.apply(this, this.config, this.icon));
	}
	
	public static void resumeAlwaysOnTop()
	{
		// Only the resume that brings the count back to zero restores the windows; for example,
		// suspend, suspend, resume, resume restores them on the second resume.
		if (--suspendDepth > 0)
			return;
		for(Window w: suspendedWindows)
			w.setAlwaysOnTop(true);
		suspendedWindows.clear();
	}
	
	public static void suspendAlwaysOnTop()
	{
		// Only the outermost suspend collects and clears on-top windows; nested calls just
		// increase the count.
		if (suspendDepth++ > 0)
			return;
		for(Window w: Window.getWindows())
			if (w.isAlwaysOnTop())
			{
				suspendedWindows.add(w);
				w.setAlwaysOnTop(false);
			}
	}
	
	@Override
	public AWTEvent coalesceEvents(AWTEvent existingEvent, AWTEvent newEvent)
	{
		// Wheel events are merged only when the superclass did not merge them, the shift state and
		// scroll type match, and neither event is a popup trigger. The result keeps the newer
		// event's position, time and modifiers and sums the amounts and rotations; for example,
		// rotations 1 and 2 become 3.
		AWTEvent combined = super.coalesceEvents(existingEvent, newEvent);
		if (combined != null)
			return combined;
		if (!(newEvent instanceof MouseWheelEvent) ||
			!(existingEvent instanceof MouseWheelEvent))
			return null;
		MouseWheelEvent newMWE = (MouseWheelEvent)newEvent;
		MouseWheelEvent existingMWE = (MouseWheelEvent)existingEvent;
		if (newMWE.isShiftDown() != existingMWE.isShiftDown())
			return null;
		if (newMWE.getScrollType() != existingMWE.getScrollType())
			return null;
		if (newMWE.isPopupTrigger() || existingMWE.isPopupTrigger())
			return null;
		return new MouseWheelEvent(newMWE.getComponent(), newMWE.getID(),
			newMWE.getWhen(), newMWE.getModifiersEx(),
			newMWE.getX(), newMWE.getY(),
			newMWE.getXOnScreen(), newMWE.getYOnScreen(),
			newMWE.getClickCount(),
			false, // no popupTrigger
			newMWE.getScrollType(),
			newMWE.getScrollAmount() + existingMWE.getScrollAmount(),
			newMWE.getWheelRotation() + existingMWE.getWheelRotation(),
			newMWE.getPreciseWheelRotation() + existingMWE.getPreciseWheelRotation());
	}
	
	public boolean fitToScreen()
	{
		// Measures the normal-state bounds when known, so a maximized frame is judged by the size
		// it restores to.
		Rectangle b = savedBounds == null? getBounds(): savedBounds;
		int[] maxA = new int[1];
		ComponentUtil.computeVisibleArea(b, maxA);
		// Returns false early only when at least 70% of the window is visible (336000 px for
		// 800x600) and, for a frame with a top inset, 70% of its title strip too; with no top
		// inset it always goes on to the clamping below.
		if (maxA[0] >= b.width * b.height * 0.7)
		{
			Insets i = getInsets();
			if (i.top > 0)
			{
				Rectangle titlebar = new Rectangle(b.x, b.y, b.width, i.top);
				ComponentUtil.computeVisibleArea(titlebar, maxA);
				if (maxA[0] >= titlebar.width * titlebar.height * 0.7)
					return false;
			}
		}
		// Uses the usable area of the best-matching screen, or the default screen when none
		// matches.
		GraphicsConfiguration gc = ComponentUtil.getBestConfiguration(b);
		if (gc == null)
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle availableBounds = ComponentUtil.getUsableBounds(gc);
		Rectangle newBounds = new Rectangle(b);
		if (b.width > availableBounds.width || b.height > availableBounds.height)
		{
			newBounds.width = Math.min(b.width, availableBounds.width);
			newBounds.height = Math.min(b.height, availableBounds.height);
			// The size is applied at once, but the return value reports only a location change, so
			// a resize alone returns false.
			setSize(newBounds.width, newBounds.height);
		}
		boolean locationChanged = false;
		// The far edges are clamped first and the near edges last, so the top and left edges stay
		// in view when they conflict.
		if (newBounds.y + newBounds.height > availableBounds.y + availableBounds.height)
		{
			newBounds.y = availableBounds.y + availableBounds.height - newBounds.height;
			locationChanged = true;
		}
		if (newBounds.y < availableBounds.y)
		{
			newBounds.y = availableBounds.y;
			locationChanged = true;
		}
		if (newBounds.x + newBounds.width > availableBounds.x + availableBounds.width)
		{
			newBounds.x = availableBounds.x + availableBounds.width - newBounds.width;
			locationChanged = true;
		}
		if (newBounds.x < availableBounds.x)
		{
			newBounds.x = availableBounds.x;
			locationChanged = true;
		}
		if(locationChanged)
			setLocation(newBounds.x, newBounds.y);
		return locationChanged;
	}

	public Rectangle getSavedBounds()
	{
		// Returns a copy, so callers cannot change savedBounds through the result.
		return savedBounds == null ? getBounds() :
			new Rectangle(savedBounds);
	}
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		GraphicsConfiguration gc = getGraphicsConfiguration();
		// Every paint checks for a configuration change, so moving the window to another screen
		// reapplies WindowSetup at the next repaint.
		if(gc.equals(lastConfig))
			return;
		lastConfig = gc;
		WindowSetup.apply(this, config, icon);
	}

	public void setKeepOnTop(boolean keepOnTop)
	{
		// During a suspension the request is only recorded, so the final resume sets it to true; a
		// false request drops the window from the set, so resume leaves it off.
		if (suspendDepth > 0)
		{
			if (keepOnTop)
				suspendedWindows.add(this);
			else
				suspendedWindows.remove(this);
		}
		else
			setAlwaysOnTop(keepOnTop);
	}

    /**
     * Sets the size of this window.
     * @param width the new width of this component in pixels
     * @param height the new height of this component in pixels
     * @see #getSize
     */
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
	}

	/**
	 * Moves and resizes this component.  The new location of the top-left
	 * corner is specified by <code>x</code> and <code>y</code>, and the
	 * new size is specified by <code>width</code> and <code>height</code>.
	 * @param x the new <i>x</i>-coordinate of this component
	 * @param y the new <i>y</i>-coordinate of this component
	 * @param width the new <code>width</code> of this component
	 * @param height the new <code>height</code> of this
	 * component
	 * @see #getBounds
	 * @see #setLocation(int, int)
	 * @see #setLocation(Point)
	 * @see #setSize(int, int)
	 * @see #setSize(Dimension)
	 * @see #setBounds(Rectangle)
	 * @see #resize(int, int)
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		int oldState = getExtendedState();
		// Bounds are saved only in NORMAL state, so maximized or iconified bounds never replace
		// savedBounds.
		if (oldState == NORMAL)
			savedBounds = getBounds();
		super.setBounds(x, y, width, height);
		if (isVisible() || !Platform.isMac())
			return;
		// retry while a hidden window has not taken the requested size
		for (int i = 0; i < 2; ++i)
		{
			Rectangle bounds = getBounds();
			if (bounds.width == width && bounds.height == height)
				break;
			// Stops retrying when the frame has been held at its set minimum size, since asking
			// again would not change it.
			boolean ignoringSize = isMinimumSizeSet();
			if (ignoringSize)
			{
				Dimension minSize = getMinimumSize();
				if (minSize.width == bounds.width && minSize.height == bounds.height)
					break;
			}
			super.setBounds(x, y, width, height);
		}
	}

	@Override
	public void setExtendedState(int state)
	{
		// iconifying drops all other state bits
		if ((state & JFrame.ICONIFIED) != 0)
			super.setExtendedState(JFrame.ICONIFIED);
		else
			super.setExtendedState(state);
	}

	public void setConfig(ShapeKind config)
	{
		this.config = config;
		WindowSetup.apply(this, this.config, icon);
	}

	public void centerOn(Rectangle bounds)
	{
		// Centers the window over the given bounds, then clamps it to the screen like positionOn.
		positionOn(bounds, SolsaVoDialog.Location.CENTER);
	}

	public void positionOn(Rectangle bounds, SolsaVoDialog.Location loc)
	{
		Rectangle myBounds = getBounds();
		int x, y;
		// CENTER offsets by half the size difference; for example, bounds 1000 wide at x 0 and a
		// window 400 wide give x = 300. Any other location puts the window against the right edge
		// of the bounds, aligned with their top.
		if (loc == SolsaVoDialog.Location.CENTER)
		{
			int dx = bounds.width - myBounds.width;
			int dy = bounds.height - myBounds.height;
			x = bounds.x + (dx >> 1);
			y = bounds.y + (dy >> 1);
		}
		else
		{
			x = bounds.x + bounds.width;
			y = bounds.y;
		}
		GraphicsConfiguration gc = ComponentUtil.getBestConfiguration(bounds);
		if (gc == null)
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle availableBounds = ComponentUtil.getUsableBounds(gc);
		// Right and bottom edges are clamped first and left and top last, so a window larger than
		// the usable area is pinned to its top-left corner.
		if (y + myBounds.height > availableBounds.y + availableBounds.height)
			y = availableBounds.y + availableBounds.height - myBounds.height;
		if (x + myBounds.width > availableBounds.x + availableBounds.width)
			x = availableBounds.x + availableBounds.width - myBounds.width;
		if (x < availableBounds.x)
			x = availableBounds.x;
		if (y < availableBounds.y)
			y = availableBounds.y;
		setLocation(x, y);
	}

	public void restoreBounds(Rectangle bounds)
	{
		int state = getExtendedState();
		// Outside NORMAL state it switches to NORMAL so that setBounds changes the normal bounds,
		// then restores the original state.
		if (state == NORMAL)
			setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		else
		{
			setExtendedState(NORMAL);
			setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			setExtendedState(state);
		}
	}

	public void setSavedLocation(int x, int y)
	{
		// Without saved bounds it starts from the current size, so only the position is taken from
		// the arguments.
		if (savedBounds == null)
			savedBounds = new Rectangle(x, y, getWidth(), getHeight());
		else
		{
			savedBounds.x = x;
			savedBounds.y = y;
		}
		int state = getExtendedState();
		if (state == NORMAL)
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
		else
		{
			setExtendedState(NORMAL);
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
			setExtendedState(state);
			// The layout is revalidated after the state round trip.
			revalidate();
		}
	}

	public void setSavedSize(int width, int height)
	{
		// Without saved bounds it starts from the current location, so only the size is taken from
		// the arguments.
		if (savedBounds == null)
			savedBounds = new Rectangle(getX(), getY(), width, height);
		else
		{
			savedBounds.width = width;
			savedBounds.height = height;
		}
		int state = getExtendedState();
		if (state == NORMAL)
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
		else
		{
			setExtendedState(NORMAL);
			setBounds(savedBounds.x, savedBounds.y, savedBounds.width, savedBounds.height);
			setExtendedState(state);
			revalidate();
		}
	}

}
