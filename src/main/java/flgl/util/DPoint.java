/*
 * Mutable 2D point with public double coordinates, value equality and a parenthesized text form.
 */
package flgl.util;

public class DPoint {

    public double x;
    public double y;

    private static final String separator = decodeString(125, toXorChars(""));

    public DPoint() {
    }

    public DPoint(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public DPoint(DPoint p) {
	x = p.x;
	y = p.y;
    }

    public boolean equals(Object o) {
	if (!(o instanceof DPoint)) {
	    return false;
	}
	DPoint p = (DPoint) o;
	// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0.
	return Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0;
    }

    public int hashCode() {
	// Equal points always share a hash; for example, (1, 2) hashes to 34569.
	return (int) (x * 34567 + y);
    }

    public void move(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public void move(DPoint p) {
	x = p.x;
	y = p.y;
    }

    public String toString() {
	return "(" + x + separator + y + ")";
    }

    public void translate(double dx, double dy) {
	x += dx;
	y += dy;
    }



    /**
     * XORs each char in place with the key, combined with a value chosen by the char's position
     * mod 7, and returns the interned result.
     */
    private static String decodeString(int key,
	char[] tc) {
	int lent = tc.length;
	for (int i = 0; lent > i; i++) {
	    char b = tc[i];
	    int k = key;
	    switch (i % 0x7) {
		case 0:
		    k ^= 29;
		    break;
		case 3:
		    k ^= 122;
		    break;
		case 1:
		    k ^= 21;
		    break;
		case 5:
		    k ^= 70;
		    break;
		case 2:
		    k ^= 35;
		    break;
		case 4:
		    k ^= 7;
		    break;
		default:
		    k ^= 29;
	    }
	    b ^= k;
	    tc[i] = b;
	}
	return new String(tc).intern();
    }

    /**
     * A one-char input is also XORed with a fixed value before decodeString runs.
     */
    private static char[] toXorChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x1d;
	}
	return chars;
    }
}
