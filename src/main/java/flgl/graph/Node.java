package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import unnamed.AccessChecker;
import unnamed.ComponentUtil;

////////////////////////////////////////////////////////////////////////////////
//
// This class describes a light-weight node object.
//
// Subclasses define the node appearance by overriding 'drawNode'
// and 'edgeIntersection'.
//
////////////////////////////////////////////////////////////////////////////////

public class Node {

	//-------------------------------------------------
	// PUBLIC ENUMERATOR TYPES:
	//-------------------------------------------------

	//
	// This enumerator type is used for the definition
	// of the label position:
	//
	public static final int BELOW = 0;
	public static final int IN = 1;
	public static final int CENTER = 2;

	//
	// This interface describes global properties of nodes.
	//
	public static interface GlobalProperties {
		int getAllowedActions();
		boolean useAntialiasedText();
		boolean useDefaultLabel();
	}

	//
	// Allowed actions of user interaction.
	// These numbers can be OR'ed.
	//
	public static final int RESIZE	    = 1;
	public static final int RESCALE	    = 2;
	public static final int MOVE	    = 4;
	public static final int DELETE	    = 8;
	public static final int EDIT_LABEL  = 16;
	public static final int ALL	    = 31;

	//-------------------------------------------------
	// PROTECTED CLASS VARIABLES:
	//-------------------------------------------------

	//
	// This variable holds the global set of properties
	// used when nodes are constructed without
	// explicitly giving properties.
	//
	// It is created on first use.
	//
	static private GlobalProperties defaultProperties = null;

	//
	// The default color is used as a foreground or text color in
	// all cases where no color is defined explicitly.
	//
	// This variable should be accessed through the
	// static access methods only!
	//
	static private Color defaultColor;
	
	//
	// Bit flags of the node state value stored in the gml structure.
	//
	private final static int HIDDEN_FLAG	    = 1;
	private final static int DUMMY_FLAG	    = 2;

	//-------------------------------------------------
	// PROTECTED INSTANCE VARIABLES:
	//-------------------------------------------------

	//
	// The data object is not used by the node class directly.
	//
	public Object		data;

	//
	// This variable stores the user definitions of the label font:
	// style flags OR'ed into the label font, one entry per label line.
	//
	// If this variable is null, no font effects are applied at all.
	//
	public int[]		labelFontProperties;

	//-------------------------------------------------
	// PRIVATE INSTANCE VARIABLES:
	//-------------------------------------------------

	//
	// The properties can only be set in the constructor.
	// From now on, these data can only be accessed.
	//
	private GlobalProperties	properties;

	//
	// The children list.  Its not part of the gml file.
	//
	private IntSet			children;

	//
	// Basic appearance attributes:
	//
	private Font			font;
	private Color			background;
	private Color			foreground;
	private Color			textColor;

	//
	// The node bounding box.
	// This box is centered at the x/y/z position.
	//
	private double			posX, posY, posZ;
	private DPoint3			savedPosition;

	private DDimension3		savedBoundingBox;

	private double			width, height, depth;

	//
	// If the 'hidden' value is true, this node is hidden by the user.
	//
	// If the 'temporarilyHidden' value is true, this node is currently
	// hidden for a while.
	//
	private boolean hidden, temporarilyHidden;

	//
	// The label is stored as an array of lines.
	//
	private String[]		labelLines;

	//
	// Label properties:
	//
	private int			labelPosition;
	private int			hMargin = 5;
	private int			vMargin = 5;

	//
	// If the 'dummy' value is true, this node is a dummy node.
	// Edges are attached to the center of a dummy node.
	//
	private boolean			dummy;

	//
	// The numeric node identity corresponding to index in the
	// node array of a graph.  Its initialized to be -1, the
	// insertion index must be determined when the node is
	// inserted in a graph.
	//
	private int			index;

	//
	// This 'id' is the old gml identification number used for backward
	// compatibility.
	//
	// It is written to the gml structure and printed in the label
	// if no label is given.
	//
	private int			nodeId;
	private boolean			hasId;

	//
	// This variable saves the node action constraints (called 'privileges':
	// the respective node methods are executed only if allowed):
	//
	private int			allowedActions;

	//-------------------------------------------------
	// PUBLIC CLASS METHODS:
	//-------------------------------------------------

	//
	// This function returns the common default color.
	//
	static public Color getDefaultColor() {
		return defaultColor;
	}

	//
	// This function initializes the default color used
	// if no foreground color is defined explicitly.
	//
	// The default color is the outline color of the argument.
	//
	static public void initColors(Color defaultLabelColor) {
		defaultColor = OutlineColor.outlineColor(defaultLabelColor);
	}

	//
	// This function sets the default color used
	// if no foreground color is defined explicitly.
	//
	// It is better to call 'initColors' since this
	// function finds contrast color by itself.
	//
	static public void setDefaultColor(Color defaultLabelColor) {
		defaultColor = defaultLabelColor;
	}

