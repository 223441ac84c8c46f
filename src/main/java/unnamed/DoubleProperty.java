/*
 * Declares an XmlProperty with type code 'd' and a boxed Double default.
 */
package unnamed;

class DoubleProperty extends XmlProperty {
    DoubleProperty(String key, String elementName, double value, char kind, int format, int width) {
        super('d', key, elementName, kind, format, width, Double.valueOf(value));
    }
}
