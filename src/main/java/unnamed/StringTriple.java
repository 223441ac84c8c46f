/*
 * Holds three strings fixed at construction. Outside the class it can be built only through the
 * package-private constructor that takes a TripleAccessMarker. Each string is read by an instance
 * getter or by the matching static reader.
 */
package unnamed;

public class StringTriple {
    private String first;
    private String second;
    private String third;

    private StringTriple(String a, String b, String c) {
        first = a; second = b; third = c;
    }

    public String getThird() { return third; }
    public String getSecond() { return second; }
    public String getFirst() { return first; }

    StringTriple(String a, String b, String c, TripleAccessMarker marker) {
        this(a, b, c);
    }

    static String readFirst(StringTriple t) { return t.first; }
    static String readSecond(StringTriple t) { return t.second; }
    static String readThird(StringTriple t) { return t.third; }
}
