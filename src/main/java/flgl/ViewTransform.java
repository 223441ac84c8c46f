package flgl;

import flgl.graph.DrawingMode;
import flgl.util.DPoint;
import flgl.util.Matrix44;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Per-view state: pan, zoom, flip and rotation matrices, size, lock count and drawing modes.
 * Static accessors give other classes access to the private fields.
 */
class ViewTransform {
	private JComponent canvas;
	/** The JComponent that paints the view. */
	private JComponent view;
	/** The JComponent that paints glass items. */
	private JComponent overlay;
	private JComponent container;
	/** The current size of the view. */
	private Dimension viewSize;
	/** The bounds of the view. */
	private Rectangle viewBounds;
	/** The width of the view. */
	private int viewWidth;
	/** The height of the view. */
	private int viewHeight;
	/** The view origin. */
	private DPoint origin;
	/** The view angle. */
	private AngleElement angle;
	/** The current scale. */
	private double scale;
	/** The viewing zoom factor.  */
	private double zoomFactor;
	/** The scaling control. */
	private ScaleElement scaleControl;
	/** The scrolling control. */
	private ScrollElement scrollControl;
	/** The complete transformation matrix, including pan and zoom. */
	private Matrix44 transform;
	/** Inverse complete transformation matrix.  
	 *  This is usually used to get back from a view pixel location to an
	 *  absolute position. */
	private Matrix44 inverseTransform;
	/** The scaling component of the transformation matrix.  */
	private Matrix44 scaleMatrix;
	/** The translation component of the transformation matrix.  */
	private Matrix44 translateMatrix;
	/** Transform that flips y and z; also holds the horizontal rotation. */
	private Matrix44 flipMatrix;
	/** The rotation component of the transformation matrix.  */
	private Matrix44 rotationMatrix;

