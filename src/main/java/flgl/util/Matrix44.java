package flgl.util;

import java.awt.Font;
import java.awt.geom.AffineTransform;

public class Matrix44 {

    public double[][] matrix;
    public double scaleX;
    public double scaleY;
    private boolean fontScaled = true;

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
	    strs[count++] = decodeString(80, toXorChars(packed.substring(pos, pos + partLength)));
	    if ((pos += partLength) >= length) {
		break;
	    }
	    partLength = packed.charAt(pos);
	}
	separators = strs;
    }


    public Matrix44() {
	matrix = new double[4][4];
    }

    public static Matrix44 createIdentityMatrix() {
	int i;
	Matrix44 m = new Matrix44();
	for (i = 0; i < 4; i++) {
	    m.matrix[i][i] = 1.0;
	}
	return m;
    }

    public boolean isFontScaled() {
	return fontScaled;
    }

    public void mult(Matrix44 m) {
	double[][] result = new double[4][4];
	double mm[][] = matrix;
	double om[][] = m.matrix;
	for (int i = 0; i < 4; i++) {
	    for (int j = 0; j < 4; j++) {
		result[i][j] = mm[i][0] * om[0][j] + mm[i][1] * om[1][j]
		    + mm[i][2] * om[2][j] + mm[i][3] * om[3][j];
	    }
	}
	for (int i = 0; i < 4; i++) {
	    System.arraycopy(result[i], 0, mm[i], 0, 4);
	}
    }

    // Return the font scaled according to the scale factors
    // stored in this matrix.

    public Font scaledFont(Font f) {
	if (!fontScaled || (scaleX == 1.0 && scaleY == 1.0)) {
	    return f;
	}
	Font font = f.deriveFont((float) ((int) (f.getSize() * scaleY)));
	if (Double.compare(scaleX, scaleY) != 0) {
	    AffineTransform at = new AffineTransform(scaleX / scaleY, 0.0,
		0.0, 1.0, 0.0, 0.0);
	    font = font.deriveFont(Font.PLAIN, at);
	}
	return font;
    }

    public Font scaledFont(Font f, double scale) {
	if (!fontScaled || (scaleX * scale == 1.0 && scaleY * scale == 1.0)) {
	    return f;
	}
	Font font = f.deriveFont((float) ((int) (f.getSize() * scaleY * scale)));
	if (Double.compare(scaleX, scaleY) != 0) {
	    AffineTransform at = new AffineTransform(scaleX / scaleY, 0.0,
		0.0, 1.0, 0.0, 0.0);
	    font = font.deriveFont(Font.PLAIN, at);
	}
	return font;
    }

    public void set(Matrix44 i, Matrix44 r, Matrix44 s, Matrix44 t) {
	setTo(i);
	mult(r);
	mult(s);
	mult(t);
    }

    public void setFontScaled(boolean scaled) {
	fontScaled = scaled;
    }

    public void setInverse(Matrix44 i, Matrix44 r, Matrix44 s, Matrix44 t) {
	setTo(t);
	matrix[1][0] = -matrix[1][0];
	matrix[0][1] = -matrix[0][1];

	// temporarily invert the rotation held in s
	s.matrix[2][1] = -s.matrix[2][1];
	s.matrix[1][2] = -s.matrix[1][2];

	mult(s);

	// restore s
	s.matrix[2][1] = -s.matrix[2][1];
	s.matrix[1][2] = -s.matrix[1][2];

	Matrix44 m = new Matrix44();
	m.setTo(r);
	m.matrix[0][0] = 1.0 / m.matrix[0][0];
	m.matrix[1][1] = 1.0 / m.matrix[1][1];
	m.matrix[2][2] = 1.0 / m.matrix[2][2];
	mult(m);
	m.setTo(i);
	m.matrix[0][3] = - m.matrix[0][3];
	m.matrix[1][3] = - m.matrix[1][3];
	mult(m);
    }

    public void setTo(Matrix44 m) {
	for (int i = 0; i < 4; i++) {
	    System.arraycopy(m.matrix[i], 0, matrix[i], 0, 4);
	}
    }

    public String toString() {
	StringBuilder s = new StringBuilder();
	s.append("" + scaleX + " " + scaleY + separators[1]);
	for (int i = 0; i < 4; i++) {
	    s.append("");
	    for (int j = 0; j < 4; j++) {
		if (j > 0) {
		    s.append(separators[0]);
		}
		s.append(matrix[i][j]);
	    }
	    s.append("");
	}
	return s.toString();
    }




    private static String decodeString(int key, char[] cc) {
	int len = cc.length;
	for (int i = 0; i < len; i++) {
	    char c = cc[i];
	    int xor = key;
	    switch (i % 7) {
		case 0:
		    xor ^= 127;
		    break;
		case 3:
		    xor ^= 109;
		    break;
		case 1:
		    xor ^= 24;
		    break;
		case 5:
		    xor ^= 91;
		    break;
		case 2:
		    xor ^= 84;
		    break;
		case 4:
		    xor ^= 9;
		    break;
		default:
		    xor ^= 83;
	    }
	    c ^= xor;
	    cc[i] = c;
	}
	return new String(cc).intern();
    }

    private static char[] toXorChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x53;
	}
	return chars;
    }
}