	//-------------------------------------------------
	// CONSTRUCTORS:
	//-------------------------------------------------

	//
	// The simple constructor only allocates memory to the node.
	//
	// All attributes must be filled with settings methods from outside.
	//
	// A dummy node gets an empty bounding box.
	//
	public Node(boolean dummy, GlobalProperties properties) {

		this(properties);

		this.dummy = dummy;

		if(dummy) {
			height = 0.0;
			width = 0.0;
		}
	}

	//
	// This constructor only allocates memory to the node.
	// All other attributes must be filled with settings methods from outside.
	//
	// The node inherits the specified properties or assumes the default
	// properties, if 'properties' are null.
	//
	public Node(GlobalProperties properties) {

		//
		// Save the properties:
		//
		if(properties == null) {
			if(defaultProperties == null)
				defaultProperties = new NodeGlobalProperties();

			this.properties = defaultProperties;
		}
		else {
			this.properties = properties;
		}

		posX = 0.0;
		posY = 0.0;
		posZ = 0.0;

		width	= 1.0;
		height	= 1.0;
		depth	= 0.0;

		labelLines	= new String[0];

		dummy = false;

		hasId = false;

		allowedActions = (this.properties).getAllowedActions();

		//
		// Index is the graph index of the node and gets here an invalid
		// value, since nodes must first be inserted in a graph to get
		// a graph index.
		//
		index	= -1;

		//
		// A new node has no children, we store them as an
		// integer set ('children' variable).
		//
		children = new IntSet();
	}

	//
	// Here, the values may be taken from a GML file.
	//
	// The old id is read from the file for backward compatibility.
	//
	// The node inherits the specified properties or assumes the default
	// properties, if 'properties' are null.
	//
	// Attributes missing in the gml structure keep their default values.
	//
	public Node(GMLObject node, GlobalProperties properties) {

		this(properties);

		GMLObject gmlobject, gmlsubobject;

		if((gmlobject = node.getGMLSubObject(STRINGS[11], 3, false)) != null) {

			if((gmlsubobject = gmlobject.getGMLSubObject(STRINGS[12], 3, false)) != null) {

				//
				// Get absolute coordinates of node center:
				//
				Double d;

				if((d = (Double)gmlsubobject.getValue("", 1)) != null)
					posX= d.doubleValue();

				if((d = (Double)gmlsubobject.getValue("", 1)) != null)
					posY = d.doubleValue();

				if((d = (Double)gmlsubobject.getValue("", 1)) != null)
					posZ = d.doubleValue();

				//
				// Colors, if specified.
				//
				Integer i;

				if((i = (Integer)gmlobject.getValue(STRINGS[0], 0)) != null)
					background = new Color(i.intValue());

				if((i = (Integer)gmlobject.getValue(STRINGS[6], 0)) != null)
					foreground = new Color(i.intValue());

				if((i = (Integer)gmlobject.getValue(STRINGS[24], 0)) != null)
					textColor = new Color(i.intValue());
			}

			Double d;
			if((d = (Double)gmlobject.getValue(STRINGS[23], 1)) != null)
				width = d.doubleValue();

			if((d = (Double)gmlobject.getValue(STRINGS[31], 1)) != null)
				height = d.doubleValue();

			if((d = (Double)gmlobject.getValue(STRINGS[20], 1)) != null)
				depth = d.doubleValue();
		}

		//
		// Look for node label:
		//
		String s;
		if((s = (String)node.getValue(STRINGS[32], 2)) != null)
			setLabel(s);

		//
		// Get the possible list of label font properties:
		//
		Integer i;
		List intlist = new ArrayList();
		gmlobject = node.getGMLSubObject(STRINGS[22], 3, false);
		if(gmlobject != null)
			for(Object item : (List)gmlobject.getValue()) {
				Object value = ((GMLObject)item).getValue();
				if(value instanceof Integer)
					intlist.add((Integer)value);
			}

		if(intlist.size() > 0) {
			labelFontProperties = new int[intlist.size()];
			for(int j = 0; j < intlist.size(); j++)
				labelFontProperties[j] = ((Integer)intlist.get(j)).intValue();
		}

		//
		// Look for node id:
		//
		if((i = (Integer)node.getValue(STRINGS[19], 0)) != null) {
			hasId = true;
			nodeId = i.intValue();	// save node in old format
		}

		//
		// Look for the node state flags:
		//
		if((i = (Integer)node.getValue(STRINGS[29], 0)) != null) {
			int ii = i.intValue();
			dummy = ((ii & DUMMY_FLAG) != 0);
			hidden = ((ii & HIDDEN_FLAG) != 0);
		}

		//
		// Look for the label position configuration:
		//
		if((s = (String)node.getValue(STRINGS[33], 2)) != null) {
			if(s.length() > 0) {
				if(s.charAt(0)=='i' || s.charAt(0)=='I')
					labelPosition = IN;
				else if(s.charAt(0)=='c' || s.charAt(0)=='C')
					labelPosition = CENTER;
			}
			else
				labelPosition = BELOW;
		}
	}

