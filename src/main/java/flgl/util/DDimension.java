/*
 * Mutable pair of doubles with public fields; setTo overwrites both in place, and toString prints
 * them as [width, height].
 */
package flgl.util;

/**
 * A width and height in double precision.
 */
public class DDimension {

    public double width;
    public double height;

    public DDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setTo(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "[" + width + ", " + height + "]";
    }
}
