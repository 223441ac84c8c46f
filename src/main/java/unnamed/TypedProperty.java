/*
 * Passes every argument straight to XmlProperty and adds no behaviour of its own.
 */
package unnamed;

class TypedProperty extends XmlProperty {
    TypedProperty(char typeCode, String key, String elementName, char kind, int format, int width, Object value) {
        super(typeCode, key, elementName, kind, format, width, value);
    }
}
