package flgl.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a GML (graph modelling language) description: a key with an
 * integer, double, string or list value. A list holds further entries, in
 * the order they are written; keys may repeat. read and write turn the
 * entries of a list into GML text and back.
 */
public class GMLObject {

    public static final int GML_INTEGER = 0;
    public static final int GML_DOUBLE = 1;
    public static final int GML_STRING = 2;
    public static final int GML_LIST = 3;

    private final String key;
    private final int type;
    private Object value;
    /**
     * null unless this entry is a list.
     */
    private final List<GMLObject> items;

    private String searchKey;
    private int searchType;
    /**
     * One search state per object, so only one iteration runs at a time.
     */
    private int searchPos;

    public GMLObject(String key, int type) {
        this.key = key;
        this.type = type;
        this.items = type == GML_LIST ? new ArrayList<GMLObject>() : null;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    /**
     * The value of this entry: an Integer, Double or String, or for a list
     * the list of its entries.
     */
    public Object getValue() {
        return type == GML_LIST ? items : value;
    }

    /**
     * The value of the first entry of this list with the given key and type,
     * or null.
     */
    public Object getValue(String key, int type) {
        GMLObject o = find(key, type);
        return o == null ? null : o.getValue();
    }

    /**
     * Sets the value of the first entry with the given key and type; where
     * there is none, a new entry goes to the front of the list.
     */
    public void setValue(String key, int type, Object value) {
        GMLObject o = find(key, type);
        if (o == null) {
            o = new GMLObject(key, type);
            // A new entry goes first, so write puts it before older ones.
            items.add(0, o);
        }
        // A list entry takes no value; a new one starts empty.
        if (type != GML_LIST)
            o.value = value;
    }

    /**
     * Starts an iteration over the entries of this list with the given key
     * and type and returns the first, or null. getNextGMLSubObject goes on.
     * With create, a missing entry is added at the end and returned.
     */
    public GMLObject getGMLSubObject(String key, int type, boolean create) {
        searchKey = key;
        searchType = type;
        searchPos = 0;
        GMLObject o = getNextGMLSubObject();
        if (o == null && create) {
            o = new GMLObject(key, type);
            addObjectToEnd(o);
            // Puts the search past the end, so the next call returns null rather than the new
            // entry.
            searchPos = items.size();
        }
        return o;
    }

    public GMLObject getNextGMLSubObject() {
        // Also null before getGMLSubObject has set a key.
        if (items == null || searchKey == null)
            return null;
        while (searchPos < items.size()) {
            GMLObject o = items.get(searchPos++);
            if (o.type == searchType && o.key.equals(searchKey))
                return o;
        }
        return null;
    }

    public void addObjectToEnd(GMLObject o) {
        items.add(o);
    }

    /**
     * Removes every entry with the given key and type.
     */
    public void deleteAll(String key, int type) {
        // Going backwards keeps the indexes still to be visited valid.
        for (int i = items.size() - 1; i >= 0; i--) {
            GMLObject o = items.get(i);
            if (o.type == type && o.key.equals(key)) {
                items.remove(i);
                // Keeps a running iteration pointing at the same next entry.
                if (i < searchPos)
                    searchPos--;
            }
        }
    }

    private GMLObject find(String key, int type) {
        if (items == null)
            return null;
        for (GMLObject o : items) {
            if (o.type == type && o.key.equals(key))
                return o;
        }
        return null;
    }

    /**
     * Reads GML text into a list without a key that holds its top-level entries.
     */
    public static GMLObject read(Reader in) throws IOException, ParseError {
        GMLObject root = new GMLObject("", GML_LIST);
        Scanner s = new Scanner(in);
        s.readItems(root);
        // readItems stops at a ']' it does not consume; one left at top level has no matching '['.
        if (s.peek() != -1)
            throw new ParseError("unexpected ']' at line " + s.line);
        return root;
    }

    /**
     * Writes the entries of this list as GML text.
     */
    public void write(Writer out) throws IOException {
        for (GMLObject o : items)
            o.write(out, 0);
    }

    private void write(Writer out, int depth) throws IOException {
        // A non-list entry without a value is not written at all.
        if (type != GML_LIST && value == null)
            return;
        for (int i = 0; i < depth; i++)
            out.write('\t');
        out.write(key);
        out.write(' ');
        switch (type) {
            case GML_LIST:
                out.write("[\n");
                for (GMLObject o : items)
                    o.write(out, depth + 1);
                for (int i = 0; i < depth; i++)
                    out.write('\t');
                out.write(']');
                break;
            case GML_STRING:
                out.write('"');
                out.write(escape(value.toString()));
                out.write('"');
                break;
            case GML_DOUBLE:
                double d = ((Number) value).doubleValue();
                String text = Double.toString(d);
                // A '.' or 'E' is what makes read take the number as a double again; 2.0 is
                // written as "2.0".
                out.write(text.indexOf('.') < 0 && text.indexOf('E') < 0 ? text + ".0" : text);
                break;
            default:
                out.write(Integer.toString(((Number) value).intValue()));
                break;
        }
        out.write('\n');
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The reader takes any '"' as the end of a string, so quotes and ampersands are
            // written as entities.
            if (c == '&')
                b.append("&amp;");
            else if (c == '"')
                b.append("&quot;");
            else
                b.append(c);
        }
        return b.toString();
    }

