package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.UIManager;

/**
 * A line between two nodes.  The endpoints can be nodes or
 * just locations; different arrowhead types are supported.  An edge
 * can include a list of bends (points which the edge passes through).
 *
 */
public class Edge implements Cloneable {
   
    //~ Static fields/initializers ---------------------------------------------

    /**
     * Global editing properties of the edge - controls which actions can be done
     * to the edge using the mouse.
     */
    public static interface GlobalProperties {
        public int getAllowedActions();
    }

    
    /**
     * Value used in the allowedActions mask - the edge can be deleted
     */
    static public final int DELETE = 0x01;


    /**
     * Value used in the allowedActions mask - a bend can be added to the edge
     */
    static public final int ADD_BEND = 0x02;


    /**
     * Value used in the allowedActions mask - the head of the edge can be moved
     */
    static public final int MOVE_HEAD = 0x04;


    /**
     * Value used in the allowedActions mask - the tail of the edge can be moved
     */
    static public final int MOVE_TAIL = 0x08;


    /**
     * Value used in the allowedActions mask - a bend can be deleted
     */
    static public final int DELETE_BEND = 0x10;


    /**
     * Value used in the allowedActions mask - a bend can be moved
     */
    static public final int MOVE_BEND = 0x20;

    static public final int ALL = DELETE | ADD_BEND | MOVE_HEAD | MOVE_TAIL | DELETE_BEND | MOVE_BEND;


    /**
     * Terminator type - filled triangular arrow
     */
    static public final int SOLID_ARROW = 0;
    
    
    /**
     * Terminator type - arrow with a notched base
     */
    static public final int ARROW = 1;


