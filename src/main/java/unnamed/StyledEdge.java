package unnamed;

import flgl.graph.DrawingMode;
import flgl.graph.Edge;
import flgl.graph.GMLObject;
import flgl.graph.Node;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/**
 * An edge drawn in one of the GraphView's edge styles. It may carry a list of
 * bend points.
 */
class StyledEdge extends Edge {

	final GraphView graphView;

	private List<ClassEntry> bendPoints = null; // List of ClassEntry objects
	private static final String[] gmlKeys;
	private boolean selected;
	// decodes the GML keys used by this edge
	static {
		String[] keys = new String[5];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0016';
		int pos = -1;
		outer: while (true) {
			int salt = 119;
			pos++;
			String part = packed.substring(pos, Math.min(pos + partLength, packedLength));
			int stage = -1;
			while (true) {
				String decoded = decode(salt, mask(part));
				switch (stage) {
					case 0 :
						keys[count++] = decoded;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							break;
						}
						gmlKeys = keys;
						break outer;
					default :
						keys[count++] = decoded;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						partLength = '\u000e';
						pos = -1;
						break;
				}
				salt = 106;
				pos++;
				part = packed.substring(pos, Math.min(pos + partLength, packedLength));
				stage = 0;
			}
		}
	}
	private int styleIndex;

	StyledEdge(GraphView graphView, Node startNode, Node endNode,
			GMLObject style) {
		super(startNode, endNode, style, graphView.edgeDefaults);
		this.graphView = graphView;
		styleIndex = -1;
		Integer styleIdInt = (Integer) style.getValue(gmlKeys[3], 0);
		if (styleIdInt != null) {
			styleIndex = styleIdInt.intValue();
		}
		applyStyle();
		String str = (String) style.getValue(gmlKeys[4], 2);
		if (str == null)
			return;
		bendPoints = new ArrayList<>();
		for (String bend : GmlListUtil.split(str, 0, str.length())) {
			if (bend.length() > 0) {
				bendPoints.add(new ClassEntry(graphView, bend));
			}
		}
	}

	StyledEdge(GraphView graphView, Node startNode, Node endNode, int style,
			List knick_points) {
		super(startNode, endNode, graphView.edgeDefaults);
		this.graphView = graphView;
		styleIndex = style;
		bendPoints = knick_points;

		applyStyle();
	}

	/**
	 * Draws the edge with double the line width if the drawing definition flags
	 * of the GraphView force it.
	 */
	@Override
	public void draw(Graphics2D g, Matrix44 pers, boolean draw_label,
			DrawingMode mode, boolean for_print) {
		Stroke str = g.getStroke();

		float eWidth = 1;
		// draw fat lines, if flag is set
		if ((graphView.flags & 0x20) != 0) {
			eWidth = 2;
		}

		float w = Math.round(eWidth * pers.scaleX);
		if (w < eWidth)
			w = eWidth;

		g.setStroke(new BasicStroke(w));
		super.draw(g, pers, draw_label, mode, for_print);
		g.setStroke(str);
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	/**
	 * Applies the edge's style to the super Edge.
	 */
	public void applyStyle() {
		if (styleIndex < 0 || styleIndex >= GraphView.edgeStyles.length)
			return;

		EdgeStyle edge_style = GraphView.edgeStyles[styleIndex];

		setTailTerminator(edge_style.tailArrow
				? 1
				: 2);
		setHeadTerminator(3);

		setLineStyle(edge_style.dashed ? 1 : 0);
	}

	@Override
	public Color getColor(DrawingMode mode) {
		if (styleIndex < 0 || styleIndex >= GraphView.edgeStyles.length)
			return GraphView.edgeStyles[0].colorFor(mode);

		return GraphView.edgeStyles[styleIndex].colorFor(mode);
	}

	public boolean isSelected() {
		return selected;
	}

	static List getBendPoints(StyledEdge edge) {
		return edge.bendPoints;
	}

	static int styleIndexOf(StyledEdge edge) {
		return edge.styleIndex;
	}

	static List setBendPoints(StyledEdge edge, List points) {
		return edge.bendPoints = points;
	}

	@Override
	public void setGMLvalues(GMLObject o) {
		super.setGMLvalues(o, true);
		o.setValue(gmlKeys[1], 0, styleIndex);
		if (bendPoints == null || bendPoints.size() == 0)
			return;
		int j = bendPoints.size();
		String[] str = new String[bendPoints.size()];
		for (int i = 0; i < j; i++) {
			ClassEntry line_segment = (ClassEntry) bendPoints.get(i);
			str[i] = line_segment.serialize();
		}
		o.setValue(gmlKeys[0], 2, GmlListUtil.join(str));
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return super.toString() + gmlKeys[2] + styleIndex;
	}

	private static char[] mask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xd;
		}
		return chars;
	}

	private static String decode(int salt, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0 :
					key = 14;
					break;
				case 1 :
					key = 41;
					break;
				case 2 :
					key = 85;
					break;
				case 3 :
					key = 112;
					break;
				case 4 :
					key = 89;
					break;
				case 5 :
					key = 45;
					break;
				default :
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ (salt ^ key));
		}
		return new String(chars).intern();
	}
}
