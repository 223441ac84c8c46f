/*
 * Turns mouse events on an internal frame, its north pane and its anchor panel into selection,
 * moves, edge or corner resizes, and double-click restore or maximize toggling, passing each step
 * to the desktop manager from FrameUI. mousePressed records the gesture's starting state: the
 * press point, the frame bounds and which border zone was hit. mouseDragged computes new bounds
 * from the pointer's distance to that press point. mouseReleased ends the gesture through
 * endDragging, which clears the state. Gesture status is written to FrameUI's isDragging,
 * isResizable and parentBounds fields, and an optional DockModel from the frame may shift computed
 * points during moves and resizes. While a gesture runs, the window's glass pane is shown with the
 * gesture's cursor.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Implements SwingConstants so that NORTH, SOUTH_EAST and the other compass constants can be used
 * unqualified as resizeEdge values.
 */
public class MouseHandler extends MouseInputAdapter implements SwingConstants {
	/**
	 * Marks that no edge is being resized; 0 differs from each of the eight compass constants used
	 * below.
	 */
	final private static int NONE = 0;
	/**
	 * Press position in the root component's coordinates; each drag event measures its deltas
	 * against it.
	 */
	private int pressX, pressY;
	/**
	 * Press position in the frame's own coordinates, used while moving to keep the grabbed point
	 * inside the parent's right and bottom limits.
	 */
	private int offsetX, offsetY;
	/**
	 * Frame bounds at press time; null means no gesture is in progress, which makes mouseDragged
	 * ignore events.
	 */
	private Rectangle startBounds;
	// edge being resized, as a SwingConstants direction; NONE while dragging
	private int resizeEdge;
	/**
	 * Length in pixels, at each end of a border, of the zone that counts as a corner rather than
	 * an edge.
	 */
	private int cornerSize=16;

	/**
	 * Set at the end of endDragging and cleared by a press on a selected frame, so a repeat call
	 * to endDragging for the same gesture does nothing.
	 */
	private boolean suppressRelease;
    /**
     * Owner UI delegate; its iFrame is the frame acted on, and this handler writes its isDragging,
     * isResizable and parentBounds fields.
     */
    final FrameUI frameUi;

	protected MouseHandler(FrameUI frameUi1) {
        super();
        frameUi = frameUi1;
    }