    /**
     * Terminator type - hollow arrow
     */
    static public final int EMPTY_ARROW = 2;

    
    /**
     * Terminator type - no arrow
     */
    static public final int NONE = 3;
    
    
    /**
     * Line style - solid line
     */
    static public final int LS_SOLID = 0;
    
    
    /**
     * Line style - dotted line
     */
    static public final int LS_DOTTED = 1;

    
    /**
     * Properties to be applied to edges which do not have custom properties.
     */
    static private GlobalProperties defaultProperties;

    
    /**
     * Line used for temporary calculations
     */
    static private Line2D.Double scratchLine;

    
    /**
     * Default edge color
     */
    static private Color outlineColor;

    
    private static final int DEFAULT_FLAG = 0x01;

    
    private final static String[] strings;

    
    /**
     * Initializes the static strings
     */
    static {
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            int key = 125;
            pos++;
            String chunk = source.substring(pos, Math.min(pos + chunkLength, sourceLength));
            int stage = -1;
            while (true) {
                String value = decodeChars(key, unpackChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(pos);
                            break;
                        }
                        strings = decoded;

                        // non-string initialization
                        scratchLine = new Line2D.Double();
                        outlineColor = Color.BLACK;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 22;
                pos++;
                chunk = source.substring(pos, Math.min(pos + chunkLength, sourceLength));
                stage = 0;
            }
        }
    }


    //~ Instance fields --------------------------------------------------------

    private GlobalProperties properties;

    /**
     * Reference to head node; null if the the end of the
     * edge is a point instead.
     */
    private Node head;

    /**
     * Reference to tail node; null if the the end of the
     * edge is a point instead.
     */
    private Node tail;

    /**
     * Terminator type for the head of edge
     */
    private int headTerminator = NONE;

    /**
     * Terminator type for the tail of edge
     */
    private int tailTerminator = NONE;

    /**
     * Line style - LS_SOLID or LS_DOTTED
     */
    private int lineStyle = LS_SOLID;

    /**
     * Array of points where the edge passes through
     */
    private DPoint3[] bends;

    /**
     * Storage area used in mouse operations to save the previous state of the
     * bends.
     */
    private DPoint3[] savedBends;

    /**
     * Edge label
     */
    private String label;

    /**
     * Indicator of whether the edge is bidirectional (has same
     * arrow at both ends)
     */
    private boolean bidirectional;

    /**
     * Font used for the edge label
     */
    private Font font;
    
    /**
     * Flag which indicates if display of the edge is turned off.
     */
    private boolean hidden;

    /**
     * Flag which indicates if the edge is temporarily non-displayed.
     */
    private boolean temporarilyHidden;

    // defines which actions can be performed
    private int allowedActions;

    
    //~ Constructors -----------------------------------------------------------

    
    /**
     * Creates a new edge.
     *
     * @param unused ignored
     * @param tail the tail node
     * @param head the head node
     * @param bends initial list of bends (may be empty or null)
     * @param properties Set of edge properties to be applied (may be null)
     */
    public Edge(Node tail, Node head, DPoint3[] bends, boolean unused,
                GlobalProperties properties) {
        this(tail, head, bends, properties);
    }

    
    /**
     * Creates a new edge.
     *
     * @param tail the tail node
     * @param head the head node
     * @param bends initial list of bends (may be empty or null)
     * @param properties Set of edge properties to be applied (may be null)
     */
    public Edge(Node tail, Node head, DPoint3[] bends, GlobalProperties properties) {
        if (properties == null) {

            // Make sure there is always a full set of properties
            if (defaultProperties == null) {
                defaultProperties = new EdgeGlobalProperties();
            }

            this.properties = defaultProperties;
        } else {
            this.properties = properties;
        }
        
        allowedActions = this.properties.getAllowedActions();
        this.head = head;
        this.tail = tail;
        this.bends = (bends == null) ? new DPoint3[0] : ((DPoint3[]) bends.clone());

        label = "";
    }

    
    /**
     * Creates a new edge.
     *
     * @param tail the tail node
     * @param head the head node
     * @param bends initial list of bends (may be empty or null)
     * @param label edge label
     * @param properties Set of edge properties to be applied (may be null)
     */
    public Edge(Node tail, Node head, DPoint3[] bends, String label,
                GlobalProperties properties) {
        this(tail, head, bends, properties);
        this.label = label;
    }
    
    
    /**
     * Creates a new edge.
     *
     * @param tail the tail node
     * @param head the head node
     * @param properties Set of edge properties to be applied (may be null)
     */
    public Edge(Node tail, Node head, GlobalProperties properties) {
        if (properties == null) {

            // Make sure there is always a full set of properties
            if (defaultProperties == null) {
                defaultProperties = new EdgeGlobalProperties();
            }

            this.properties = defaultProperties;
        } else {
            this.properties = properties;
        }
        
        allowedActions = this.properties.getAllowedActions();
        this.head = head;
        this.tail = tail;
        label = null;
        bends = new DPoint3[0];
    }

    
    /**
     * Creates a new edge from its GML description.
     *
     * @param tail the tail node
     * @param head the head node
     * @param graphOb GML object describing the edge
     * @param properties Set of edge properties to be applied (may be null)
     */
    public Edge(Node tail, Node head, GMLObject graphOb,
                GlobalProperties properties) {
        this(tail, head, (DPoint3[]) null, properties);

        String[] strs = strings;

        GMLObject     edgeGraphics =
            graphOb.getGMLSubObject(strs[10], 3, false);
        Integer       val;
        
        if (edgeGraphics != null) {
            if ((val = (Integer) edgeGraphics.getValue(strs[16],
                                                       0)) != null)
                lineStyle = val.intValue();

            if ((val = (Integer) edgeGraphics.getValue(strs[6],
                                                       0)) != null)
                bidirectional = (val.intValue() != 0);

            if ((val = (Integer) edgeGraphics.getValue(strs[19],
                                                       0)) != null)
                headTerminator = val.intValue();
            if ((val = (Integer) edgeGraphics.getValue(strs[11],
                                                       0)) != null)
                tailTerminator = val.intValue();

            int allocBends = 10;
            int numBends = 0;
            DPoint3[] bendList = new DPoint3[allocBends];
            
            GMLObject bendOb =
                (GMLObject) edgeGraphics.getGMLSubObject(strs[5],
                                                         3,
                                                         false);

            while (bendOb != null) {
                Double x = (Double) bendOb.getValue("", 1);
                Double y = (Double) bendOb.getValue("", 1);
                Double z = (Double) bendOb.getValue("", 1);

                if ((x != null) && (y != null)) {
                    if (numBends >= allocBends) {
                        allocBends = 2 * numBends;

                        DPoint3[] temp = new DPoint3[allocBends];
                        System.arraycopy(bendList, 0, temp, 0, numBends);
                        bendList = temp;
                    }

                    bendList[numBends] = new DPoint3(x.doubleValue(),
                                                     y.doubleValue(), 0.0);
                    if (z != null)
                        bendList[numBends++].z = z;
                    else
                        bendList[numBends++].z = 0.0;
                }

                bendOb = (GMLObject) edgeGraphics.getNextGMLSubObject();
            }

            bends = new DPoint3[numBends];
            System.arraycopy(bendList, 0, bends, 0, numBends);
        }

        String s;
        
        if ((s = (String) graphOb.getValue(strs[4],
                                           2)) != null)
            label = s;
        
        if ((val = (Integer) graphOb.getValue(strs[0],
                                              0)) != null)
            hidden = (val.intValue() & DEFAULT_FLAG) != 0;
    }

    
    /**
     * Creates an edge.
     *
     * @param tail the tail node
     * @param head the head node
     * @param tailTerminator tail terminator type
     * @param headTerminator head terminator type
     */
    public Edge(Node tail, Node head, int tailTerminator, int headTerminator,
                GlobalProperties properties) {
        this(tail, head, properties);
        this.headTerminator = headTerminator;
        this.tailTerminator = tailTerminator;
    }

    
    /**
     * Creates an edge.
     *
     * @param tail the tail node
     * @param head the head node
     * @param tailTerminator tail terminator type
     * @param headTerminator head terminator type
     * @param lineStyle the initial line style
     */
    public Edge(Node tail, Node head, int tailTerminator, int headTerminator,
                int lineStyle, GlobalProperties properties) {
        this(tail, head, properties);
        this.headTerminator = headTerminator;
        this.tailTerminator = tailTerminator;
        this.lineStyle = lineStyle;
    }


    //~ Methods ----------------------------------------------------------------


    /**
     * Sets the base colors used for drawing all edges.
     *
     * @param c The foreground color
     */
    public static void initColors(Color c)
    {
        outlineColor = OutlineColor.outlineColor(c);
    }
    
    
    private static void drawSegment(Graphics2D g, double x0, double y0, double x1, double y1) {
        if ((x0 < x1) || ((x0 == x1) && (y0 < y1)))
            scratchLine.setLine(x0, y0, x1, y1);
        else
            scratchLine.setLine(x1, y1, x0, y0);
        
        g.draw(scratchLine);
       }

    
    /**
     * Adds a new bend
     *
     * @param bend the absolute x, y position of the new bend
     */
    public void addBend(DPoint3 bend) {
        DPoint3[] newBends = new DPoint3[bends.length + 1];

        if (tail == null) {
            System.arraycopy(bends, 0, newBends, 1, bends.length);
            newBends[0] = new DPoint3(bend);
        } else {
            System.arraycopy(bends, 0, newBends, 0, bends.length);
            newBends[bends.length] = new DPoint3(bend);
        }

        bends = newBends;
    }


    /**
     * Allows the specified edit actions to be performed on the edge.
     *
     * @param actions OR'ed together ints e.g. (DELETE | ADD_BEND)
     */
    public void allowActions(int actions) {
        allowedActions |= actions;
    }

    
    /**
     * Returns true if an integer mask 'actions' (as described by
     * DELETE, ADD_BEND, etc.) is one the allowed set.
     */
    public boolean areAllowed(int action) 
    {
        return ((allowedActions & action) == action);
    }
    
    
    /**
     * Make a copy of the edge (but not of scratch information).
     *
     * @param tail the tail node
     * @param head the head node
     */
    public Edge copyEdge(Node tail, Node head) {
        Edge edge = copyEdge(tail, head, null);
        DPoint3[] bends = this.bends;

        edge.bends = new DPoint3[bends.length];

        for (int i = 0; i < bends.length; i++)
            edge.bends[i] = new DPoint3(bends[i]);

        return edge;
    }

    
    /**
     * Make a copy of the edge (but not of scratch information), and new bends.
     *
     * @param tail the tail node
     * @param head the head node
     * @param newBends the new bends of the edge (may be empty)
     */
    public Edge copyEdge(Node tail, Node head, DPoint3[] newBends) {
        Edge edge = null;

        try {
            edge = (Edge) clone();
            edge.properties = properties;

            edge.tail = tail;
            edge.head = head;
            edge.bends = (newBends == null) ? new DPoint3[0] : ((DPoint3[]) newBends.clone());
        } catch (CloneNotSupportedException e) {}

        return edge;
    }

    
    /**
     * Disallows the specified edit actions to be performed on this edge.
     *
     * @param actions OR'ed together ints e.g. (DELETE | ADD_BEND)
     */
    public void disallowActions(int actions) {
        allowedActions &= (ALL - actions);
    }

    
    public void draw(Graphics2D g, Matrix44 matrix, boolean createArcs,
                     DrawingMode drawingMode, boolean drawVectors) {
        int numBends = bends.length;

        if (((head == null) || (tail == null)) && (numBends == 0))  // don't draw missing edges
            return;

        BasicStroke baseStroke = (BasicStroke) g.getStroke();
        int baseWidth = (int) baseStroke.getLineWidth();

        g.setColor(getColor(drawingMode));

        // Far points of the end segments: the node positions, or the
        // first and last bends.
        DPoint3 segStart = null;
        DPoint3 segEnd = null;

        if (numBends == 0) {
            if (head != null)
                segStart = head.getPosition3();

            if (tail != null)
                segEnd = tail.getPosition3();
        } else {
            segStart = new DPoint3(bends[0]);
            segEnd = new DPoint3(bends[numBends - 1]);
        }

        if (segStart != null)
            segStart.transform(matrix);

        if (segEnd != null)
            segEnd.transform(matrix);


        // Find the point at which the edge meets the tail and head nodes
        DPoint3 start = null;
        DPoint3 end = null;

        if (tail != null) {
            start = tail.intersectWithLineTo(segStart, createArcs, matrix, g,
                                             drawingMode);

            start.fit(baseWidth);
        }

        if (head != null) {
            end = head.intersectWithLineTo(segEnd, createArcs, matrix, g,
                                           drawingMode);

            end.fit(baseWidth);
        }

        if ((head == tail) && (numBends == 0) && (end != null)
                && (start != null)) {
            end.x = start.x + 1.0;
            end.y = start.y;
        }


        // Draw both the head end of the edge and the tail end of the
        // edge (a 2nd head arrow for bidirectional edges) at the end points.

        // End points of the bases of the arrowheads
        DPoint3 tailBase = new DPoint3();
        DPoint3 headBase = new DPoint3();

        // Nudge the far point when it coincides with the end point so
        // the arrow has a direction.
        if ((end != null) && (segEnd != null)) {
            segEnd.fit(baseWidth);

            if (((int) segEnd.x == (int) end.x)
                    && ((int) segEnd.y == (int) end.y)) {
                segEnd.x -= 10.0;
            }

            drawArrow(g, segEnd, end, headTerminator, headBase, matrix,
                      drawVectors, baseWidth);
        }

        if (segStart != null)
            segStart.fit(baseWidth);

        if ((start != null) && (segStart != null)) {
            if (((int) segStart.x == (int) start.x)
                    && ((int) segStart.y == (int) start.y)) {
                segStart.x -= 10.0;
            }

            drawArrow(g, segStart, start,
                      (bidirectional) ? headTerminator : tailTerminator,
                      tailBase, matrix, drawVectors, baseWidth);
        }

        // End points of the line pieces we actually want to draw - go
        // from the base of the left arrow to the base of the right arrow

        BasicStroke sav = null;

        if (lineStyle == LS_DOTTED) {
            sav = baseStroke;

            float[] pat = new float[2];
            pat[0] = 3.0f * (float)baseWidth;
            pat[1] = 3.0f * (float)baseWidth;
            g.setStroke(new BasicStroke(baseWidth, baseStroke.getEndCap(),
                                        baseStroke.getLineJoin(), baseStroke.getMiterLimit(),
                                        pat, 0.0f));
        }

        if (numBends == 0) {  // jump straight from tail to head

            if ((start != null) && (end != null)){
                drawSegment(g, tailBase.x, tailBase.y, headBase.x, headBase.y);
            }
        } else {

            // Draw segment from tail to first bend 
            DPoint3 bendEnd = new DPoint3(bends[0]);
            bendEnd.transform(matrix);
            bendEnd.fit(baseWidth);

            if (start != null) {
                drawSegment(g, tailBase.x, tailBase.y, bendEnd.x, bendEnd.y);
            }

            DPoint3 bendStart = new DPoint3();
            
            for (int i = 1; i < numBends; i++) {
                bendStart.move(bendEnd);
                bendEnd.move(bends[i]);
                bendEnd.transform(matrix);
                bendEnd.fit(baseWidth);
                drawSegment(g, bendStart.x, bendStart.y, bendEnd.x, bendEnd.y);
            }

            if (end != null) {
                drawSegment(g, bendEnd.x, bendEnd.y, headBase.x, headBase.y);
            }
        }

        if (sav != null)
            g.setStroke(sav);

        if ((drawingMode != DrawingMode.OUTLINE)
                && (label != null) && (label.length() > 0) && (end != null)
                && (start != null)) {
            g.setColor(getLabelColor());

            DPoint3 p = (numBends == 0) ? (new DPoint3(end))
                                        : (new DPoint3(segStart));

            if ((Double.compare(start.x, p.x) == 0)
                    && (Double.compare(start.y, p.y) == 0)) {
                p.x += 1.0;
            }

            double centerX = (start.x + p.x) / 2.0;
            double centerY = (start.y + p.y) / 2.0;
            double angle = Math.atan2(-(p.y - start.y), p.x - start.x);

            drawLabel(label, angle, (int) centerX, (int) centerY, g, matrix);
        }
    }

    
    /**
     * Draw arrow pointing at (x, y).  That is, the arrow itself
     * is plotted around the point given in 'end'.
     *
     * @param g Graphics object to be used
     * @param start     the far point of the segment leading to the arrow
     * @param end       the tip of the arrow
     * @param arrowType terminator type (SOLID_ARROW, ARROW, EMPTY_ARROW, NONE)
     * @param base      point in which to return pos of base of arrowhead
     * @param matrix    Matrix for converting (before drawing)
     * @param arcPaths  true to draw an enlarged arrowhead
     * @param lineWidth the width of the edge line
     */
    public void drawArrow(Graphics2D g, DPoint3 start, DPoint3 end,
                          int arrowType, DPoint3 base, Matrix44 matrix,
                          boolean arcPaths, int lineWidth) {
        float x = (float) end.x;
        float y = (float) end.y;
        float dx = (float) start.x - x;
        float dy = (float) start.y - y;
        float length = (float) Math.sqrt((dx * dx) + (dy * dy));

        if (arrowType == NONE) {
            base.move(x + ((((lineWidth / 2.0f) / length) * dx)), y
                     + ((((lineWidth / 2.0f) / length) * dy)), base.z);

            return;  // don't draw anything - only set "base" point
        } else
            base.move(x, y, base.z);

        g.setFont(matrix.scaledFont(getFont()));

        float arrowHeight = (float) Math.ceil((0.55
                                               * g.getFontMetrics().getHeight()) + 0.5);

        if (arcPaths)
            arrowHeight = (float) Math.ceil(arrowHeight * 1.5);

        if ((lineWidth & 01) == 1)
            arrowHeight -= 0.5;

        // scale the width by the aspect ratio of the matrix
        float arrowWidth = (float) (arrowHeight * matrix.scaleX / matrix.scaleY);

        float x0 = x + (arrowWidth / length) * dx;
        float y0 = y + (arrowHeight / length) * dy;

        // "base" is where the edge segment should CONNECT TO the arrowhead. 
        if ((arrowType == EMPTY_ARROW) || (arrowType == SOLID_ARROW))
            base.move(x0, y0, 0.0);

        // corners of the base of the arrowhead
        float leftX = (float) (x0 + (((arrowWidth * 0.57735) / length) * dy));
        float leftY = (float) (y0 - (((arrowHeight * 0.57735) / length) * dx));
        float rightX = (float) (x0 - (((arrowWidth * 0.57735) / length) * dy));
        float rightY = (float) (y0 + (((arrowHeight * 0.57735) / length) * dx));


        if (arrowType == SOLID_ARROW) {
            GeneralPath myGP = new GeneralPath();

            myGP.moveTo(rightX, rightY);
            myGP.lineTo(x, y);
            myGP.lineTo(leftX, leftY);
            myGP.closePath();
            g.fill(myGP);

            return;
        }

        float      aax = x + ((2.0f * lineWidth) / length) * dx;
        float      aay = y + ((2.0f * lineWidth) / length) * dy;
        float axx;  // x of the base of the inner triangle
        float ayy;  // y of the base of the inner triangle

        if (arrowType == EMPTY_ARROW) {
            axx = x + ((arrowWidth - lineWidth) / length) * dx;
            ayy = y + ((arrowHeight - lineWidth) / length) * dy;
        } else {
            axx = x + (arrowWidth / length) * dx;
            ayy = y + (arrowHeight / length) * dy;
            base.move(aax, aay, 0.0);
        }

        float leftX2;
        float leftY2;
        float rightY2;
        float rightX2;
        float arrowWidth2;

        if (arrowType == EMPTY_ARROW)
            arrowWidth2 = arrowWidth - (3.0f*lineWidth);
        else
            arrowWidth2 = arrowWidth - (2.0f*lineWidth);

        rightX2 = (float) (axx + (((arrowWidth2 * 0.57735) / length) * dy));
        rightY2 = (float) (ayy - (((arrowWidth2 * 0.57735) / length) * dx));
        leftX2 = (float) (axx - (((arrowWidth2 * 0.57735) / length) * dy));
        leftY2 = (float) (ayy + (((arrowWidth2 * 0.57735) / length) * dx));

        if (arrowType == ARROW) {
            GeneralPath myGP = new GeneralPath();

            myGP.moveTo(rightX, rightY);
            myGP.lineTo(x, y);
            myGP.lineTo(leftX, leftY);
            myGP.lineTo(rightX2, rightY2);
            myGP.lineTo(aax, aay);
            myGP.lineTo(leftX2, leftY2);
            myGP.closePath();
            g.fill(myGP);
        } else if (arrowType == EMPTY_ARROW) {
            GeneralPath myGP = new GeneralPath();

            myGP.moveTo(rightX, rightY);
            myGP.lineTo(x, y);
            myGP.lineTo(leftX, leftY);
            myGP.closePath();
            myGP.moveTo(leftX2, leftY2);
            myGP.lineTo(rightX2, rightY2);
            myGP.lineTo(aax, aay);
            myGP.closePath();
            g.fill(myGP);
        }
    }

    
    /**
     * Draw label for an edge.
     *
     * @param label  String to be drawn
     * @param angle  direction of the edge in radians
     * @param ax     x of the label center
     * @param ay     y of the label center
     * @param g      Graphics object to be used(matrix is assumed set already)
     * @param matrix Matrix for converting (before drawing) from object to
     *               screen space.
     */
    public void drawLabel(String label, double angle, int ax, int ay,
                          Graphics2D g, Matrix44 matrix) {
        g.setFont(matrix.scaledFont(getFont()));

        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(label);
        int height = fm.getHeight();

        if ((width == 0) || (height == 0))
            return;

        AffineTransform at = g.getTransform();
        g.translate(ax, ay);

        // Fix angle to normal for text orientation
        double angout = angle;

        if (angout > (Math.PI / 2.0)) {
            angout -= Math.PI;
        } else if (angout < (-Math.PI / 2.0)) {
            angout += Math.PI;
        }

        g.rotate(-angout);
        g.drawString(label, (-width / 2.0f), -fm.getDescent());
        g.setTransform(at);
    }

    
    /**
     * Returns a mask of the edit actions that are allowed on the edge.
     */
    public int getAllowedActions() {
        return allowedActions;
    }

    
    /**
     * Get the position of the ith bend in the edge
     *
     * @param pt   point to return bend position in.
     * @param num  index in array of node (base zero).
     */
    public void getBend(DPoint3 pt, int num) {
        pt.move(bends[num]);
    }

    
    /**
     * Get the position of the ith bend in the edge
     *
     * @param num  index in array of node (base zero).
     */
    public DPoint3 getBend(int num) {
        return new DPoint3(bends[num]);
    }

    
    /**
     * Returns true if the edge is bidirectional
     */
    public boolean getBidirectional() {
        return bidirectional;
    }

    
    /**
     * Gets the color used to draw the edge using a specified drawing mode.
     *
     * @param drawingMode the mode
     */
    public Color getColor(DrawingMode drawingMode) {
        return outlineColor;
    }

    
    /**
     * Get the position in absolute coordinates at which the arc
     * ends.
     *
     * @param point     the point the line to the node comes from
     * @param arcPath   true iff using "Vectors" (i.e. arc)
     * @param matrix    the matrix for converting from object to screen space
     * @param renderArg null before node painting, the graphics object after.
     * @param mode      indicates the drawing/output mode
     */
    public DPoint3 getEndPoint(DPoint3 point, boolean arcPath, Matrix44 matrix,
                               Graphics2D renderArg, DrawingMode mode) {
        if (head == null) {
            if (bends.length > 0) {
                DPoint3 temp = new DPoint3(bends[bends.length - 1]);

                temp.transform(matrix);

                return temp;
            } else {
                return tail.intersectWithLineTo(point, arcPath, matrix,
                                                renderArg, mode);
            }
        }

        if (bends.length > 0) {
            DPoint3 temp = new DPoint3(bends[0]);

            temp.transform(matrix);

            return temp;
        } else {
            return head.intersectWithLineTo(point, arcPath, matrix, renderArg,
                                            mode);
        }
    }

    
    /**
     * Sets 'into' and 'outof' to be the locations of the two ends of the
     * arc.
     */
    public void getEndPoints(DPoint3 into, DPoint3 outof, Matrix44 matrix,
                             boolean arcPath, int arrowSize) {
        DPoint3 p1;
        DPoint3 p2;
        int numBends = bends.length;

        if (numBends == 0) {
            p1 = head.getPosition3();
            p2 = tail.getPosition3();
        } else {
            p1 = getBend(0);
            p2 = getBend(numBends - 1);
        }

        p1.transform(matrix);
        p1.fit(arrowSize);

        p2.transform(matrix);
        p2.fit(arrowSize);

        outof.move(tail.intersectWithLineTo(p1, arcPath, matrix, null,
                                            DrawingMode.OUTLINE));
        into.move(head.intersectWithLineTo(p2, arcPath, matrix, null,
                                           DrawingMode.OUTLINE));
    }

    
    /**
     * Returns the edge label font.
     */
    public Font getFont() {
        if (font == null) {
            String[] strs = strings;
            Font f = UIManager.getFont(strs[15]);

            if (f == null) {
                return new Font(strs[17],
                                Font.PLAIN, 12);
            }

            return f.deriveFont(12.0f);
        }

        return font;
    }

    
    /**
     * Returns a reference to the head node of the edge
     * (or null if the edge does not end on a node).
     */
    public Node getHead() {
        return head;
    }

    
    /**
     * Returns an int which defines how the head of the edge
     * is drawn (NONE, EMPTY_ARROW, SOLID_ARROW).
     */
    public int getHeadTerminator() {
        return headTerminator;
    }

    
    /**
     * Returns a reference to the label of the edge.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the color used to draw the edge label.
     */
    public Color getLabelColor() {
        return outlineColor;
    }

    
    /**
     * Returns an int which defines how line of edge is drawn
     * (LS_SOLID, LS_DOTTED).
     */
    public int getLineStyle() {
        return lineStyle;
    }

    
    /**
     * Get the number of bends in the edge.
     */
    public int getNumBends() {
        return bends.length;
    }

    
    /**
     * Returns a reference to the tail node of the edge
     * (or null if the edge does not start at a node).
     */
    public Node getTail() {
        return tail;
    }

    
    /**
     * Returns an int which defines how the tail of the edge
     * is drawn (NONE, EMPTY_ARROW, SOLID_ARROW).
     */
    public int getTailTerminator() {
        return tailTerminator;
    }


    /**
     * Inserts a new bend at position 'num' in the edge
     *
     * @param x, y, z     the position of the new bend
     * @param num  position in array of node (base zero).
     */
    public void insertBend(final double x, final double y, final double z, int num) {
        DPoint3[] newBends = new DPoint3[bends.length + 1];

        if (num > 0)
            System.arraycopy(bends, 0, newBends, 0, num);

        if (num < bends.length)
            System.arraycopy(bends, num, newBends, num + 1, bends.length - num);

        newBends[num] = new DPoint3(x, y, z);
        bends = newBends;
    }

    
    /**
     * Returns true if the edge crosses the box indicated by
     * min to max.
     *
     * @param renderArg the graphics context if any
     * @param min       minimum point of the region
     * @param max       maximum point of the region
     * @param matrix    matrix used to display the object
     */
    public boolean intersects(Graphics2D renderArg, boolean arcPath, DPoint3 min,
                              DPoint3 max, Matrix44 matrix) {
        int numBends = bends.length;
        DPoint3 p1 = null;
        DPoint3 p2 = null;

        if (tail != null) {
            p1 = tail.getPosition3();
            p1.transform(matrix);
        }

        if (head != null) {
            p2 = head.getPosition3();
            p2.transform(matrix);
        }

        if (((p1 == null) || (p2 == null)) && (numBends == 0))
            return false;

        DPoint3 max2 = new DPoint3(max);
        DPoint3 min2 = new DPoint3(min);

        if ((headTerminator != NONE) || (tailTerminator != NONE)) {
            double margin = getFont().getSize() * matrix.scaleY * 0.55 + 0.5;

            if (arcPath)
                margin *= 1.6;

            min2.x -= margin;
            min2.y -= margin;
            max2.x += margin;
            max2.y += margin;
        }

        if (numBends == 0)
            return segmentIntersects(min2, max2, p1, p2);

        DPoint3 pt = new DPoint3(bends[0]);

        pt.transform(matrix);

        if (p1 != null)
            if (segmentIntersects(min2, max2, p1, pt))
                return true;

        DPoint3 pt2 = new DPoint3();

        for (int i = 0; i < (numBends - 1); i++) {
            pt2.move(pt);
            pt.move(bends[i + 1]);
            pt.transform(matrix);

            if (segmentIntersects(min2, max2, pt2, pt))
                return true;
        }

        if (p2 != null)
            return segmentIntersects(min2, max2, p2, pt);

        return false;
    }

    
    /**
     * Returns true if the edge crosses the box indicated by
     * min to max <strong>in the XY plane (i.e. screen view)</strong>.
     *
     * @param renderArg the graphics context if any
     * @param min       minimum point of the region
     * @param max       maximum point of the region
     * @param matrix    used to display the object
     */
    public boolean intersectsXYPlane(Graphics2D renderArg, boolean arcPath,
                                     DPoint3 min, DPoint3 max, Matrix44 matrix) {
        int numBends = bends.length;
        DPoint3 p1 = null;
        DPoint3 p2 = null;

        if (tail != null) {
            p1 = tail.getPosition3();
        }

        if (head != null) {
            p2 = head.getPosition3();
        }

        if (((p1 == null) || (p2 == null)) && (numBends == 0))
            return false;

        DPoint3 max2 = new DPoint3(max);
        DPoint3 min2 = new DPoint3(min);

        if ((headTerminator != NONE) || (tailTerminator != NONE)) {
            double margin = getFont().getSize() * matrix.scaleY * 0.55 + 0.5;

            if (arcPath)
                margin *= 1.6;

            min2.x -= margin;
            min2.y -= margin;
            max2.x += margin;
            max2.y += margin;
        }

        if (numBends == 0)
            return segmentIntersects(min2, max2, p1, p2);

        if (p1 != null)  // null for dummy ("orphan") edges
            if (segmentIntersects(min2, max2, p1, bends[0]))
                return true;

        for (int i = 0; i < (numBends - 1); i++) {
            if (segmentIntersects(min2, max2, bends[i], bends[i + 1]))
                return true;
        }

        if (p2 != null)  // null for dummy ("orphan") edges
            return segmentIntersects(min2, max2, p2, bends[numBends - 1]);

        return false;
    }

    
    /**
     * Checks to see whether the edge is hidden.
     */
    public boolean isHidden() {
        return hidden;
    }
    
    
    /**
     * Returns whether or not the edge is temporarily hidden
     */
    public boolean isTemporarilyHidden() {
        return temporarilyHidden;
    }

    
    /**
     * Tests whether the edge is currently visible (i.e. is not
     * hidden, not temporarily hidden, and whose endpoints are
     * both visible).
     */
    public boolean isVisible() {
        if ((head == null) || (tail == null)) {
            return true;  // always draw a dummy ("orphan") edge
        }

        return !hidden && !temporarilyHidden && head.isVisible()
                && tail.isVisible();
    }

    
    /**
     * Move the edge by <dx,dy>.
     *
     * @param dx  value to be added to x coordinates.
     * @param dy  value to be added to y coordinates.
     */
    public void move(double dx, double dy) {
        for (DPoint3 bend : bends) {
            bend.x += dx;
            bend.y += dy;
        }
    }

    
    /**
     * Remove all of the bends in an edge.
     */
    public void removeAllBends() {
        bends = new DPoint3[0];
    }

    
    /**
     * Removes a bend in the edge from the end of the edge
     * which is not connected to a node.
     */
    public void removeBend() {
        if (tail == null) {
            removeBend(0);
        } else {
            removeBend(bends.length - 1);
        }
    }

    
    /**
     * Removes the specified bend
     *
     * @param num index of bend to delete
     */
    public void removeBend(int num) {
        DPoint3[] newBends = new DPoint3[bends.length - 1];

        if (num > 0)
            System.arraycopy(bends, 0, newBends, 0, num);

        if (num < (bends.length - 1))
            System.arraycopy(bends, num + 1, newBends, num,
                             bends.length - num - 1);

        bends = newBends;
    }

    
    /**
     * Make a copy of the edge with the head and tail switched
     * and with the list of bends reversed.
     */
    public Edge reverseEdge() {
        int numBends = bends.length;
        DPoint3[] newBends = new DPoint3[numBends];

        for (int i = 0; i < numBends; i++)
            newBends[i] = new DPoint3(bends[numBends - 1 - i]);

        return copyEdge(head, tail, newBends);
    }

    
    /**
     * Saves the state (bends) of the edge for later rollback or slide.
     */
    public void saveState() {
        savedBends = new DPoint3[bends.length];

        for (int i = 0; i < bends.length; i++)
            savedBends[i] = new DPoint3(bends[i]);
    }

    
    /**
     * Sets a mask that defines which actions can be performed on the edge.
     *
     * @param allowedActions OR'ed together ints e.g. (DELETE | ADD_BEND)
     */
    public void setAllowedActions(int allowedActions) {
        this.allowedActions = allowedActions;
    }

    
    /**
     * Moves an existing bend
     *
     * @param num index in array of node (base zero).
     * @param x, y, z the new absolute position of bend #num.
     */
    public void setBend(int num, double x, double y, double z) {
        bends[num].move(x,y,z);
    }

    
    /**
     * Moves an existing bend
     *
     * @param num  index in array of node (base zero).
     * @param pt   the new absolute position of bend #num.
     */
    public void setBend(int num, DPoint3 pt) {
        bends[num].move(pt);
    }


    /**
     * Set the list of bends for the edge.
     *
     * @param pts   array of point with new values (may be empty)
     */
    public void setBends(DPoint3[] pts) {
        // keep a copy in case the original is reused or changed
        bends = (pts == null) ? new DPoint3[0] : (DPoint3[])pts.clone();
    }
    
    
    /**
     * Sets the value of the edge's bidirectional flag. If the edge is
     * bidirectional (versus unidirectional), then the head arrow will be drawn
     * on both ends of the edge.
     *
     * @param bidirectional
     */
    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
    }

    
    /**
     * Sets the edge label font.
     */
    public void setFont(Font font) {
        this.font = font;
    }


    /**
     * Generate GML graph information for an edge.
     *
     * @param edgeOb GML object to store graph information
     */
    public void setGMLvalues(GMLObject edgeOb) {
        setGMLvalues(edgeOb, false);
    }

    
    /**
     * Generate GML graph information for an edge, optionally
     * only the end nodes and bends.
     *
     * @param edgeOb    GML object to store graph information
     * @param onlyLocal true if only the end nodes and bends should be stored
     */
    public void setGMLvalues(GMLObject edgeOb, boolean onlyLocal) {
        String[] strs = strings;

        edgeOb.setValue(strs[12],
                        0, head.getIdObject());
        edgeOb.setValue(strs[2],
                        0, tail.getIdObject());

        GMLObject ob = new GMLObject(strs[1],
                                     3);
        edgeOb.addObjectToEnd(ob);

        if (!onlyLocal) {
            if (lineStyle != LS_SOLID)
                ob.setValue(strs[13],
                            0, lineStyle);

            if (bidirectional)
                ob.setValue(strs[3],
                            0, 1);

            if (headTerminator != NONE)
                ob.setValue(strs[14],
                            0, headTerminator);

            if (tailTerminator != NONE)
                ob.setValue(strs[7],
                            0, tailTerminator);
        }

        for (DPoint3 bend : bends) {
            GMLObject bendOb =
                new GMLObject(strs[18],
                              3);
            ob.addObjectToEnd(bendOb);
            bendOb.setValue("", 1, bend.z);
            bendOb.setValue("", 1, bend.y);
            bendOb.setValue("", 1, bend.x);
        }

        if (!onlyLocal) {
            edgeOb.setValue(strs[8],
                            2, label);
            edgeOb.setValue(strs[9],
                            0, (hidden ? 1 : 0));
        }
    }

    
    /**
     * Sets the head node of the edge.
     *
     * @param node the new head node
     */
    public void setHead(Node node) {
        head = node;
    }

    
    /**
     * Sets an int which defines how the head of the edge
     * is drawn (NONE, EMPTY_ARROW, SOLID_ARROW).
     *
     * @param ht  new int value
     */
    public void setHeadTerminator(int ht) {
        headTerminator = ht;
    }

    
    /**
     * Controls whether display of the object is turned off.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    
    /**
     * Sets the edge label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    
    /**
     * Sets an int which defines how line of edge is drawn
     * (LS_SOLID, LS_DOTTED).
     *
     * @param lineStyle  new int value
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }


    /**
     * Sets the tail node of the edge.
     *
     * @param node  the new tail node
     */
    public void setTail(Node node) {
        tail = node;
    }

    
    /**
     * Sets an int which defines how the tail of the edge
     * is drawn (NONE, EMPTY_ARROW, SOLID_ARROW).
     *
     * @param tt new int value
     */
    public void setTailTerminator(int tt) {
        tailTerminator = tt;
    }


    /**
     * Controls whether the edge is temporarily hidden
     */
    public void setTemporarilyHidden(boolean th) {
        temporarilyHidden = th;
    }


    /**
     * Slides the edge during a mouse drag operation.
     *
     * @param currentProjection the current matrix
     * @param edgeProjection it's matrix - the base for the slide
     * @param dx left-right mouse movement
     * @param dy up-down mouse movement
     */
    public void slide(Matrix44 currentProjection, Matrix44 edgeProjection,
                      int dx, int dy) {
        if (savedBends == null)
            return;

        for (int i = 0; i < bends.length; i++) {
            bends[i].move(savedBends[i]);
            bends[i].transform(edgeProjection);
            bends[i].x += dx;
            bends[i].y += dy;
            bends[i].transform(currentProjection);
        }
    }

    
    /**
     * Returns true if the line segment identified by the pair
     * of end points pt1 and pt2 crosses the box indicated by the points
     * min2 and max2.
     *
     * @param min2  the minimum point of the rectangular region
     * @param max2  the maximum point of the rectangular region
     * @param pt1   base point of the segment
     * @param pt2   end point of the segment
     */
    private boolean segmentIntersects(DPoint3 min2, DPoint3 max2, DPoint3 pt1,
                                      DPoint3 pt2) {
        // First see if obviously don't need to search; both 
        // points on the same side of box
        if ((pt1.x < min2.x) && (pt2.x < min2.x))
            return false;

        if ((pt1.x > max2.x) && (pt2.x > max2.x))
            return false;

        if ((pt1.y < min2.y) && (pt2.y < min2.y))
            return false;

        if ((pt1.y > max2.y) && (pt2.y > max2.y))
            return false;

        if (pt1.y == pt2.y)
            return ((pt1.y >= min2.y) && (pt2.y <= max2.y));

        double slope = (pt2.x - pt1.x) / (pt2.y - pt1.y);

        // does it intersect the min y line?
        double pt = (slope * (min2.y - pt1.y)) + pt1.x;

        if ((pt >= min2.x) && (pt <= max2.x))
            return true;

        // does it intersect the max y line?
        pt = (slope * (max2.y - pt1.y)) + pt1.x;

        if ((pt >= min2.x) && (pt <= max2.x))
            return true;

        if (pt1.x == pt2.x)
            return ((pt1.x >= min2.x) && (pt2.x <= max2.x));

        slope = (pt2.y - pt1.y) / (pt2.x - pt1.x);

        // does it intersect the min x line?
        pt = (slope * (min2.x - pt1.x)) + pt1.y;

        if ((pt >= min2.y) && (pt <= max2.y))
            return true;

        // does it intersect the max x line?
        pt = (slope * (max2.x - pt1.x)) + pt1.y;

        if ((pt >= min2.y) && (pt <= max2.y))
            return true;

        return false;
    }


    /**
     * Turns an encoded chunk into characters, flipping a lone character.
     */
    private static char[] unpackChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x76;

        return chars;
    }


    /**
     * Decodes the characters in place with the given key and returns the
     * interned result.
     */
    private static String decodeChars(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;

            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 118;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
