/*
 * Shortens the decimal text of a double to a given number of digits after the point by truncating,
 * not rounding, and keeps any text from endIdx onward.
 */
package flgl.util;

public class ExpFmt {

    public static String format(double d, int decimals) {
        String dbl = String.valueOf(d);
        String result = dbl;
        String pt = ".";
        String eseg = "";
        int roundIdx = dbl.indexOf(pt);
        int endIdx = dbl.indexOf(eseg);
        if (endIdx == -1) { endIdx = dbl.indexOf(""); }
        if (endIdx == -1) { endIdx = dbl.length(); }

        // The text is only cut when a point exists and endIdx lies beyond the kept digits;
        // otherwise the String.valueOf text is returned unchanged.
        if (roundIdx != -1 && endIdx > (roundIdx + decimals)) {
            result = dbl.substring(0, roundIdx + decimals + 1);
            if (endIdx < dbl.length()) {
                result += dbl.substring(endIdx);
            }
        }
        return result;
    }
}