    private static String unescape(String s) {
        if (s.indexOf('&') < 0)
            return s;
        // &amp; must be replaced last: the text &quot; is written as &amp;quot; and has to come
        // back as &quot;, not as a quote.
        return s.replace("&quot;", "\"").replace("&amp;", "&");
    }

    public String toString() {
        java.io.StringWriter w = new java.io.StringWriter();
        try {
            // The keyless root from read is written as its bare entries, the form read expects.
            if (type == GML_LIST && key.isEmpty())
                write(w);
            else
                write(w, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    private static final class Scanner {
        private final Reader in;
        /**
         * -2 means nothing has been peeked; -1 is the end of input.
         */
        private int next = -2;
        int line = 1;

        Scanner(Reader in) {
            this.in = in;
        }

        int peek() throws IOException {
            if (next == -2)
                next = in.read();
            return next;
        }

        int read() throws IOException {
            int c = peek();
            next = -2;
            // Lines are counted on read, so peeking does not count a newline twice.
            if (c == '\n')
                line++;
            return c;
        }

        void skipSpace() throws IOException {
            for (;;) {
                int c = peek();
                if (c == '#') {
                    // A comment runs to the end of the line, and its newline is consumed too.
                    while (c != -1 && c != '\n')
                        c = read();
                } else if (c != -1 && Character.isWhitespace(c)) {
                    read();
                } else {
                    return;
                }
            }
        }

        void readItems(GMLObject list) throws IOException, ParseError {
            for (;;) {
                skipSpace();
                int c = peek();
                // The ']' is left for the caller, which checks that it matches.
                if (c == -1 || c == ']')
                    return;
                // A key starts with a letter or '_' and continues with letters, digits or '_'.
                if (!Character.isLetter(c) && c != '_')
                    throw new ParseError("key expected at line " + line);
                StringBuilder k = new StringBuilder();
                while ((c = peek()) != -1 && (Character.isLetterOrDigit(c) || c == '_'))
                    k.append((char) read());
                skipSpace();
                c = peek();
                GMLObject o;
                if (c == '[') {
                    read();
                    o = new GMLObject(k.toString(), GML_LIST);
                    readItems(o);
                    // Reaching the end of input instead of ']' also lands here.
                    if (read() != ']')
                        throw new ParseError("missing ']' at line " + line);
                } else if (c == '"') {
                    read();
                    StringBuilder v = new StringBuilder();
                    // Nothing escapes a quote inside a string; the first '"' ends it.
                    while ((c = read()) != '"') {
                        if (c == -1)
                            throw new ParseError("unterminated string at line " + line);
                        v.append((char) c);
                    }
                    o = new GMLObject(k.toString(), GML_STRING);
                    o.value = unescape(v.toString());
                } else {
                    StringBuilder v = new StringBuilder();
                    // A value ends at whitespace, ']', '#' or the end; "x 5]" gives "5".
                    while ((c = peek()) != -1 && !Character.isWhitespace(c) && c != ']' && c != '#')
                        v.append((char) read());
                    String num = v.toString();
                    try {
                        // "1e3" reads as 1000.0 and "12" as an integer; a number outside the int
                        // range, or an empty value, fails as a ParseError.
                        if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) {
                            o = new GMLObject(k.toString(), GML_DOUBLE);
                            o.value = Double.valueOf(num);
                        } else {
                            o = new GMLObject(k.toString(), GML_INTEGER);
                            o.value = Integer.valueOf(num);
                        }
                    } catch (NumberFormatException e) {
                        throw new ParseError("bad value '" + num + "' for " + k + " at line " + line);
                    }
                }
                list.items.add(o);
            }
        }
    }
}
