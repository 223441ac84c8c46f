package unnamed;

import flgl.graph.DrawingMode;
import flgl.graph.GMLObject;
import flgl.graph.Node;
import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * A node with a shape. The shape can be set to one of the shape constants
 * specified in this class.
 */

public class ShapedNode extends Node {

	public static final int SHAPE_ELLIPSE = 0;
	public static final int SHAPE_RECTANGLE = 1;
	public static final int SHAPE_ROUND_RECTANGLE = 2;

	public static final int ALT_ELLIPSE = 0;
	public static final int ALT_RECTANGLE = 1;
	public static final int ALT_ROUND_RECTANGLE = 2;

	private static String[] shapeNames;
	private static double arcWidth;
	private static double arcHeight;
	private int shapeType;
	private TexturePaint texture;

	private static final String[] gmlKeys;

	// decodes the GML keys, then sets up the shape names and arc sizes
	static {
		String[] keys = new String[5];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\t';
		int pos = -1;
		outer: while (true) {
			int salt = 49;
			pos++;
			String part = packed.substring(pos, Math.min(pos + partLength, packedLength));
			int stage = -1;
			while (true) {
				String decoded = decode(salt, mask(part));
				switch (stage) {
					case 0 : {
						keys[count++] = decoded;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							break;
						}
						gmlKeys = keys;

						// shape names, indexed by shape type
						shapeNames = new String[]{gmlKeys[1], gmlKeys[2], gmlKeys[0], null};

						arcWidth = 10;
						arcHeight = 10;
						break outer;
					}
					default :
						keys[count++] = decoded;
						if ((pos += partLength) < packedLength) {
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						partLength = '\t';
						pos = -1;
						break;
				}
				salt = 66;
				pos++;
				part = packed.substring(pos, Math.min(pos + partLength, packedLength));
				stage = 0;
			}
		}
	}

	/**
	 * Constructs a node of type SHAPE_ROUND_RECTANGLE.
	 * 
	 * @see #ShapedNode(int,GlobalProperties)
	 */
	public ShapedNode(GlobalProperties g_props) {
		this(SHAPE_ROUND_RECTANGLE, g_props);
	}

	/**
	 * Constructs a node from an GMLObject.
	 */
	public ShapedNode(GMLObject o, GlobalProperties g_props) {
		super(o, g_props);
		String d_s;
		if ((d_s = (String) o.getValue(gmlKeys[3], 2)) != null) {
			for (int j = 0; shapeNames[j] != null; j++) {
				if (!d_s.equalsIgnoreCase(shapeNames[j]))
					continue;
				shapeType = j;
			}
		}
	}

	/**
	 * Constructs a node with a given shapeType. shape_type is one of the
	 * constants defined in this class.
	 */
	public ShapedNode(int shape_type, GlobalProperties g_props) {
		super(g_props);
		shapeType = shape_type;
	}

	/**
	 * Returns the arc width used when a node is drawn as a
	 * SHAPE_ROUND_RECTANGLE.
	 */
	public static double getArcWidth() {
		return arcWidth;
	}

	public static double getArcHeight() {
		return arcHeight;
	}

	public static void setArcSize(double w, double h) {
		arcWidth = w;
		arcHeight = h;
	}

	@Override
	public void copyAttributes(Node n) {
		super.copyAttributes(n);
		if (!(n instanceof ShapedNode))
			return;
		shapeType = ((ShapedNode) n).shapeType;
	}

	/**
	 * Draws the node at its current position and in its current size with
	 * the current shape with the colours from the current drawing definition. 
	 */
	@Override
	public void drawNode(Graphics2D g, double x, double y, double width,
			double height, DrawingMode mode) {
		RectangularShape shape;

		x = Math.round(x);
		y = Math.round(y);
		width = Math.round(width);
		height = Math.round(height);

		// negative values for w and h lead to broken SHAPE_ROUND_RECTANGLE
		// rendering
		if (width < 0)
			width = 0;
		if (height < 0)
			height = 0;

		Color nodeBackground = getBackground(mode);

		double lw = ((BasicStroke) g.getStroke()).getLineWidth();

		double dlw = lw / 2;
		x += dlw;
		y += dlw;
		width -= 2 * dlw;
		height -= 2 * dlw;

		shape = null;

		if (shapeType == SHAPE_ELLIPSE) {
            shape = new Ellipse2D.Double(x, y, width, height);
		} else if (shapeType == SHAPE_RECTANGLE) {
            shape = new Rectangle2D.Double(x, y, width, height);
		} else if (shapeType == SHAPE_ROUND_RECTANGLE) {
			// draw a rounded rectangle
			double awl = arcWidth;
			double ahl = arcHeight;
			if (2 * ahl > height) {
				ahl = height / 2;
			}
			if (2 * awl > width) {
				awl = width / 2;
			}
            shape = new RoundRectangle2D.Double(x, y, width, height, awl, ahl);
		}

		if (shape != null) {
			if (nodeBackground != null && mode != DrawingMode.OUTLINE) {
				g.setColor(nodeBackground);
				g.fill(shape);
    
                // optional texture drawn over the background
                if (texture != null) {
                    g.setPaint(texture);
                    g.fill(shape);
                }
			}

			g.setColor(mode == DrawingMode.OUTLINE
					? nodeBackground
					: getForeground(mode)); //Border

			g.draw(shape);
		}
	}

