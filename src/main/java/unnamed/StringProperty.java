/*
 * Declares an XmlProperty with type code 's', keeping the given String default and format.
 */
package unnamed;

class StringProperty extends XmlProperty {
    StringProperty(String key, String elementName, String value, char kind, int format, int width) {
        super('s', key, elementName, kind, format, width, value);
    }
}
