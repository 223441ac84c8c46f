/*
 * Starts drags of DebugValueInfo items from a component and chooses the cursors and drag image
 * shown while they move. A gesture asks the DragItemLocator for the item at the drag origin and
 * starts a drag whose DragEventForwarder calls updateDragAction, getDropCursor and onDropEnd as
 * the pointer moves. A drop that does not succeed hands the item to its ViewerCallbacks to show at
 * the pointer. Cursor and image bitmaps are drawn from the theme at the component's display scale
 * and cached per scale in a static map that is emptied after every UI refresh.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import solsavo.Colors;

public class DragSupport {

	/**
	 * Shared by every instance and keyed by the integer scale from ComponentUtil.getScale.
	 */
	private static Map<Integer,CursorCache> cursorCache =
			new HashMap<Integer,CursorCache>();
	
	static{
		// Each post-update callback swaps in an empty map, so every later lookup draws its cursors
		// and image again.
		UiRefresher.addPostUpdater(new Updatable(){
			@Override
			public void update(){
				cursorCache = new HashMap<Integer, CursorCache>();
			}
		});
	}

	/**
	 * Set when a gesture finds an item and cleared when a drop ends; getDropCursor dereferences it
	 * in its non-link branch whenever drag images are unsupported.
	 */
	private DebugValueInfo dragItem;

	private DragGestureRecognizer recognizer;

	private DragSourceListener listener = new DragEventForwarder(this);

	private DragItemLocator itemLocator;

	/**
	 * The DnDConstants action that selects cursors; userAction keeps what the user's modifiers
	 * request, so that dragExit can restore it.
	 */
	int dragAction;

	int userAction;

	boolean overDropTarget;

	public DragSupport(Component component, DragItemLocator itemLocator){
		this.itemLocator = itemLocator;
		recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				component,
				DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK,
				new DragGestureListener(){
					public void dragGestureRecognized(DragGestureEvent event){
						InputEvent trigger = event.getTriggerEvent();
						if(trigger instanceof MouseEvent){
							MouseEvent mouseEvent = (MouseEvent)trigger;
							// A middle-button drag starts nothing and leaves dragItem from the
							// locator call unchanged.
							if((mouseEvent.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0){
								// Ignore drags with the middle mouse button.
								return;
							}
						}

						dragItem = DragSupport.this.itemLocator.locateItem(event.getDragOrigin());

						if(dragItem == null){
							return;
						}

						try{
							// Seeds the action before any drag-source event arrives, because
							// startDrag below already asks getDropCursor for a cursor.
							dragAction = event.getDragAction();

							Component comp = event.getComponent();

							// With a drag image the offset is (0,0), so the image's top-left
							// corner sits at the pointer.
							if(ComponentUtil.supportsDragImage()){
								event.startDrag(
										getDropCursor(comp),
										getDragImage(event.getComponent()),
										new Point(0, 0),
										wrapItem(dragItem),
										listener
										);
							}
							else{
								event.startDrag(
									getDropCursor(comp),
									wrapItem(dragItem),
									listener
									);
							}
						}
						catch(InvalidDnDOperationException e){
							// The drag could not be started.
						}
					}
				});
	}

	public void cancelDrag(){
		// Detaching the recognizer means that later gestures on the component start no drag.
		recognizer.setComponent(null);
	}

	private DragItemTransferable wrapItem(DebugValueInfo item){
		return new DragItemTransferable(dragItem);
	}

	/*package*/ final Cursor getDropCursor(Component comp){
		// Link actions show the platform copy cursors, and copy actions (below) show the link
		// cursors; for example, ACTION_LINK over a target returns DefaultCopyDrop.
		if(dragAction == DnDConstants.ACTION_LINK){
			if(overDropTarget){
				return DragSource.DefaultCopyDrop;
			}
			else{
				return DragSource.DefaultCopyNoDrop;
			}
		}
		else{
			Cursor result = null;

			// Custom cursors apply when drag images are unsupported and either the item is over a
			// target, or it has no key but has a context that will show it after a drop that
			// fails.
			if(!ComponentUtil.supportsDragImage() &&
			   ((!dragItem.hasKey() && (overDropTarget || dragItem.getContext() != null)) ||
			    (dragItem.hasKey() && overDropTarget))){
				// Custom cursors are used only when no drag image is shown.
				if(dragItem.hasKey()){
					// Keyed items reach here only over a target, so the text cursor is always
					// built with apply set.
					result = getTextCursor(comp);
				}
				else if(dragItem.getExpression() != null && dragAction == DnDConstants.ACTION_MOVE){
					result = getNameCursor(comp, overDropTarget);
				}
				else{
					result = getValueCursor(comp, overDropTarget);
				}
			}

			// A null result means no custom cursor could be made (the platform reports no cursor
			// size), so the platform cursors below are used.
			if(result != null){
				return result;
			}
			else if(dragAction == DnDConstants.ACTION_COPY){
				if(overDropTarget){
					return DragSource.DefaultLinkDrop;
				}
				else{
					return DragSource.DefaultLinkNoDrop;
				}
			}
			else{
				if(overDropTarget){
					return DragSource.DefaultMoveDrop;
				}
				else{
					return DragSource.DefaultMoveNoDrop;
				}
			}
		}
	}

	void onDropEnd(DragSourceDropEvent event){
		// A successful drop leaves placement to the target, so only the reference is cleared.
		if(event.getDropSuccess()){
			dragItem = null;
			return;
		}
		
		// An unsuccessful drop shows the item at the pointer location.
		if(dragItem.getExpression() == null ||
		   dragAction == DnDConstants.ACTION_COPY){
			dragItem.clearExpression();
		}

		ViewerCallbacks context = dragItem.getContext();

		// An item without a context has nowhere to be shown, so nothing more happens.
		if(context == null){
			return;
		}
		
		Point loc = MouseInfo.getPointerInfo().getLocation();
		
		if(loc != null){
			// Compensate for hi-dpi scaling.
			GraphicsConfiguration conf = ComponentUtil.findConfiguration(new Rectangle(loc.x, loc.y, 1, 1), true);
			
			// On a scaled display the inverse transform maps device pixels to user space; at scale
			// 2, a pointer at (801,601) becomes (400.5,300.5), which rounds to (401,301).
			if(conf != null &&
			   !conf.getDefaultTransform().isIdentity()){
				// Attempt to map from screen coords to unscaled coords for
				// the displaying display.
				
				Point2D.Double point = new Point2D.Double(loc.x, loc.y);
				
				try{
					conf.getDefaultTransform().inverseTransform(point, point);
					loc = new Point((int)(point.x + 0.5), (int)(point.y + 0.5));
				}
				catch(NoninvertibleTransformException e){
					// Should not occur.
				}
			}
		}
		
		// loc stays in device coordinates if no configuration was found or the transform is the
		// identity.
		context.showAt(dragItem, loc);
		dragItem = null;
	}

	final void updateDragAction(DragSourceDragEvent event){
		DragSourceContext context = event.getDragSourceContext();

		userAction = event.getUserAction();
		
		// If the target accepts linking, the link action wins over whatever the user requested;
		// otherwise the user's action is used.
		if((event.getTargetActions() & DnDConstants.ACTION_LINK) != 0){
			dragAction = DnDConstants.ACTION_LINK;
		}
		else{
			dragAction = userAction;
		}

		context.setCursor(getDropCursor(context.getComponent()));
	}

	private static Cursor getNameCursor(Component comp, boolean apply){
		// Slot 0 holds the cursor shown over a target and slot 1 the one shown elsewhere.
		int index = apply ? 0 : 1;
		CursorCache cache = getCacheEntry(ComponentUtil.getScale(comp.getGraphicsConfiguration()));

		// The flag is set before creation, so a null cursor is cached too and never retried.
		if(!cache.nameCursorsSet[index]){
			cache.nameCursorsSet[index] = true;
			cache.nameCursors[index] = createCursor(CursorKind.BY_NAME, comp, apply);
		}

		return cache.nameCursors[index];
	}

	private static Cursor getValueCursor(Component comp, boolean apply){
		int index = apply ? 0 : 1;
		CursorCache cache = getCacheEntry(ComponentUtil.getScale(comp.getGraphicsConfiguration()));

		if(!cache.valueCursorsSet[index]){
			cache.valueCursorsSet[index] = true;
			cache.valueCursors[index] = createCursor(CursorKind.BY_VALUE, comp, apply);
		}

		return cache.valueCursors[index];
	}

	private static Image getDragImage(Component comp){
		int scale = ComponentUtil.getScale(comp.getGraphicsConfiguration());
		CursorCache cache = getCacheEntry(scale);

		// The dragImage argument is true, so createCursorImage falls back to 20 pixels instead of
		// returning null; the image is drawn with the not-applicable shade.
		if(cache.dragImage == null){
			Image image = createCursorImage(CursorKind.BY_NAME, comp, scale, false, true);
			cache.dragImage = ComponentUtil.scaleImage(image, scale);
		}

		return cache.dragImage;
	}

	/**
	 * Entries are made on first use for each scale and live until the next UI refresh replaces the
	 * map.
	 */
	private static CursorCache getCacheEntry(int scale){
		CursorCache key = cursorCache.get(scale);
		
		if(key != null){
			return key;
		}
		
		key = new CursorCache();
		cursorCache.put(scale, key);
		return key;
	}

	private static Cursor getTextCursor(Component comp){
		CursorCache cache = getCacheEntry(ComponentUtil.getScale(comp.getGraphicsConfiguration()));

		if(!cache.textCursorSet){
			cache.textCursorSet = true;
			cache.textCursor = createCursor(CursorKind.TEXT, comp, true);
		}

		return cache.textCursor;
	}

	private static Cursor createCursor(CursorKind kind, Component comp, boolean apply){
		int scale = ComponentUtil.getScale(comp.getGraphicsConfiguration());
		Image image = createCursorImage(kind, comp, scale, apply, false);

		if(image == null){
			return null;
		}

		// The hotspot is the top-left corner, matching the drag-image offset used in startDrag.
		return ComponentUtil.createCursor(comp.getToolkit(), image, scale, new Point(0, 0), kind.getCursorName());
	}

	private static Image createCursorImage(CursorKind kind, Component comp, int scale, boolean apply, boolean dragImage){
		// The side is 90% of the line height, rounded, at least 8, then multiplied by the scale; a
		// line height of 20 at scale 2 gives 18 × 2 = 36.
		int size = (int)(DefaultDirectory.getLineHeight() * .9 + 0.5);

		if(size < 8){
			size = 8;
		}

		size *= scale;

		// Toolkit returns a zero dimension when custom cursors are unsupported.
		Dimension bestCursorSize = Toolkit.getDefaultToolkit().getBestCursorSize(size, size);

		if(bestCursorSize.width <= 0 ||
		   bestCursorSize.height <= 0){
			if(dragImage){
				// Fall back to a fixed size for the drag image.
				bestCursorSize.width = 20;
				bestCursorSize.height = 20;
			}
			else{
				return null;
			}
		}

		BufferedImage image = new BufferedImage(
				bestCursorSize.width,
				bestCursorSize.height,
				BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D graphics = (Graphics2D)image.getGraphics();

		graphics.setColor(new Color(0, 0, 0, 0));
		graphics.fillRect(0, 0, bestCursorSize.width, bestCursorSize.height);

		// The square side is the smaller of the platform's size and the requested one; a 32×32
		// best size with a request of 36 gives 32.
		int actualSize = Math.min(bestCursorSize.width, bestCursorSize.height);

		if(size < actualSize){
			actualSize = size;
		}

		// A line is about a sixth of the side: 32 gives (32−2)/6 = 5.
		int lineSize = Math.max(1, (actualSize - 2) / 6);

		if(kind == CursorKind.TEXT &&
		   actualSize > 6){
			// Make text cursor line sizes appear consistent.
			if(actualSize % 2 != lineSize % 2){
				--actualSize;
			}
		}

		Theme theme = Theme.getInstance();

		// Green marks a cursor over a target, and the not-applicable theme colour marks one
		// elsewhere.
		Color shadeColor = theme.deriveShadeColor(
				apply ? new Color(0, 220, 0) :
					ColorKeys.colorOf(ThemeColor.NOT_APPLICABLE));

		if(kind == CursorKind.BY_NAME ||
		   kind == CursorKind.TEXT){
			graphics.setColor(theme.deriveColor(theme.getNamedColor(Colors.WHITE)));
		}
		else{
			graphics.setColor(shadeColor);
		}

		// The fill covers pixels 0 to actualSize−2, and the outline drawn next covers 0 to
		// actualSize−1.
		graphics.fillRect(0, 0, actualSize - 1, actualSize - 1);

		if(kind == CursorKind.BY_NAME){
			graphics.setColor(shadeColor);
		}
		else{
			graphics.setColor(theme.deriveColor(theme.getNamedColor(Colors.BLACK)));
		}

		graphics.drawRect(0, 0, actualSize - 1, actualSize - 1);

		if(kind == CursorKind.BY_NAME){
			// Name cursors get a shaded band across the top third of the box.
			graphics.fillRect(0, 0, actualSize - 1, actualSize / 3);
		}
		else if(kind == CursorKind.TEXT &&
				actualSize > 6){
			graphics.setColor(shadeColor);

			int cross1Size = (actualSize - 2) * 3 / 5;
			cross1Size = Math.max(3, cross1Size);
			cross1Size = (cross1Size / 2) * 2;
			cross1Size += lineSize;
			cross1Size = Math.min(cross1Size, actualSize - 4);

			int cross2Size = (actualSize - 2) * 3 / 5;
			cross2Size = Math.max(3, cross2Size);
			cross2Size = (cross2Size / 2) * 2;
			cross2Size += lineSize;
			cross2Size = Math.min(cross2Size, actualSize - 4);

			// The horizontal bar shares the top edge of the vertical bar, giving a T; at 31 it is
			// 21×5 at (5,5), and the stem is 5×21 at (13,5).
			graphics.fillRect((actualSize - cross1Size) / 2, (actualSize - cross2Size) / 2, cross1Size, lineSize);
			graphics.fillRect((actualSize - lineSize) / 2, (actualSize - cross2Size) / 2, lineSize, cross2Size);
		}

		graphics.dispose();
		return image;
	}

}