	/**
	 * Calculates the intersection between <code>line_start</code> and the contour
	 * of the node. Depending on the <code>shapeType</code>, this calculation may
	 * vary.
	 */
	@Override
	public DPoint3 edgeIntersection(DPoint3 line_start, Graphics g,
			double x, double y, double z, double w, double h, boolean depth_test,
			Matrix44 pers, DrawingMode mode) {
		x = Math.round(x);
		y = Math.round(y);
		w = Math.round(w);
		h = Math.round(h);

		double cx = x + w / 2; // center x
		double cy = y + h / 2; // center y

		if (w <= 0 || h <= 0)
			// degenerate size: use the centre
			return new DPoint3(cx, cy, z);
		else {
			if (!depth_test || z != line_start.z) {
				double rad = Math.min(w, h) / 2;
				double dist = Math.sqrt((line_start.x - cx) * (line_start.x - cx)
						+ (line_start.y - cy) * (line_start.y - cy)
						+ (line_start.z - z) * (line_start.z - z));
				if (dist <= rad)
					return new DPoint3(cx, cy, z);
				else {
					double factor = rad / dist;
					return new DPoint3(cx + (line_start.x - cx) * factor, cy
							+ (line_start.y - cy) * factor, z
							+ (line_start.z - z) * factor);
				}
			} else {
				// The z-value of line_start and the position ellipse specify a
				// single plane for which the intersection point with the
				// ellipse is calculated.

				double x_koord, y_koord;
				x_koord = y_koord = 0;
				double dy = line_start.y - cy;
				double dx = line_start.x - cx;

				if ((dx * dx / (w * w) + dy * dy / (h * h)) <= .25) {
					// the line_start is in the ellipse - retun the ellipse
					// centre
					return new DPoint3(cx, cy, z);
				}

				if (dx == 0) {
					// vertical line through the centre
					if (dy > 0)
						return new DPoint3(cx, cy + h / 2, z);
					else
						return new DPoint3(cx, cy - h / 2, z);
				}

				double a = dy / dx; // slope
				if (shapeType == SHAPE_ELLIPSE) {
					x_koord = (w * h) / (2 * Math.sqrt(h * h + a * a * w * w)); // x of the intersection points

					if (line_start.x < cx)
						x_koord *= -1; // intersection point on the left

					y_koord = a * x_koord;
					return new DPoint3(cx + x_koord, cy + y_koord, z);
				} else if (shapeType == SHAPE_RECTANGLE
						|| shapeType == SHAPE_ROUND_RECTANGLE) {
					// intersection with right/left edge
					if (dx > 0) {
						x_koord = cx + w / 2;
					} else {
						x_koord = cx - w / 2;
					}
					y_koord = line_start.y - a * (line_start.x - x_koord);

					if (Math.abs(y_koord - cy) > h / 2) {
						// intersection with top/bottom edge
						if (dy > 0) {
							y_koord = cy + h / 2;
						} else {
							y_koord = cy - h / 2;
						}
						x_koord = line_start.x - (line_start.y - y_koord) / a;
					}

					if (shapeType == SHAPE_RECTANGLE)
						return new DPoint3(x_koord, y_koord, z);

					// round edges: check whether line_start lies within the
					// inner area.
					// find intersection point for rounding corner
					double r_a = arcWidth / pers.scaleX;
					double r_b = arcHeight / pers.scaleY;
					if (2 * r_b > h)
						r_b = h / 2;

					if (2 * r_a > w)
						r_a = w / 2;

					dx = x_koord - cx;
					dy = y_koord - cy;

					if ((2 * dx < w - r_a) 
							&& (-2 * dx < w - r_a) 
							|| (2 * dy < h - r_b)
							&& (-2 * dy < h - r_b)) 
					{
						return new DPoint3(x_koord, y_koord, z);
					}

					double r_x = r_a / 2;
					double r_y = r_b / 2;
					double mx, my;

					if (dx > 0)
						mx = cx + w / 2 - r_x;
					else
						mx = cx - w / 2 + r_x;

					if (dy > 0)
						my = cy + h / 2 - r_y;
					else
						my = cy - h / 2 + r_y;

					dx = x_koord - mx;
					dy = y_koord - my;
					double f_p = Math.sqrt(dx * dx + dy * dy);

					dx = mx + dx * r_x / f_p;
					dy = my + dy * r_y / f_p;
					return new DPoint3(dx, dy, z);
				}
                
				return new DPoint3(cx, cy, z);
			}
		}
	}

	// ellipses need extra room around the label
	@Override
	public DDimension fitToLabel(double textWidth, double textHeight) {
		DDimension d = new DDimension(textWidth, textHeight);
		if (shapeType == SHAPE_ELLIPSE) {
			d.width *= 1.42;
			d.height *= 1.42;
		}
		return d;
	}

	public int getShapeType() {
		return shapeType;
	}

	public TexturePaint getTexture() {
		return texture;
	}

	@Override
	public void setGMLvalues(GMLObject o) {
		super.setGMLvalues(o);
		
		// name tag for the shape type
		o.setValue(gmlKeys[4], 2, shapeNames[shapeType]);
	}

	public void setShapeType(int shape_type) {
		shapeType = shape_type;
	}

	public void setTexture(TexturePaint texture) {
		this.texture = texture;
	}

	private static char[] mask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	private static String decode(int salt, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0 :
					key = 43;
					break;
				case 1 :
					key = 15;
					break;
				case 2 :
					key = 62;
					break;
				case 3 :
					key = 4;
					break;
				case 4 :
					key = 64;
					break;
				case 5 :
					key = 17;
					break;
				default :
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ (salt ^ key));
		}
		return new String(chars).intern();
	}
}
