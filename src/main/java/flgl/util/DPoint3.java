package flgl.util;

public class DPoint3 {

    public double x;
    public double y;
    public double z;

    private static final String[] separators;

    static {
	String[] strs = new String[2];
	java.util.Arrays.fill(strs, "");
	int count = 0;
	String packed = "";
	int length = "".length();
	char partLength = '\u0002';
	int pos = -1;
	// each part is preceded by its length
	while (length > 0) {
	    pos++;
	    strs[count++] = decodeString(69, toXorChars(packed.substring(pos, pos + partLength)));
	    if ((pos += partLength) >= length) {
		break;
	    }
	    partLength = packed.charAt(pos);
	}
	separators = strs;
    }


    public DPoint3() {
    }

    public DPoint3(double x, double y, double z) {
	this.x = x;
	this.y = y;
	this.z = z;
    }

    public DPoint3(DPoint3 p) {
	x = p.x;
	y = p.y;
	z = p.z;
    }

    public boolean equals(Object o) {
	if (!(o instanceof DPoint3)) {
	    return false;
	}
	DPoint3 p = (DPoint3) o;
	return Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0
	    && Double.compare(p.z,
		z) == 0;
    }

    public void fit(int density) {
	double factor = 0.0;
	if ((density & 1) == 1) {
	    factor = 0.5;
	}
	x = Math.round(x) + factor;
	y = Math.round(y) + factor;
    }

    public int hashCode() {
	return (int) (x * 32673 + y * 39 + z);
    }

    public void move(double x, double y, double z) {
	this.x = x;
	this.y = y;
	this.z = z;
    }

    public void move(DPoint3 p) {
	x = p.x;
	y = p.y;
	z = p.z;
    }

    public String toString() {
    	return "" + x + separators[0] + y + separators[1] + z + "";
    }

    public void transform(Matrix44 m) {
	double[][] mm = m.matrix;
	double xx = mm[0][0] * x + mm[0][1] * y + mm[0][2] * z + mm[0][3];
	double yy = mm[1][0] * x + mm[1][1] * y + mm[1][2] * z + mm[1][3];
	double zz = mm[2][0] * x + mm[2][1] * y + mm[2][2] * z + mm[2][3];
	double w = mm[3][0] * x + mm[3][1] * y + mm[3][2] * z + mm[3][3];
	x = xx / w;
	y = yy / w;
	z = zz / w;
    }

    public void translate(double dx, double dy, double dz) {
	x += dx;
	y += dy;
	z += dz;
    }




    private static String decodeString(int key, char[] cc) {
	int len = cc.length;
	for (int i = 0; i < len; i++) {
	    char c = cc[i];
	    int xor = key;
	    switch (i % 7) {
		case 0:
		    xor ^= 14;
		    break;
		case 3:
		    xor ^= 122;
		    break;
		case 1:
		    xor ^= 102;
		    break;
		case 5:
		    xor ^= 91;
		    break;
		case 2:
		    xor ^= 62;
		    break;
		case 4:
		    xor ^= 22;
		    break;
		default:
		    xor ^= 38;
	    }
	    c ^= xor;
	    cc[i] = c;
	}
	return new String(cc).intern();
    }

    private static char[] toXorChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x26;
	}
	return chars;
    }
}
