package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.XMLFilterImpl;

class NamespaceFilterReader extends XMLFilterImpl
{
	private Locator locator;

	private static final String[] attributeNames;

	static {
		String[] names = new String[3];
		java.util.Arrays.fill(names, "");
		int i = 0;

		// THIS CONST STRING IS ENCODED DO NOT MESS WITH IT
		String internal__filename = "";

		int _internal__length = internal__filename.length();

		// every chunk after the first is preceded by a char holding its length
		int _internal__chunkSize = 5;
		int _internal__i = -1;
		while (_internal__length > 0) {
			_internal__i++;
			String _internal__substring =
				internal__filename.substring(_internal__i, _internal__i + _internal__chunkSize);
			names[i++] = decode(26, toKeyChars(_internal__substring));
			if ((_internal__i += _internal__chunkSize) >= _internal__length) {
				break;
			}
			_internal__chunkSize = internal__filename.charAt(_internal__i);
		}

		attributeNames = names;
	}

	NamespaceFilterReader(XMLReader in)
	{
		super(in);
	}

	public void setDocumentLocator(Locator locator)
	{
		super.setDocumentLocator(locator);
		this.locator = locator;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
	throws SAXException
	{
		if (locator == null) {
			super.startElement(uri, localName, qName, atts);
			return;
		}

		String lineAndCol =
			String.valueOf(locator.getLineNumber()) + ':' +
				locator.getColumnNumber();

		Attributes2Impl atts2 = new Attributes2Impl(atts);
		atts2.addAttribute(
			XmlUtil.namespaceUri, attributeNames[2], attributeNames[1],
			attributeNames[0], lineAndCol);

		super.startElement(uri, localName, qName, atts2);
	}


	/* Basic String Encoding */

	/**
	 * Converts a string into its constituent chars to be passed into
	 * {@link #decode(int, char[])}. For strings shorter than two chars, the
	 * first character is also XOR'd with 0x6d.
	 *
	 * @param s the string to convert
	 *
	 * @return the converted string as a char array
	 */
	private static char[] toKeyChars(String s)
	{
		char[] keyChars = s.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 0x6d;
		}
		return keyChars;
	}

	private static String decode(int state, char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; ++i) {
			switch (i % 7) {
				case 0:
					chars[i] ^= state ^ 'k';
					break;
				case 1:
					chars[i] ^= state ^ 'j';
					break;
				case 2:
					chars[i] ^= state ^ 'A';
					break;
				case 3:
					chars[i] ^= state ^ '2';
					break;
				case 4:
					chars[i] ^= state ^ 'y';
					break;
				case 5:
					chars[i] ^= state ^ '(';
					break;
				default:
					chars[i] ^= state ^ 'm';
					break;
			}
		}

		return new String(chars).intern();
	}

	/* End Basic String Encoding */
}
