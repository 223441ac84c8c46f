/*
 * Declares a TypedProperty with type code 'B', format 0 and a BooleanValue3 default.
 */
package unnamed;

class BooleanWrapperProperty extends TypedProperty {
    BooleanWrapperProperty(String key, String elementName, boolean value, char kind, int width) {
        super('B', key, elementName, kind, 0, width, new BooleanValue3(value));
    }
}
