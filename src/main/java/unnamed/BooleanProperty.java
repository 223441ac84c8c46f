/*
 * Declares an XmlProperty with type code 'b', format 0 and a BooleanValue3 default.
 */
package unnamed;

class BooleanProperty extends XmlProperty {
    BooleanProperty(String key, String elementName, boolean value, char kind, int width) {
        super('b', key, elementName, kind, 0, width, new BooleanValue3(value));
    }
}
