/*
 * Declares a TypedProperty with type code 'S', keeping the given String default and format.
 */
package unnamed;

class StringWrapperProperty extends TypedProperty {
    StringWrapperProperty(String key, String elementName, String value, char kind, int format, int width) {
        super('S', key, elementName, kind, format, width, value);
    }
}
