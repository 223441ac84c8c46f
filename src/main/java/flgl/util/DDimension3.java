/*
 * Mutable triple of doubles with public fields, the three-axis counterpart of DDimension; setTo
 * overwrites all three in place and toString prints [width, height, depth].
 */
package flgl.util;

/**
 * A width, height and depth in double precision.
 */
public class DDimension3 {

    public double width;
    public double height;
    public double depth;

    public DDimension3(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public void setTo(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public String toString() {
        return "[" + width + ", " + height + ", " + depth + "]";
    }
}