	//-------------------------------------------------
	// PUBLIC METHODS:
	//-------------------------------------------------

	//
	// The following method allows to specify additional possible actions
	// for this node:
	//
	// Note: must have as argument one of the constants MOVE, RESIZE etc.!
	//
	public void allowActions(int actions) {
		allowedActions = allowedActions | actions;
	}

	//
	// Tests whether the given actions are allowed.
	//
	public boolean areAllowed(int actions) {
		return (allowedActions & actions) == actions;
	}

	//
	// Removes the given index from the children set.
	//
	public void clearChild(int position) {
		children.removeElement(position);
	}

	//
	// Return true if this node is a dummy node.
	//
	public boolean isDummyNode() {
		return dummy;
	}

	//
	// This method copies all attributes from the
	// given node to this node.
	//
	public void copyAttributes(Node node) {

		//
		// Get attributes from copy node:
		//
		posX		= node.posX;
		posY		= node.posY;
		posZ		= node.posZ;

		width		= node.width;
		height		= node.height;
		depth		= node.depth;

		dummy		= node.dummy;
		hidden		= node.hidden;

		font		= node.font;
		background	= node.background;
		foreground	= node.foreground;
		textColor	= node.textColor;


		int count = node.labelLines.length;
		labelLines	= new String[count];
		System.arraycopy(node.labelLines, 0, labelLines, 0, count);

		labelPosition	= node.labelPosition;

		labelFontProperties = node.labelFontProperties;
	}

	//
	// This method copies the node (generated by the call) and returns
	// a reference to the node copy.
	//
	// The children are not copied, the new node is not related
	// to an existing graph (its index is -1).
	//
	public Node copyNode() {

		Node node = new Node(properties);

		node.copyAttributes(this);

		return node;
	}

	//
	// Disallow some actions for this node:
	//
	public void disallowActions(int actions) {
		allowedActions = allowedActions & (ALL - actions);
	}

	//
	// This is a general drawing method.
	//
	// The node is drawn at its position transformed by the matrix,
	// the label is drawn unless the drawing mode is OUTLINE.
	//
	public void draw(Graphics2D graphics, Matrix44 matrix, DrawingMode mode) {

		double f = matrix.scaleX;
		double g = matrix.scaleY;

		//
		// Check possible increase of bounds, if text is drawn inside the box.
		//
		scaleBounds(matrix, graphics);

		//
		// Transform reference point.
		//
		DPoint3 point = new DPoint3(posX, posY, posZ);
		point.transform(matrix);

		//
		// 'leftX' and 'upperY' represent the upper left corner, 'width'
		// and 'height are already scaled.
		//
		double leftX  = point.x - f*width/2;
		double upperY = point.y - g*height/2;

		f *= width;
		g *= height;

		drawNode(graphics, leftX, upperY, f, g, mode);

		//
		// The label is drawn with its center around the middle of the
		// outlines box.
		//
		if(mode != DrawingMode.OUTLINE) {

			Font prevfont = graphics.getFont();

			drawLabel(graphics,
				  leftX, upperY, f, g,
				  matrix, mode);

			//
			// Reset previous font (from any side effects of 'drawLabel').
			//
			graphics.setFont(prevfont);
		}
	}

	//
	// This method draws only the label (see 'draw' method accordingly).
	//
	// The first two arguments represent the top-left corner,
	// the third and forth argument represent the nodes width and height.
	//
	// To increase reuse by subclasses, the coordinates are already
	// scaled, so we are not allowed to scale them again (see the
	// arguments 'leftX' and 'upperY').
	//
	public void drawLabel(Graphics2D graphics,
		double leftX, double upperY, double width, double height,
		Matrix44 matrix, DrawingMode mode) {

		//
		// Check if we must draw an id as default label:
		//
		if(properties.useDefaultLabel() == false && labelLines.length == 0)
			return;

		//
		// First, we determine the center of the nodes box.
		//
		double midX = leftX + width/2;
		double midY = upperY + height/2;

		int x = (int)midX;
		int y = (int)midY;

		int h = (int)height;
		if(h < 1)
			h = 1;

		//
		// Finally, draw the label:
		//
		graphics.setColor(getTextColor(mode));

		Object oldAliasing =
		    graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    properties.useAntialiasedText() ?
		    RenderingHints.VALUE_ANTIALIAS_ON :
		    RenderingHints.VALUE_ANTIALIAS_OFF);

		//
		// First, we retrieve the space the label needs.
		//
		DDimension size = measureLabel(graphics, matrix);