	@Override
	public void mouseClicked(MouseEvent event) {
		// Only double clicks on the north pane act: an iconified frame is restored first,
		// otherwise a maximizable frame toggles between maximized and normal. A vetoed change is
		// ignored and leaves the frame as it was.
		if (event.getClickCount() > 1) {
			if (event.getSource() == frameUi.getNorthPane()) {
				if (frameUi.iFrame.isIconifiable() && frameUi.iFrame.isIcon()) {
					try {
						frameUi.iFrame.setIcon(false);
					} catch (PropertyVetoException e2) {
					}
				} else if (frameUi.iFrame.isMaximizable()) {
					if (!frameUi.iFrame.isMaximum()) {
						try {
							frameUi.iFrame.setMaximum(true);
						} catch (PropertyVetoException e1) { 
						}
					} else {
						try {
							frameUi.iFrame.setMaximum(false);
						} catch (PropertyVetoException e) {
						}
					}
					return;
				}
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		// No press recorded, or the gesture already ended, so there is nothing to measure from.
		if (startBounds == null) {
			return;
		}
		Point p = SwingUtilities.convertPoint((Component) event.getSource(),
				event.getX(), event.getY(), null);
		final DockModel dk = frameUi.iFrame.getAnchorSource();
		
		// Deltas are press minus current, so they are positive when the pointer moved left or up;
		// e.g. press at x=300 and pointer now at x=340 give deltaX=-40.
		int deltaX = pressX - p.x;
		int deltaY = pressY - p.y;

		Dimension min = frameUi.iFrame.getMinimumSize();
		Dimension max = frameUi.iFrame.getMaximumSize();

		Point newLoc = new Point();
		Point newSize = new Point();
		Insets i = frameUi.iFrame.getInsets();
        // i holds the frame's insets and ui the anchor insets; the left and top limits below use
        // ui with margins of 2 and 5 pixels, while the right and bottom move limits use i.
        Insets ui = frameUi.iFrame.getAnchorInsets();
        
		// Moving: ignored while maximized or when the left button is not held.
		if (frameUi.isDragging) {
			if (frameUi.iFrame.isMaximum()
					|| (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0) {
				return;
			}
			Dimension s = frameUi.iFrame.getParent().getSize();
			int pWidth = s.width;
			int pHeight = s.height;

			// The new location follows the pointer; the dock model may then shift it, with the
			// negated anchor insets passed as offsets.
			newLoc.x = startBounds.x - deltaX;
			newLoc.y = startBounds.y - deltaY;
			adjustPoint(newLoc, dk, -ui.left, -ui.top);
			// Keeps the left edge plus ui.left at least 2 pixels and the top plus ui.top at least
			// 5 pixels inside the parent, so the frame can slide past the parent's left or top
			// side by at most ui.left-2 or ui.top-5.
			if (newLoc.x + ui.left - 2 < 0) {
				newLoc.x = -ui.left + 2;
			}
			if (newLoc.y + ui.top - 5 < 0) {
				newLoc.y = -ui.top + 5;
			}
			// Stops when the grabbed point plus the right inset would reach the parent width; e.g.
			// width 800, offsetX 100 and i.right 4 allow at most x=695.
			if (newLoc.x + offsetX + i.right >= pWidth) {
				newLoc.x = pWidth - offsetX - i.right - 1;
			}

			if (newLoc.y + offsetY + i.bottom >= pHeight) {
				newLoc.y = pHeight - offsetY - i.bottom - 1;
			}

			frameUi.getDesktopManager2().dragFrame(frameUi.iFrame, newLoc.x, newLoc.y);
			frameUi.iFrame.revalidateOwner();
			return;
		}

		// A non-resizable frame ignores every drag that is not a move.
		if (!frameUi.iFrame.isResizable()) {
			return;
		}

		// Edges that stay put keep the frame's current position and size, so each case below
		// overwrites only what its edges change.
		newLoc.x = frameUi.iFrame.getX();
		newLoc.y = frameUi.iFrame.getY();
		newSize.x = frameUi.iFrame.getWidth();
		newSize.y = frameUi.iFrame.getHeight();

		// Refreshed on every resize step; its width and height limit the right and bottom edges
		// below.
		frameUi.parentBounds = frameUi.iFrame.getParent().getBounds();

		// Each case clamps its delta to the min and max size, then to the parent, computes bounds
		// with the opposite edge fixed, and lets the dock model adjust the moving edge or corner.
		switch (resizeEdge) {
		case NORTH: {
			// Upward motion (positive deltaY) raises the top and adds height. Example: height 200,
			// min 120 and the pointer moved down 100 give deltaY=-100, height 100 < 120, so deltaY
			// becomes -80 and the height ends at 120.
			if ((startBounds.height + deltaY) < min.height) {
				deltaY = -(startBounds.height - min.height);
			} else if ((startBounds.height + deltaY) > max.height) {
				deltaY = max.height - startBounds.height;
			}

			// The top may not pass the same 5-pixel margin that moves use.
			if ((startBounds.y - deltaY + ui.top - 5) < 0) {
				deltaY = startBounds.y + ui.top - 5;
			}

			newLoc.x = startBounds.x;
			newLoc.y = startBounds.y - deltaY;
			newSize.x = startBounds.width;
			newSize.y = startBounds.height + deltaY;
			// If the dock model moves the top to p2.y, the height changes by the opposite amount
			// so the bottom stays at startBounds.y + startBounds.height; e.g. y=70, height 230 and
			// p2.y=64 give height 236.
			Point p2 = new Point(newLoc);
			adjustPoint(p2, dk, 0, -ui.top);
			newSize.y -= p2.y - newLoc.y;
			newLoc.y = p2.y;
			break;
		}
		// Top edge as in NORTH; right edge as in EAST, with rightward motion (negative deltaX)
		// adding width up to the parent's width.
		case NORTH_EAST: {
			if ((startBounds.height + deltaY) < min.height) {
				deltaY = -(startBounds.height - min.height);
			} else if ((startBounds.height + deltaY) > max.height) {
				deltaY = max.height - startBounds.height;
			}

			if ((startBounds.y - deltaY + ui.top - 5) < 0) {
				deltaY = startBounds.y + ui.top - 5;
			}

			if ((startBounds.width - deltaX) < min.width) {
				deltaX = startBounds.width - min.width;
			} else if ((startBounds.width - deltaX) > max.width) {
				deltaX = -(max.width - startBounds.width);
			}
			if ((startBounds.x + startBounds.width - deltaX) > frameUi.parentBounds.width) {
				deltaX = (startBounds.x + startBounds.width)
						- frameUi.parentBounds.width;
			}

			newLoc.x = startBounds.x;
			newLoc.y = startBounds.y - deltaY;
			newSize.x = startBounds.width - deltaX;
			newSize.y = startBounds.height + deltaY;
			// The dock model adjusts the top-right corner; the top moves with the bottom fixed,
			// and the width follows the adjusted right edge.
			Point p2 = new Point(newLoc.x+newSize.x,newLoc.y);
			adjustPoint(p2, dk, -ui.right, -ui.top);
			newSize.y -= p2.y - newLoc.y;
			newLoc.y = p2.y;
			newSize.x = p2.x - newLoc.x;
			break;
		}
		case EAST: {
			// Width is start width minus deltaX, so moving right by 40 gives deltaX=-40 and 40
			// more pixels, limited by min and max width and by parentBounds.width.
			if ((startBounds.width - deltaX) < min.width) {
				deltaX = startBounds.width - min.width;
			} else if ((startBounds.width - deltaX) > max.width) {
				deltaX = -(max.width - startBounds.width);
			}

			if ((startBounds.x + startBounds.width - deltaX) > frameUi.parentBounds.width) {
				deltaX = (startBounds.x + startBounds.width)
						- frameUi.parentBounds.width;
			}

			newSize.x = startBounds.width - deltaX;
			newSize.y = startBounds.height;
			// Only the right edge's x is adjusted; y and its offset are 0.
			Point p2 = new Point(newLoc.x+newSize.x,0);
			adjustPoint(p2, dk, -ui.right, 0);
			newSize.x = p2.x - newLoc.x;
			break;
		}
		// Right edge as in EAST; the bottom grows with downward motion (negative deltaY) and is
		// held at or above parentBounds.height.
		case SOUTH_EAST: {
			if ((startBounds.width - deltaX) < min.width) {
				deltaX = startBounds.width - min.width;
			} else if ((startBounds.width - deltaX) > max.width) {
				deltaX = -(max.width - startBounds.width);
			}

			if ((startBounds.x + startBounds.width - deltaX) > frameUi.parentBounds.width) {
				deltaX = (startBounds.x + startBounds.width)
						- frameUi.parentBounds.width;
			}

			if ((startBounds.height - deltaY) < min.height) {
				deltaY = startBounds.height - min.height;
			} else if ((startBounds.height - deltaY) > max.height) {
				deltaY = -(max.height - startBounds.height);
			}

			if ((startBounds.y + startBounds.height - deltaY) > frameUi.parentBounds.height) {
				deltaY = (startBounds.y + startBounds.height)
						- frameUi.parentBounds.height;
			}

			newSize.x = startBounds.width - deltaX;
			newSize.y = startBounds.height - deltaY;
			// The bottom-right corner is adjusted with the top-left corner fixed.
			Point p2 = new Point(newLoc.x+newSize.x,newLoc.y+newSize.y);
			adjustPoint(p2, dk, -ui.right, ui.bottom);
			newSize.x = p2.x - newLoc.x;
			newSize.y = p2.y - newLoc.y;
			break;
		}
		// Downward motion adds height, bounded by min and max height and by the parent's height;
		// only the bottom edge's y goes to the dock model.
		case SOUTH: {
			if ((startBounds.height - deltaY) < min.height) {
				deltaY = startBounds.height - min.height;
			} else if ((startBounds.height - deltaY) > max.height) {
				deltaY = -(max.height - startBounds.height);
			}

			if ((startBounds.y + startBounds.height - deltaY) > frameUi.parentBounds.height) {
				deltaY = (startBounds.y + startBounds.height)
						- frameUi.parentBounds.height;
			}

			newSize.x = startBounds.width;
			newSize.y = startBounds.height - deltaY;
			Point p2 = new Point(0,newLoc.y+newSize.y);
			adjustPoint(p2, dk, 0, ui.bottom);
			newSize.y = p2.y - newLoc.y;
			break;
		}
		// Bottom edge as in SOUTH; the left edge grows with leftward motion (positive deltaX) and
		// may not pass x=0.
		case SOUTH_WEST: {
			if ((startBounds.height - deltaY) < min.height) {
				deltaY = startBounds.height - min.height;
			} else if ((startBounds.height - deltaY) > max.height) {
				deltaY = -(max.height - startBounds.height);
			}

			if ((startBounds.y + startBounds.height - deltaY) > frameUi.parentBounds.height) {
				deltaY = (startBounds.y + startBounds.height)
						- frameUi.parentBounds.height;
			}

			if ((startBounds.width + deltaX) < min.width) {
				deltaX = -(startBounds.width - min.width);
			} else if ((startBounds.width + deltaX) > max.width) {
				deltaX = max.width - startBounds.width;
			}

			if ((startBounds.x - deltaX) < 0) {
				deltaX = startBounds.x;
			}

			newLoc.x = startBounds.x - deltaX;
			newLoc.y = startBounds.y;
			newSize.x = startBounds.width + deltaX;
			newSize.y = startBounds.height - deltaY;
			// Adjusting the bottom-left corner moves the left edge with the right edge fixed and
			// sets the bottom from the adjusted y.
			Point p2 = new Point(newLoc.x,newLoc.y+newSize.y);
			adjustPoint(p2, dk, -ui.left, ui.bottom);
			newSize.x -= p2.x - newLoc.x;
			newLoc.x = p2.x;
			newSize.y = p2.y - newLoc.y;
			break;
		}
		// Leftward motion adds width; the left edge stops at x=0 and the right edge stays at
		// startBounds.x + startBounds.width.
		case WEST: {
			if ((startBounds.width + deltaX) < min.width) {
				deltaX = -(startBounds.width - min.width);
			} else if ((startBounds.width + deltaX) > max.width) {
				deltaX = max.width - startBounds.width;
			}

			if ((startBounds.x - deltaX) < 0) {
				deltaX = startBounds.x;
			}

			newLoc.x = startBounds.x - deltaX;
			newLoc.y = startBounds.y;
			newSize.x = startBounds.width + deltaX;
			newSize.y = startBounds.height;
			Point p2 = new Point(newLoc);
			adjustPoint(p2, dk, -ui.left, 0);
			newSize.x -= p2.x - newLoc.x;
			newLoc.x = p2.x;
			break;
		}
		// Both top and left move; here the left limit uses the 2-pixel anchor-inset margin and the
		// top the 5-pixel one.
		case NORTH_WEST: {
			if ((startBounds.width + deltaX) < min.width) {
				deltaX = -(startBounds.width - min.width);
			} else if ((startBounds.width + deltaX) > max.width) {
				deltaX = max.width - startBounds.width;
			}

			if ((startBounds.x - deltaX + ui.left - 2) < 0) {
				deltaX = startBounds.x + ui.left - 2;
			}
			if ((startBounds.height + deltaY) < min.height) {
				deltaY = -(startBounds.height - min.height);
			} else if ((startBounds.height + deltaY) > max.height) {
				deltaY = max.height - startBounds.height;
			}

			if ((startBounds.y - deltaY + ui.top - 5) < 0) {
				deltaY = startBounds.y + ui.top - 5;
			}

			newLoc.x = startBounds.x - deltaX;
			newLoc.y = startBounds.y - deltaY;
			newSize.x = startBounds.width + deltaX;
			newSize.y = startBounds.height + deltaY;
			// The adjusted top-left corner moves both edges while the bottom-right corner stays
			// fixed.
			Point p2 = new Point(newLoc);
			adjustPoint(p2, dk, -ui.left, -ui.top);
			newSize.x -= p2.x - newLoc.x;
			newLoc.x = p2.x;
			newSize.y -= p2.y - newLoc.y;
			newLoc.y = p2.y;
			break;
		}
		// resizeEdge is NONE here when the press landed away from every border zone, so nothing is
		// resized.
		default:
			return;
		}
		// saveBounds runs before every resizeFrame step; endDragging calls restoreBounds once the
		// resize ends.
		frameUi.iFrame.saveBounds();
		// Final margin limits apply to the location only; the size computed above is kept.
		if (newLoc.y + ui.top - 5 < 0) {
			newLoc.y = -ui.top + 5;
		}
		if (newLoc.x + ui.left - 2 < 0) {
			newLoc.x = -ui.left + 2;
		}

		frameUi.getDesktopManager2().resizeFrame(frameUi.iFrame, newLoc.x, newLoc.y, newSize.x,
				newSize.y);
		frameUi.iFrame.revalidateOwner();
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		frameUi.resetCursor();
	}

	@Override
	public void mouseExited(MouseEvent event) {
		frameUi.resetCursor();
	}

	@Override
	public void mouseMoved(MouseEvent event) {
        // Move and resize cursors are shown only on the selected frame; an unselected one gets its
        // cursor reset.
        if (!frameUi.iFrame.isSelected()) {
            frameUi.resetCursor();
            return;
        }

        Insets i = frameUi.iFrame.getInsets();
        Point p = new Point(event.getX(), event.getY());

        // Events may come from child components such as the north pane, so the point is converted
        // into frame coordinates before hit testing.
        if (event.getSource() != frameUi.iFrame) {
            p = SwingUtilities.convertPoint((Component) event.getSource(),
                    event.getX(), event.getY(), (Component) frameUi.iFrame);
        }

        if (event.getSource() == frameUi.getNorthPane()) {
            frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

            return;
        } else if (event.getSource() == frameUi.iFrame.getAnchorPanel()) {
            frameUi.iFrame.getAnchorPanel().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

            return;
        }
        if (!frameUi.iFrame.isResizable()) {
            return;
        }

        // Side borders are tested before top and bottom, and a border's first cornerSize pixels at
        // either end count as a corner; e.g. with i.top=4, a point on the left border with y below
        // 20 gets the north-west cursor. A point in the interior leaves the cursor unchanged.
        if (p.x <= i.left) {
            if (p.y < (cornerSize + i.top)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } else if (p.y > (frameUi.iFrame.getHeight() - cornerSize - i.bottom)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            } else {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            }
        } else if (p.x >= (frameUi.iFrame.getWidth() - i.right)) {
            if (event.getY() < (cornerSize + i.top)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            } else if (p.y > (frameUi.iFrame.getHeight() - cornerSize - i.bottom)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            }
        } else if (p.y <= i.top) {
            if (p.x < (cornerSize + i.left)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } else if (p.x > (frameUi.iFrame.getWidth() - cornerSize - i.right)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            } else {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            }
        } else if (p.y >= (frameUi.iFrame.getHeight() - i.bottom)) {
            if (p.x < (cornerSize + i.left)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            } else if (p.x > (frameUi.iFrame.getWidth() - cornerSize - i.right)) {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else {
                frameUi.iFrame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
        }
    }  

	@Override
	public void mousePressed(MouseEvent event) {

		// A press on an unselected frame only selects it and is consumed; no gesture starts and
		// suppressRelease is not cleared, so after an earlier gesture has ended, endDragging
		// ignores this click's release.
		if (!frameUi.iFrame.isSelected()) {
			try {
				frameUi.iFrame.setSelected(true);
			} catch (PropertyVetoException e1) {
			}
			event.consume();
			return;
		}
		
		// Gesture state is recorded for every press on a selected frame, even one that later
		// starts neither a move nor a resize.
		final Point p = SwingUtilities.convertPoint((Component) event.getSource(), event.getX(), event.getY(), null);
		offsetX = event.getX();
		offsetY = event.getY();
		pressX = p.x;
		pressY = p.y;
		startBounds = frameUi.iFrame.getBounds();
        resizeEdge = NONE;
		suppressRelease = false;

		Insets i = frameUi.iFrame.getInsets();
		Point pt = new Point(offsetX, offsetY);
		// offsetX and offsetY must be in frame coordinates for the move limits, so a point from a
		// child component is converted.
		if (event.getSource() != frameUi.iFrame) {
			pt = SwingUtilities.convertPoint((Component) event.getSource(),
					event.getX(), event.getY(), (Component) frameUi.iFrame);
			offsetX = pt.x;
			offsetY = pt.y;
		}

		// A press on the north pane or anchor panel starts a move: the glass pane covers the
		// window with a move cursor, and the desktop manager is told before isDragging is set.
		if (event.getSource() == frameUi.getNorthPane()
				|| event.getSource() == frameUi.iFrame.getAnchorPanel()) {
			Container c = frameUi.iFrame.getTopLevelAncestor();

			if (c instanceof RootPaneContainer) {
				Component glass = ((RootPaneContainer) c).getGlassPane();
				glass.setVisible(true);
				glass.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			frameUi.getDesktopManager2().beginDraggingFrame(frameUi.iFrame);

			frameUi.isDragging = true;

			frameUi.iFrame.setHighlighted(true);
			return;
		}
        if (!frameUi.iFrame.isResizable()) {
            return;
        }

		if (!frameUi.iFrame.isSelected()) {
			return;
		}

		// Side borders are checked first, so their corner zones win over the top and bottom tests;
		// a press in the interior returns with resizeEdge NONE and no resize begins.
		if (pt.x <= i.left) {
			if (pt.y < cornerSize + i.top) {
				resizeEdge = NORTH_WEST;
			} else if (pt.y > (frameUi.iFrame.getHeight() - cornerSize
					- i.bottom)) {
				resizeEdge = SOUTH_WEST;
			} else {
				resizeEdge = WEST;
			}
		} else if (pt.x >= (frameUi.iFrame.getWidth() - i.right)) {
			if (pt.y < (cornerSize + i.top)) {
				resizeEdge = NORTH_EAST;
			} else if (pt.y > (frameUi.iFrame.getHeight() - cornerSize
					- i.bottom)) {
				resizeEdge = SOUTH_EAST;
			} else {
				resizeEdge = EAST;
			}
		} else if (pt.y <= i.top) {
			if (pt.x < (cornerSize + i.left)) {
				resizeEdge = NORTH_WEST;
			} else if (pt.x > (frameUi.iFrame.getWidth() - cornerSize - i.right)) {
				resizeEdge = NORTH_EAST;
			} else {
				resizeEdge = NORTH;
			}
		} else if (pt.y >= (frameUi.iFrame.getHeight() - i.bottom)) {
			if (pt.x < (cornerSize + i.left)) {
				resizeEdge = SOUTH_WEST;
			} else if (pt.x > (frameUi.iFrame.getWidth() - cornerSize - i.right)) {
				resizeEdge = SOUTH_EAST;
			} else {
				resizeEdge = SOUTH;
			}
		} else {
			return;
		}

		// The glass pane carries the cursor for the chosen edge for the rest of the gesture,
		// wherever the pointer goes.
		Cursor s = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        switch (resizeEdge) {
        case SOUTH_EAST:
            s = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

            break;

        case SOUTH:
            s = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

            break;

        case SOUTH_WEST:
            s = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);

            break;

        case WEST:
            s = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

            break;

        case NORTH_WEST:
            s = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

            break;

        case NORTH:
            s = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

            break;

        case NORTH_EAST:
            s = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);

            break;

        case EAST:
            s = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

            break;
        }

        Container c = frameUi.iFrame.getTopLevelAncestor();

		if (c instanceof RootPaneContainer) {
			Component glass = ((RootPaneContainer) c).getGlassPane();
			glass.setVisible(true);
			glass.setCursor(s);
		}

		frameUi.getDesktopManager2().beginResizingFrame(frameUi.iFrame, resizeEdge);

		frameUi.isResizable = true;

		frameUi.iFrame.setHighlighted(true);
		// The window focus listener is added only for resizes; endDragging removes it for every
		// gesture.
		Window w = SwingUtilities.getWindowAncestor(frameUi.iFrame);
		if( w!=null ) {
			w.addWindowFocusListener(frameUi.getWindowFocusListener());
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Every release ends the current gesture through endDragging.
		endDragging();
	}

	/**
	 * Without a dock model the point is left unchanged.
	 */
	private void adjustPoint( Point p, DockModel dk, int dx, int dy ) {
		if( dk==null ) return;
		dk.adjustPoint(p, dx, dy);
	}

	/**
	 * Ends a move or a resize and clears the gesture state; the branch taken depends on
	 * resizeEdge, so it runs before resizeEdge is reset.
	 */
	void endDragging() {
		// A second call after a gesture has ended only clears the flag and returns.
		if (suppressRelease) {
			suppressRelease = false;
			return;
		}

		Window w = SwingUtilities.getWindowAncestor(frameUi.iFrame);
        if( w!=null ) {
            w.removeWindowFocusListener(frameUi.getWindowFocusListener());
        }

		Container c = frameUi.iFrame.getTopLevelAncestor();

		if (c instanceof RootPaneContainer) {
			Component glass = ((RootPaneContainer) c).getGlassPane();
			glass.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glass.setVisible(false);
		}

		// NONE means a move or a press that started nothing; otherwise the resize is ended,
		// restoreBounds is called and the cursor is reset.
		if (resizeEdge == NONE) {
			frameUi.iFrame.setHighlighted(false);
			frameUi.getDesktopManager2().endDraggingFrame(frameUi.iFrame);

			frameUi.isDragging = false;
		} else {
			frameUi.iFrame.setHighlighted(false);
			frameUi.getDesktopManager2().endResizingFrame(frameUi.iFrame);

			frameUi.iFrame.restoreBounds();
			frameUi.isResizable = false;

			frameUi.resetCursor();
		}

		// Clearing startBounds makes mouseDragged ignore events until the next press, and setting
		// suppressRelease makes the next call here return early.
		pressX = pressY = 0;
		offsetX = offsetY = 0;
		startBounds = null;
		resizeEdge = 0;
		suppressRelease = true;
	}
}
