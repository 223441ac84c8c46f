/*
 * Reads and writes an integer color property as XML, in one of two layouts picked by the format
 * field. With format 2 the color becomes a child element holding three integer parts for red,
 * green and blue. Any other format stores it as one integer element. The bounds fields are only
 * stored by the constructor.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ColorProperty extends XmlProperty {
    public int lowerBound;
    public int upperBound;

    ColorProperty(final String key, String elementName, int value, int lowerBound, int upperBound, char kind, int format, int width) {
        super('i', key, elementName, kind, format, width, Integer.valueOf(value));
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public Object readValue(Element parentElement) throws XmlException {
        // Format 2 rebuilds the color from its three channel values, and a missing element gives
        // null rather than a default.
        if (this.format == 2) {
            Element colorElement = XmlUtil.getSingleChildElement(parentElement, this.elementName, false);
            if (colorElement == null) {
                return null;
            } else {
                int r = XmlUtil.getInteger(colorElement, "");
                int g = XmlUtil.getInteger(colorElement, "");
                int b = XmlUtil.getInteger(colorElement, "");
                return AppState.createColor(r, g, b);
            }
        } else {
            // Other formats read one integer element and pass 0 as the default.
            return XmlUtil.getIntegerOrDefault(parentElement, this.elementName, false, 0);
        }
    }

    @Override
    public void writeValue(Document xmlDoc, Element parentElement, Object value) {
        // The value must be an Integer, or the cast throws ClassCastException.
        int color = (Integer)value;
        if (this.format == 2) {
            Element colorElement = xmlDoc.createElement(this.elementName);
            // Channels are taken from a packed 0xRRGGBB value: for 0x336699, red is 0x33, green
            // 0x66 and blue 0x99.
            XmlUtil.appendInt(xmlDoc, colorElement, "",  color >> 16 & 255);
            XmlUtil.appendInt(xmlDoc, colorElement, "",color >> 8 & 255);
            XmlUtil.appendInt(xmlDoc, colorElement, "", color & 255);
            parentElement.appendChild(colorElement);
        } else {
            XmlUtil.appendInt(xmlDoc, parentElement, this.elementName, color);
        }

    }
}