		//
		// Set label X position (same for all label lines):
		//
		double textX = x - size.width/2;

		//
		// Note that drawString works with the baseline position!
		//
		Font font = matrix.scaledFont(getFont());

		//
		// Default style stores the basic node style.
		//
		int style = font.getStyle();

		//
		// Current style is the style currently used for drawing.
		//
		int currentStyle = 0;

		//
		// The first label line may use an extra font style:
		//
		if(labelFontProperties != null	&&
			labelFontProperties.length > 0) {
			currentStyle = style | labelFontProperties[0];
			font = AccessChecker.deriveFont(font, currentStyle);
		}

		FontMetrics metrics = graphics.getFontMetrics(font);

		//
		// The Y position of the first line depends on the
		// label position.
		//
		double textY;
		if(labelPosition != BELOW) {
			if(labelLines.length > 0)
				textY = y - size.height/2 + metrics.getHeight();
			else
				textY = y + metrics.getHeight()/2.0;

			//
			// Start at the lowest line, e.g. at the
			// text baseline:
			//
			textY -= metrics.getDescent();
		}
		else {
			//
			// Displace text baseline below the node:
			//
			textY = y + h/2.0 + metrics.getAscent() + 1;
		}

		//
		// Set the current font for all node labels:
		//
		graphics.setFont(font);