	/** If the view is down an axis. */
	private boolean axisAligned;
	/** If the view is anchored by relative location on its first sizing. */
	private boolean fitToView;
	/** The relative location for keeping the view rooted during a resize. */
	private double anchorScaleX;
	/** The relative location for keeping the view rooted during a resize. */
	private double anchorScaleY;
	/** The view's current drawing mode. */
	private DrawingMode drawingMode;
	/** The drawing mode in effect, which may be outline while locked. */
	private DrawingMode restoreMode;
	/**  Whether to force outline drawing. */
	private DrawingMode outlineForced;
	/** The view's enabled state. */
	private boolean enabled;
	/** The number of locks imposed on the view. */
	private int lockCount;
	/**
	 * getZoomSteps returns this array itself, so callers share it.
	 */
	private int zoomSteps[];
	/** Cached rendered graph image, if present. */
	private BufferedImage cachedImage;
	final Layout layout;

ViewTransform(Layout layout) {
	this.layout = layout;
	// Width -1 never equals a real overlay width, so the first resize check always counts as a
	// change.
	viewSize = new Dimension(-1, -1);
	viewBounds = new Rectangle();
	origin = new DPoint(0, 0);
	scale = layout.baseScale;
	zoomFactor = 1;
	transform = new Matrix44();
	inverseTransform = new Matrix44();
	scaleMatrix = new Matrix44();
	translateMatrix = new Matrix44();
	flipMatrix = new Matrix44();
	rotationMatrix = new Matrix44();
	axisAligned = true;
	drawingMode = DrawingMode.NORMAL;
	restoreMode = DrawingMode.NORMAL;
	outlineForced = DrawingMode.NORMAL;
	enabled = true;
	zoomSteps = new int[] { 120, 1920, 1, 1920, 4, 6, 1920, 4, 1920 };
	angle = new AngleAdapter(this, layout);
	scaleControl = new ScaleAdapter(this, layout);
	scrollControl = new ScrollAdapter(this, layout);
	// Zero vertical and -PI/2 horizontal is the pose rotateTo reports as axis aligned. It matches
	// the flip matrix built below.
	angle.setAngles(0, -Math.PI / 2, null);
	scaleMatrix.matrix[0][0] = scaleMatrix.matrix[1][1] =
		scaleMatrix.matrix[2][2] = scale;
	scaleMatrix.matrix[3][3] = 1.0;
	translateMatrix.matrix[0][0] = translateMatrix.matrix[1][1] =
		translateMatrix.matrix[2][2] = translateMatrix.matrix[3][3] = 1.0;
	// The flip starts as the identity, then y and z are negated.
	flipMatrix.setTo(translateMatrix);
	flipMatrix.matrix[1][1]
		= flipMatrix.matrix[2][2] = -1.0;
	// [1][2] is assigned first and [2][1] gets its negation, here 0.
	flipMatrix.matrix[2][1]
		= -(flipMatrix.matrix[1][2] = 0.0);

	rotationMatrix.setTo(translateMatrix);
	updateMatrices();
	}

/**
 * Turns a scroll position into a view origin, inverting setScroll. With scale 2, minX 10 and width
 * 100, scroll 0 gives origin 80. That puts graph x 10 at the view's right edge.
 */
public void panTo(double newXScrollPosition, double newYScrollPosition) {
	double xOffset = newXScrollPosition / scale;
	double yOffset = newYScrollPosition / scale;
	double xGraph = -xOffset - layout.minX, yGraph = -yOffset + layout.maxY;
	double xFrame = viewWidth, yFrame = viewHeight;
	double newXFrame = xGraph * scale + xFrame, newYFrame = yGraph * scale + yFrame;
	// The pan moves by the same amount as the origin.
	layout.panX -= (origin.x - newXFrame);
	layout.panY -= (origin.y - newYFrame);
	origin.x = newXFrame;
	origin.y = newYFrame;
	translateMatrix.matrix[0][3] = origin.x;
	translateMatrix.matrix[1][3] = origin.y;
	updateMatrices();
	// The cached image is rendered again, because the panel draws it instead of the graph.
	if(cachedImage != null) layout.renderCachedImage(this);
	view.repaint();
	}


/** Updates the complete and inverse transforms from the translation,
 *  scaling, flip and rotation matrices, and stores the current scale. */

public void updateMatrices() {
	// The factors are translation, scale, flip, rotation. The inverse is built from the same four
	// matrices.
	transform.set(	translateMatrix, scaleMatrix,
							flipMatrix,
							rotationMatrix);
	inverseTransform.setInverse
		(translateMatrix, scaleMatrix, flipMatrix, rotationMatrix);
	transform.scaleX = scale;
	transform.scaleY = scale;
	}

/** Called to notice whether the canvas's size has changed, and to
 *  adjust resultant bounds and origin if it has changed. */

private boolean resizeIfChanged() {
	// True only when the overlay size changed.
	boolean serialized = false;
	Dimension portSize = overlay.getSize();
	if(portSize.width != viewSize.width
		|| portSize.height != viewSize.height) {
		viewWidth = portSize.width;
		viewHeight = portSize.height;
		if(viewWidth < 0) viewWidth = 0;
		if(viewHeight < 0) viewHeight = 0;
		// A previous positive width means a real resize. Otherwise this is the first sizing.
		if(viewSize.width > 0) {
			// only add delta width/height to viewport pos
			//  to get average (ie, half) change in viewsize
			setScroll(
				origin.x + (portSize.width - viewSize.width) / 2.,
				origin.y + (portSize.height - viewSize.height) / 2.);
			}
		else if(fitToView) {
			// The first sizing with fitToView applies the stored anchor fractions.
			setAnchor(origin.x, origin.y, anchorScaleX, anchorScaleY);
			}
		else {
			// Centres the graph. The midpoint of minX and maxX lands at half the width. y uses +
			// because the flip negates y.
			setScroll(0.5 * (portSize.width - (layout.minX + layout.maxX) * scale),
						0.5 * (portSize.height + (layout.minY + layout.maxY) * scale));
			}
		// viewSize is updated only after scrolling, so setAnchor still sees the unsized width and
		// keeps its fractions.
		viewSize.width = portSize.width;
		viewSize.height = portSize.height;
		viewBounds.setSize(portSize);
		serialized = true;
		}
	return serialized;
	}

/**
 * Recomputes the scale from the stored zoom, so a changed base scale takes effect.
 */
private void reapplyZoom() {
	applyScale(zoomFactor);
	}


/** Sets the vertical and horizontal angle of view.
 *  @param vertical   the vertical rotation angle, in radians.
 * @param horizontal the horizontal rotation angle, in radians.  */

private void rotateTo(double vertical, double horizontal) {
	flipMatrix.matrix[1][1]
		= flipMatrix.matrix[2][2] = -Math.cos(horizontal + Math.PI/2);
	flipMatrix.matrix[2][1]
		= -(flipMatrix.matrix[1][2] = -Math.sin(horizontal + Math.PI/2));
	rotationMatrix.matrix[0][0]
		= rotationMatrix.matrix[1][1] = Math.cos(vertical);
	rotationMatrix.matrix[1][0]
		= -(rotationMatrix.matrix[0][1] = -Math.sin(vertical));
	updateMatrices();
	axisAligned = (Math.abs(vertical) < 1e-09
		&& Math.abs(horizontal + Math.PI / 2) < 1e-09);
	if(view != null) view.repaint();
	}


/** Scrolls to the given view point offset by fractions of the view size,
 *  and keeps those fractions while the view has not been sized yet.
 * @param panelX  the view x coordinate to anchor to.
 * @param panelY  the view y coordinate to anchor to.
 * @param panelX1 the fraction of the view width to add.
 * @param panelY1 the fraction of the view height to add. */

private void setAnchor
		(double panelX, double panelY, double panelX1, double panelY1) {
	// With width 400, a fraction of 0.5 adds 200 to panelX.
	setScroll
		(panelX + viewWidth * panelX1,
		 panelY + viewHeight * panelY1);
	// Before the first sizing, the fractions are kept for resizeIfChanged.
	if(viewSize.width <= 0) {
		anchorScaleX = panelX1;
		anchorScaleY = panelY1;
		}
	}

/** Updates the scroll control position to the specified view location. */

private void setScroll(double newX, double newY) {
	// Inverse of panTo: a view origin becomes a scroll position.
	double newXFrame = newX - viewWidth;
	double newYFrame = newY - viewHeight;

	double xFrame = -newXFrame;
	double yFrame = -newYFrame;
	double xOffset = xFrame - layout.minX * scale;
	double yOffset = yFrame + layout.maxY * scale;
	scrollControl.setPosition(xOffset, yOffset, null);
	}

/** Sets the drawing mode and adjusts the restoration mode
 * 	if appropriate. */

private void setDrawingMode(DrawingMode newDrawingMode) {
	// Only when no outline override is active does the restore mode follow the new mode.
	if(drawingMode == restoreMode) restoreMode = newDrawingMode;
	drawingMode = newDrawingMode;
	}

/** Sets the zoom of the graph in the view, relative to the base scale,
 *  keeping the center of the view in place. */

private void applyScale(double newZoom) {
	double oldScale = scale;
	zoomFactor = newZoom;
	scale = newZoom * layout.baseScale;
	scaleMatrix.matrix[0][0] = scaleMatrix.matrix[1][1] =
		scaleMatrix.matrix[2][2] = scale;
	updateMatrices();
	updateScrollSize();
	// Keeps the view centre fixed. With width 400 and origin 100, doubling the scale gives 200 -
	// 100 * 2 = 0.
	setScroll((viewSize.width / 2.0 - (viewSize.width / 2.0 - origin.x)
									* (scale / oldScale)),
	(viewSize.height / 2.0 - (viewSize.height / 2.0 - origin.y)
									* (scale / oldScale)));
	// update view
	if(view != null) view.repaint();
	}


/** Sets the locked state of the view.  Several nested locks may be
 *  granted; upon releasing the final lock, the drawing mode is restored. */

private void updateLock(boolean isLocked) {
	// Locks nest and must be released in pairs. A count at or below zero counts as unlocked.
	lockCount += (isLocked ? 1 : -1);
	if(lockCount > 0) {
		int numEdges = layout.graph.numberOfUniqueEdges();
		// With 80 nodes and 100 edges, the limit is 105, so outline drawing is used while locked.
		int arbitraryLimit = layout.graph.numberOfNodes() + numEdges / 4;
		if(arbitraryLimit > 100)
			restoreMode = DrawingMode.OUTLINE;
		}
	else { // unlocking
		restoreMode = drawingMode;
		}
	}

/** Sets forced outlining on or off, returning
 *  true if it was forced before.
 * 	@param forceOutline whether to force outlining */

private boolean setOutline(boolean forceOutline) {
	// Returns the previous forced state.
	boolean isAlreadyForced = (outlineForced == DrawingMode.OUTLINE);
	if(forceOutline)
		outlineForced = DrawingMode.OUTLINE;
	else
		outlineForced = DrawingMode.NORMAL;
	return isAlreadyForced;
	}

/** Updates the extents of the scrolling region given the new scale factor. */

private void updateScrollSize() {
	// The range is the scaled graph plus one view on each side, so the graph can scroll fully out
	// of either edge. A graph 300 wide at scale 2 in a 400 view gives 1400.
	double width = layout.graphWidth * scale + 2. * viewWidth;
	double height = layout.graphHeight * scale + 2. * viewHeight;
	scrollControl.setSize(width, height, viewWidth, viewHeight);
	// Re-applies the current origin within the new range.
	setScroll(origin.x, origin.y);
	}

/**
 * Each static accessor takes the view first and reaches its private state.
 */
static void adjustLock(ViewTransform victim, boolean isLocking)
	{ victim.updateLock(isLocking); }

static void rotate(ViewTransform victim, double vertical, double horizontal)
	{ victim.rotateTo(vertical, horizontal); }

static void setScaleOf(ViewTransform victim, double newZoom)
	{ victim.applyScale(newZoom); }

static void updateScrollSizeOf(ViewTransform victim)
	{ victim.updateScrollSize(); }

static Matrix44 getInverseTransform(ViewTransform victim)
	{ return victim.inverseTransform; }

static BufferedImage getCachedImage(ViewTransform victim)
	{ return victim.cachedImage; }

static JComponent getView(ViewTransform victim)
	{ return victim.view; }

static ScrollElement getScrollControl(ViewTransform victim)
	{ return victim.scrollControl; }

static double getScale(ViewTransform victim)
	{ return victim.scale; }

static int getViewWidth(ViewTransform victim)
	{ return victim.viewWidth; }

static int getViewHeight(ViewTransform victim)
	{ return victim.viewHeight; }

static AngleElement getAngle(ViewTransform victim)
	{ return victim.angle; }

static ScaleElement getScaleControl(ViewTransform victim)
	{ return victim.scaleControl; }

static JComponent setView(ViewTransform victim, JComponent nv)
	{ return victim.view = nv; }

static JComponent setOverlay(ViewTransform victim, JComponent nv)
	{ return victim.overlay = nv; }

static JComponent getOverlay(ViewTransform victim)
	{ return victim.overlay; }

static JComponent getContainer(ViewTransform victim)
	{ return victim.container; }

static boolean checkResize(ViewTransform victim)
	{ return victim.resizeIfChanged(); }

static JComponent setContainer(ViewTransform victim, JComponent nv)
	{ return victim.container = nv; }

static JComponent setCanvas(ViewTransform victim, JComponent nv)
	{ return victim.canvas = nv; }

static JComponent getCanvas(ViewTransform victim)
	{ return victim.canvas; }

static BufferedImage setCachedImage(ViewTransform victim, BufferedImage nv)
	{ return victim.cachedImage = nv; }

static Matrix44 getTransform(ViewTransform victim)
	{ return victim.transform; }

static Dimension getViewSize(ViewTransform victim)
	{ return victim.viewSize; }

static void setAnchorOf
	(ViewTransform victim, double x, double y, double ax, double ay)
	{ victim.setAnchor(x, y, ax, ay); }

static boolean setFitToView(ViewTransform victim, boolean nv)
	{ return victim.fitToView = nv; }

static void reapplyZoomOf(ViewTransform victim)
	{ victim.reapplyZoom(); }

static void setDrawingModeOf(ViewTransform victim, DrawingMode newDrawingMode)
	{ victim.setDrawingMode(newDrawingMode); }

static boolean setEnabled(ViewTransform victim, boolean nv)
	{ return victim.enabled = nv; }

static void setScrollOf(ViewTransform victim, double newX, double newY)
	{ victim.setScroll(newX, newY); }

static boolean isEnabled(ViewTransform victim)
	{ return victim.enabled; }

static Matrix44 getRotationMatrix(ViewTransform victim)
	{ return victim.rotationMatrix; }

static Matrix44 getFlipMatrix(ViewTransform victim)
	{ return victim.flipMatrix; }

static boolean isAxisAligned(ViewTransform victim)
	{ return victim.axisAligned; }

static DrawingMode getRestoreMode(ViewTransform victim)
	{ return victim.restoreMode; }

static DrawingMode getOutlineForced(ViewTransform victim)
	{ return victim.outlineForced; }

static int[] getZoomSteps(ViewTransform victim)
	{ return victim.zoomSteps; }

static boolean setOutlineForced(ViewTransform victim, boolean forceOutline)
	{ return victim.setOutline(forceOutline); }

}
