/*
 * Describes one setting: a type code, a label key, an XML element name, a kind, a format number, a
 * display width and a default value. Subclasses that save to XML override readValue and
 * writeValue. The base versions throw InternalError, so any property that is read or written must
 * override them. The constructor fills every field except type and flags.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlProperty {
    public String label;
    public char typeCode; // property type code (i, s, b, d, B, S)
    public String elementName; // XML element name
    public char kind;
    public int format;
    public int width;

    /**
     * Set from the constructor's value argument; its class follows the type code, such as Integer
     * for 'i' or BooleanValue3 for 'b'.
     */
    public Object defaultValue;
    /**
     * Neither is set by the constructor, so both start at 0 until assigned elsewhere.
     */
    public int type;
    public int flags;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int chunkLength = 22;
        int position = -1;
        // Each chunk after the first takes its length from the pool character that follows the
        // previous chunk.
        while (poolLength > 0) {
            position++;
            decoded[count++] = decode(79, unmask(pool.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= poolLength) {
                break;
            }
            chunkLength = pool.charAt(position);
        }
        STRINGS = decoded;
    }

    /**
     * The key argument is stored as label, and the value argument is assigned directly as
     * defaultValue.
     */
    XmlProperty(char typeCode, String key, String elementName, char kind, int format, final int width, Object value) {
        this.typeCode = typeCode;
        this.label = key;
        this.elementName = elementName;
        this.kind = kind;
        this.format = format;
        this.width = width;
        this.defaultValue = value;
    }

    public Object readValue(Element input) throws XmlException {
        // Reached only when a subclass does not override reading. It throws an unchecked
        // InternalError instead of the declared XmlException.
        throw new InternalError(STRINGS[0]);
    }

    public void writeValue(Document xmlDoc, Element parentElement, Object input) {
        // Reached only when a subclass does not override writing; it fails with InternalError.
        throw new InternalError(STRINGS[1]);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk gets one extra XOR before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that cycles every seven positions,
     * then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