		if(labelLines.length == 0) {
			//
			// If no labels are given, we use the node id
			// as default label:
			//
			graphics.drawString(STRINGS[18] + nodeId, (int)textX, (int)textY);
		}
		else {
			//
			// Draw the label lines:
			//
			for(int i=0; i < labelLines.length; i++) {

				if(labelFontProperties != null) {
					int s = style;

					if(labelFontProperties.length > i)
						s = s | labelFontProperties[i];

					if(s != currentStyle) {
						currentStyle = s;
						font = AccessChecker.deriveFont(font, currentStyle);
						graphics.setFont(font);
					}
				}

				graphics.drawString(labelLines[i], (int)textX, (int)textY);
				textY += metrics.getHeight();
			}
		}

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAliasing);
	}

	//
	// This method must be overwritten to define the node appearance.
	//
	// The first two arguments represent the top-left corner,
	// the third and forth argument represent the nodes width and height.
	//
	// To increase reuse by subclasses, the coordinates are already
	// scaled, so we are not allowed to scale them again (see the
	// arguments 'leftX' and 'upperY').
	//
	public void drawNode(Graphics2D graphics,
		    	     double leftX, double upperY,
			     double width, double height,
			     DrawingMode mode) {
	}

	//
	// This method returns the point where an edge meets the node.
	//
	// The base implementation returns the given corner position;
	// subclasses override it for their node shapes.
	//
	public DPoint3 edgeIntersection(DPoint3	edgeStartPoint,
				        Graphics    gdk,
				        double	x,
				        double	y,
				        double	z,
				        double	width,
				        double	height,
				        boolean forceMidIntersection,
				        Matrix44 matrix,
				        DrawingMode mode) {

		return new DPoint3(x, y, z);
	}

	//
	// Returns the first index of the children set.
	//
	public int firstChild() {
		return children.first();
	}

	//
	// This method fits the node size to the label dimensions.
	//
	public DDimension fitToLabel(double textwidth, double textheight) {
		return new DDimension(textwidth, textheight);
	}

	//
	// This function returns the currently allowed node actions.
	//
	public int getAllowedActions() {
		return allowedActions;
	}

	//
	// Returns the background color.
	//
	public Color getBackground(DrawingMode mode) {
		return background;
	}

	//
	// Returns the width and height of the node (a copy is returned).
	//
	public DDimension getBoundingBox() {
		return new DDimension(width, height);
	}

	//
	// Sets 'd' to the current node dimension.
	//
	public void getBoundingBox(DDimension d) {
		d.setTo(width, height);
	}

	//
	// Returns the width, height and depth of the node (a copy is returned).
	//
	public DDimension3 getBoundingBox3() {
		return new DDimension3(width, height, depth);
	}

	//
	// Sets 'd' to the current node dimension.
	//
	public void getBoundingBox3(DDimension3 d) {
		d.setTo(width, height, depth);
	}

	//
	// Return a copy of the children list.
	//
	public IntSet getChildren() {
		return new IntSet(children);
	}

	//
	// Return the depth of the node.
	//
	public double getDepth() {
		return depth;
	}

	//
	// Get the font of this node (label).
	//
	public Font getFont() {

		if(font == null) {
			Font uifont = UIManager.getFont(STRINGS[9]);
			if(uifont == null)
				return
				    new Font(STRINGS[4],Font.PLAIN,12);
			else
				return uifont.deriveFont(12.0f);
		}

		return font;
	}

	//
	// Returns the foreground color.
	//
	public Color getForeground(DrawingMode mode) {

		//
		// Use global (default) color if 'color' is null:
		//
		if(foreground == null)
			return defaultColor;

		return foreground;
	}

	//
	// Returns the height of the node.
	//
	public double getHeight() {
		return height;
	}

	//
	// This method returns the horizontal margin for the node label
	// in case the label is drawn inside the node.
	//
	public int getHMargin() {
		return hMargin;
	}

	//
	// Get the old id.
	//
	public int getId() {
		return nodeId;
	}

	//
	// Get the old id object.
	//
	// If the node has no field id, null is returned.
	//
	public Integer getIdObject() {
		return hasId? nodeId : null;
	}

	//
	// This function returns the node index.
	//
	public int getIndex() {
		return index;
	}

	//
	// Returns the label lines joined by '\n' (an empty string if
	// there is no label).
	//
	public String getLabel() {

		if(labelLines.length > 0) {
			int l = 0;
			for(int i=0; i < labelLines.length; i++)
				l += labelLines[i].length()+2;

			StringBuilder text = new StringBuilder(l);
			for(int i=0; i < labelLines.length; i++) {
				text.append(labelLines[i]);
				if(i < labelLines.length-1)
					text.append("\n");
			}

			return text.toString();
		}

		return "";
	}

	//
	// Get the label font properties:
	//
	public int[] getLabelFontProperties() {
		return labelFontProperties == null? null :
		    (int[])labelFontProperties.clone();
	}

	//
	// Returns the label position.
	//
	public int getLabelPosition() {
		return labelPosition;
	}

	//
	// Returns the center position (a copy is returned).
	//
	public DPoint getPosition() {
		return new DPoint(posX, posY);
	}

	//
	// Sets 'p' to the current node center.
	//
	public void getPosition(DPoint p) {
		p.move(posX, posY);
	}

	//
	// Returns the center position (a copy is returned).
	//
	public DPoint3 getPosition3() {
		return new DPoint3(posX, posY, posZ);
	}

	//
	// Sets 'p' to the current node center.
	//
	public void getPosition3(DPoint3 p) {
		p.move(posX, posY, posZ);
	}

	//
	// A method for obtaining the label color.
	//
	// If none is assigned explicitly, we take the contrast color
	// of the background color if the label is not below the node.
	// Otherwise, we take the default label color.
	//
	public Color getTextColor(DrawingMode mode) {
		//
		// Return text color explicitly assigned by user,
		// if it exists.
		//
		if(textColor != null)
			return textColor;

		//
		// Return contrast color of background, if it exists
		// AND if we have a label in node.
		//
		if(background != null && labelPosition != BELOW)
			return OutlineColor.outlineColor(background);

		//
		// Take default label color:
		//
		return defaultColor;
	}

	//
	// This method returns the vertical margin for the node label
	// in case the label is drawn inside the node.
	//
	public int getVMargin() {
		return vMargin;
	}

	//
	// Returns the width of the node bounding box.
	//
	public double getWidth() {
		return width;
	}

	//
	// Returns the x position of the node center.
	//
	public double getX() {
		return posX;
	}

	//
	// Returns the y position of the node center.
	//
	public double getY() {
		return posY;
	}

	//
	// This function returns the node depth value.
	//
	public double getZ() {
		return posZ;
	}

	//
	// Returns true if the argument index is a child index.
	//
	public boolean hasChild(int position) {
		return children.isElement(position);
	}

	//
	// Returns true if the index of the given node is a child index.
	//
	public boolean hasChild(Node node) {
		return children.isElement(node.index);
	}

	//
	// Returns true IF THE BOUNDING BOX INTERSECTS THE
	// SPECIFIED INTERVAL.
	//
	public boolean intersects(DPoint3 min,
				  DPoint3 max) {

		double dist = width/2.0;

		//
		// Check x bounding box limits:
		//
		if(posX + dist < min.x ||
		   posX - dist > max.x) {
			return false;
		}

		dist = height/2.0;

		//
		// Check y bounding box limits:
		//
		if(posY + dist < min.y ||
		   posY - dist > max.y) {
			return false;
		}

		return true;
	}

	//
	// Returns true IF THE BOUNDING BOX INTERSECTS THE
	// SPECIFIED INTERVAL.
	//
	public boolean intersects(DPoint3 min,
				  DPoint3 max,
				  Matrix44 m) {

		DPoint3 point = new DPoint3(posX, posY, posZ);
		point.transform(m);

		double d = m.scaleX;
		double f = m.scaleY;

		double dist = d * width/2.0;

		//
		// Check x bounding box limits:
		//
		if(point.x + dist < min.x ||
		   point.x - dist > max.x) {
			return false;
		}

		dist = f * height/2.0;

		//
		// Check y bounding box limits:
		//
		if(point.y + dist < min.y ||
		   point.y - dist > max.y) {
			return false;
		}

		return true;
	}

	//
	// Returns the intersection of the node border with the given
	// straight line to the given point (see 'edgeIntersection').
	//
	public DPoint3 intersectWithLineTo(DPoint3 endPoint,
			boolean pointOutsideNode,
			Matrix44 matrix,
			Graphics2D graphics, DrawingMode mode) {

		//
		// Transform reference point:
		//
		DPoint3 point = new DPoint3(posX, posY, posZ);
		point.transform(matrix);

		double f = matrix.scaleX;
		double g = matrix.scaleY;

		//
		// 'leftX' and 'upperY' represent the old left upper
		// corner.
		//
		double leftX  = point.x - f*width/2;
		double upperY = point.y - g*height/2;
		double z = point.z;

		f *= width;
		g *= height;

		//
		// Dummy nodes are connected at their center.
		//
		if(dummy)
			return new DPoint3(leftX + f/2, upperY + g/2, z);

		//
		// Note that the 'matrix' argument is not allowed to be
		// altered in the following method invocation!
		//
		if(graphics != null)
			scaleBounds(matrix, graphics);

		//
		// Compute intersection:
		//
		return edgeIntersection(endPoint, graphics, leftX, upperY, z,
					f, g, pointOutsideNode, matrix, mode);
	}

	//
	// Returns true if the node is hidden.
	//
	public boolean isHidden() {
		return hidden;
	}

	//
	// Returns true if the node is temporarily hidden.
	//
	public boolean isTemporarilyHidden() {
		return temporarilyHidden;
	}

	//
	// Returns true if the node is neither hidden nor
	// temporarily hidden.
	//
	public boolean isVisible() {
		return !hidden && !temporarilyHidden;
	}

	//
	// This function changes the center of the node by the given values.
	//
	public void move(double dx, double dy) {
		posX += dx;
		posY += dy;
	}

	//
	// Returns the next index of the children set.
	//
	public int nextChild() {
		return children.next();
	}

	//
	// This function returns the number of children.
	//
	public int numberOfChildren() {
		return children.numberOfElements();
	}

	//
	// Save the current state of the node before resize.
	//
	public void saveState() {
		savedPosition = new DPoint3(posX, posY, posZ);
		savedBoundingBox = new DDimension3(width, height, depth);
	}

	//
	// Scales the bounding box saved by 'saveState'.
	//
	public void scale(double f, double g, double h) {

		if(savedBoundingBox == null)
			return;

		//
		// Compute new bounding box size:
		//
		width = f*savedBoundingBox.width;
		height = g*savedBoundingBox.height;
		depth = h*savedBoundingBox.depth;
	}

	//
	// If the label is drawn inside the node, the node bounds
	// are fitted to the label size plus the margins.
	//
	public void scaleBounds(Matrix44 matrix, Graphics2D graphics) {

		if(labelPosition != IN)
			return;

		if(graphics == null)
			return;

		//
		// Use the same scaling settings as in 'draw':
		//
		double f = matrix.scaleX;
		double g = matrix.scaleY;

		Object oldAliasing =
		    graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    properties.useAntialiasedText() ?
		    RenderingHints.VALUE_ANTIALIAS_ON :
		    RenderingHints.VALUE_ANTIALIAS_OFF);

		//
		// First, we retrieve the space the label needs.
		//
		DDimension size = measureLabel(graphics, matrix);

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAliasing);


		//
		// Fit node bounds to label size:
		//
		size = fitToLabel(size.width, size.height);

		//
		// Now, we compute the real size containing the
		// margin values.
		//
		// Note that the real size must be increased
		// according to the (actual) scaling parameters.
		//
		size.width += 2*hMargin*f;
		size.height += 2*vMargin*g;

		//
		// Finally, we must scale back the size to
		// obtain the new bounds independent of actual
		// scaling parameters:
		//
		width = size.width/f;
		height = size.height/g;
	}

	//
	// Returns the next child index after the given one.
	//
	public int searchNextChild(int position) {
		return children.searchNext(position);
	}

	//
	// This function sets the currently allowed node actions.
	// This all should be specified explicitly: existant actions
	// are not augmented.
	//
	public void setAllowedActions(int actions) {
		allowedActions = actions;
	}

	//
	// Sets the background color.
	//
	public void setBackground(Color color) {
		background = color;
	}

	//
	// Set the node extension, center must be the same as for given box.
	//
	public void setBoundingBox(DDimension d) {
		width = d.width;
		height = d.height;
	}

	//
	// Set the node extension including depth, center must be the same
	// as for the given box.
	//
	public void setBoundingBox(DDimension3 d) {
		width = d.width;
		height = d.height;
		depth = d.depth;
	}

	//
	// A bounding box for the node.
	//
	// The width and height must be given as arguments.
	//
	public void setBoundingBox(double w, double h) {
		width = w;
		height = h;
	}

	//
	// A bounding box for the node (with depth value).
	//
	// The width, height and depth must be given as arguments.
	//
	public void setBoundingBox(double w, double h, double d) {
		width = w;
		height = h;
		depth = d;
	}

	//
	// Adds the given index to the children set.
	//
	public void setChild(int edgeIndex) {
		children.includeElement(edgeIndex);
	}

	//
	// Sets the depth.
	//
	public void setDepth(double d) {
		depth = d;
	}

	//
	// Sets the node label font.
	//
	public void setFont(Font f) {
		font = f;
	}

	//
	// Sets the foreground color.
	//
	public void setForeground(Color color) {
		foreground = color;
	}

	//
	// Initializes the most important attributes with the respective
	// gml descriptions.
	//
	public void setGMLvalues(GMLObject node) {
		setGMLvalues(node, false);
	}

	//
	// Initializes the most important attributes with the respective
	// gml descriptions.
	//
	// If 'saveGeometry' is true, only the state flags, the position
	// and the id are written to the GML object.
	//
	public void setGMLvalues(GMLObject node, boolean saveGeometry) {

		//
		// Store Node specific properties:
		//
		node.setValue(STRINGS[30], 0,
			      (dummy? DUMMY_FLAG : 0) |
			      (hidden ? HIDDEN_FLAG : 0));

		if(!saveGeometry) {
			//
			// Store label position:
			//
			if(labelPosition == IN)
				node.setValue(STRINGS[14], 2, STRINGS[15]);
			else if(labelPosition == CENTER)
				node.setValue(STRINGS[33], 2, STRINGS[10]);
			else
				node.setValue(STRINGS[33], 2, STRINGS[28]);

			//
			// Write Node size:
			//
			node.setValue(STRINGS[8], 1, depth);
			node.setValue(STRINGS[2], 1, height);
			node.setValue(STRINGS[17], 1, width);
		}

		//
		// Write Node coordinates:
		//
		node.setValue(STRINGS[16], 1, posZ);
		node.setValue(STRINGS[26], 1, posY);
		node.setValue(STRINGS[25], 1, posX);

		//
		// Write colors, if defined:
		//
		if(!saveGeometry) {
			if(background != null)
				node.setValue(STRINGS[13], 0, background.getRGB());

			if(foreground != null)
				node.setValue(STRINGS[3], 0, foreground.getRGB());

			if(textColor != null)
				node.setValue(STRINGS[7], 0, textColor.getRGB());

			//
			// Write label:
			//
			node.setValue(STRINGS[21], 2, getLabel());

			//
			// Write label properties, if defined:
			//
			if(labelFontProperties != null  &&
			   labelFontProperties.length > 0) {
				GMLObject gmlobject =
				    new GMLObject(STRINGS[27],
				    3);

				node.addObjectToEnd(gmlobject);

				for(int i=0; i < labelFontProperties.length; i++)
					gmlobject.addObjectToEnd(
					    new GMLObject(Integer.toString(labelFontProperties[i]),
					    0));
			}
		}

		//
		// Write node id:
		//
		node.setValue(STRINGS[1], 0, nodeId);
	}

	//
	// Sets the height.
	//
	public void setHeight(double h) {
		height = h;
	}

	//
	// Sets or clears the hidden flag.
	//
	public void setHidden(boolean flag) {
		hidden = flag;
	}

	//
	// This method sets the horizontal margin for the node label
	// in case the label is drawn inside the node.
	//
	public void setHMargin(int hMargin) {
		this.hMargin = hMargin;
	}

	//
	// Sets the graph wide id for the node.
	//
	public void setID(int newId) {
		hasId = true;
		nodeId = newId;
	}

	//
	// Sets the node label to the string given.
	// The string may be separated into several lines.
	//
	public void setLabel(String str) {

		//
		// First, we count the number of lines:
		//
		int i, j, n = 0, l = str.length();
		for(i=0; i < l; i++)
			if(str.charAt(i) == '\n')
				n++;

		if(l > 0)
			n++;

		labelLines = new String[n];

		if(l == 0)
			return;

		//
		// Now, i represents the lines index:
		//
		j = 0;
		i = 0;

		for(int k=0; k <= l; k++) {
			if(k == l || str.charAt(k) == '\n') {
				char[] line = new char[k-j];
				int ind = 0;
				for(int h=j; h < k; h++)
					line[ind++] = str.charAt(h);

				labelLines[i++] = new String(line, 0, ind);

				j = k+1;
			}
		}

		//
		// Make sure the last line is never null.
		//
		if(labelLines[n-1] == null)
			labelLines[n-1] = "";
	}

	//
	// Set the label font properties:
	//
	public void setLabelFontProperties(int[] labelFontProperties) {
		this.labelFontProperties = labelFontProperties == null? null :
		    (int[]) labelFontProperties.clone();
	}

	//
	// Sets the label position.
	//
	public void setLabelPosition(int position) {
		labelPosition = position;
	}

	//
	// Set the node position.
	//
	public void setPosition(double x, double y) {
		posX = x;
		posY = y;
	}

	//
	// Set the node position.
	//
	public void setPosition(double x, double y, double z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	//
	// Set the node position from a position object.
	//
	public void setPosition(DPoint p) {
		posX = p.x;
		posY = p.y;
	}

	//
	// Set the node position from a position object.
	//
	public void setPosition(DPoint3 p) {
		posX = p.x;
		posY = p.y;
		posZ = p.z;
	}

	//
	// Sets or clears the temporarilyHidden flag.
	//
	public void setTemporarilyHidden(boolean flag) {
		temporarilyHidden = flag;
	}

	//
	// Sets the text color.
	//
	public void setTextColor(Color color) {
		textColor = color;
	}

	//
	// This method sets the vertical margin for the node label
	// in case the label is drawn inside the node.
	//
	public void setVMargin(int vMargin) {
		this.vMargin = vMargin;
	}

	//
	// Sets the width.
	//
	public void setWidth(double w) {
		width = w;
	}

	//
	// Sets the x position of the node center.
	//
	public void setX(double x) {
		posX = x;
	}

	//
	// Sets the y position of the node center.
	//
	public void setY(double y) {
		posY = y;
	}

	//
	// This function sets the node depth value.
	//
	public void setZ(double z) {
		posZ = z;
	}

	//
	// The slide method moves the node according to mouse motion.
	// Compared to the 'move' method, the given mouse offset is given
	// in device coordinates.
	//
	public void slide(Matrix44 swm, Matrix44 ws, int x, int y) {

		//
		// No slide move is possible without a saved state:
		//
		if(savedPosition == null)
			return;

		//
		// Get saved position in device coordinates:
		//
		DPoint3 point = new DPoint3(savedPosition);
		point.transform(ws);
		point.x += x;
		point.y += y;

		point.transform(swm);

		posX = point.x;
		posY = point.y;
		posZ = point.z;
	}

	//-------------------------------------------------
	// PRIVATE METHODS:
	//-------------------------------------------------

	//
	// Measure label length.
	//
	private DDimension measureLabel(Graphics gdk, Matrix44 matrix) {

		DDimension size;

		Font font = matrix.scaledFont(getFont());

		FontMetrics metrics =
		    gdk.getFontMetrics(font);

		double textwidth, textheight;
		int currentStyle = 0;
		if(labelLines.length > 0) {

			textheight = 0;
			textwidth = 0;

			for(int i=0; i < labelLines.length; i++) {
				if(labelFontProperties != null) {
					int s = 0;

					if(labelFontProperties.length > i)
						s = labelFontProperties[i];

					if(s != currentStyle) {
						currentStyle = s;

						font = AccessChecker.deriveFont(font, currentStyle);

						metrics = gdk.getFontMetrics(font);
					}
				}
				textheight += metrics.getHeight();

				textwidth = Math.max(textwidth,
				    ComponentUtil.
				    getStringWidth(labelLines[i],
				    metrics, gdk));
			}
		}
		else {
			textheight = metrics.getHeight();
			textwidth = ComponentUtil.
			    getStringWidth(STRINGS[5] + nodeId,
			    metrics, gdk);
		}

		size = new DDimension(textwidth, textheight);

		return size;
	}

	//
	// Sets the index value.
	//
	// This is only allowed to be set within the graph framework
	// including all classes of this package!
	//
	void setIndex(int ind) {
		index = ind;
	}

	private static final String [] STRINGS;
	static {
		//
		// Decode the packed string table:
		//
		String[] decoded = new String[34];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 7;
		int pos = -1;
		outer:
		while(true) {
			int key = 108;
			pos++;
			String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
			int stage = -1;
			while(true) {
				String value = decodeString(key, decodeChars(chunk));
				switch(stage) {
				case 0:
					decoded[count++] = value;
					if((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					STRINGS = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = 5;
					pos = -1;
					break;
				}
				key = 43;
				pos++;
				chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
				stage = 0;
			}
		}
	}

	static private char[] decodeChars(String str) {

		char[] array = str.toCharArray();
		if(array.length == 1)
			array[0] = (char)((int)array[0] ^ 0x3f);

		return array;
	}

	static private String decodeString(int key, char[] array) {

		for(int i=0; i < array.length; i++) {
			int mask;
			switch(i % 7) {
			case 0: mask = 0x3b; break;
			case 1: mask = 0x70; break;
			case 2: mask = 0x6c; break;
			case 3: mask = 0x01; break;
			case 4: mask = 0x71; break;
			case 5: mask = 0x04; break;
			default: mask = 0x3f; break;
			}
			array[i] ^= (key ^ mask);
		}

		return new String(array).intern();
	}

}

//
// EOF
//
