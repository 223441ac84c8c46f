package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class which provides utility methods for performing common tasks on the subset of the XML document object model
 * used in the program.
 */
public final class XmlUtil
{
	static String namespaceUri;

	private static final String[] strings;

	static
	{
		String[] tempStrings = new String[25];
		java.util.Arrays.fill(tempStrings, "");

		int stringCount = 0;

		String encodedStrings = "";
		int encodedStringsLength = encodedStrings.length();
		char encodedStringsHeader = '\b';

		int index = -1;

		outer:
		while (encodedStringsLength > 0)
		{
			int keyLength = 94;
			String encodedString = encodedStrings.substring(++index,
				index + encodedStringsHeader);
			int keyNumber = -1;

			while (true)
			{
				String decodedString = decodeString(keyLength, prepareChars(encodedString));

				switch (keyNumber)
				{
				case 0:

					tempStrings[stringCount++] = decodedString;

					if ((index += encodedStringsHeader) < encodedStringsLength)
					{
						encodedStringsHeader = encodedStrings.charAt(index);
						break;
					}
					break outer;

				default:

					tempStrings[stringCount++] = decodedString;

					if ((index += encodedStringsHeader) < encodedStringsLength)
					{
						encodedStringsHeader = encodedStrings.charAt(index);
						continue outer;
					}
					encodedStrings = "";
					encodedStringsLength = encodedStrings.length();
					encodedStringsHeader = '\u0006';
					index = -1;
					break;
				}

				keyLength = 69;
				++index;
				encodedString = encodedStrings.substring(index,	index + encodedStringsHeader);

				keyNumber = 0;
			}
		}

		strings = tempStrings;

		namespaceUri = strings[2];
	}

	private XmlUtil()
	{
		// Do nothing
	}

	/**
	 * Appends a Boolean child to an XML element.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the Boolean child to.
	 * @param tagName Name of the child element type to create.
	 * @param value Boolean to store in the child element.
	 */
	public static void appendBoolean(Document doc, Element parentElement, String tagName, boolean value)
	{
		Element child = doc.createElement(tagName);
		String valueString;
		if (value)
		{
			valueString = strings[11];
		}
		else
		{
			valueString = strings[4];
		}
		child.appendChild(doc.createTextNode(valueString));
		parentElement.appendChild(child);
	}

	/**
	 * Appends an integer child to an XML element.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the integer child to.
	 * @param tagName Name of the child element type to create.
	 * @param value Integer to store in the child element.
	 */
	public static void appendInt(Document doc, Element parentElement, String tagName, int value)
	{
		Element child = doc.createElement(tagName);
		child.appendChild(doc.createTextNode(Integer.toString(value)));
		parentElement.appendChild(child);
	}

	/**
	 * Appends a string child to an XML element if it is not null and is not empty.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the string child to.
	 * @param tagName Name of the child element type to create.
	 * @param value String to store in the child element.
	 */
	public static void appendTextIfNotEmpty(Document doc, Element parentElement, String tagName, String value)
	{
		if (value == null || value.length() == 0)
		{
			return;
		}
		Element child = doc.createElement(tagName);
		child.appendChild(doc.createTextNode(value));
		parentElement.appendChild(child);
	}

	/**
	 * Appends a string child to an XML element if it is not null.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the string child to.
	 * @param tagName Name of the child element type to create.
	 * @param value String to store in the child element.
	 */
	public static void appendText(Document doc, Element parentElement, String tagName, String value)
	{
		if (value == null)
		{
			return;
		}
		Element child = doc.createElement(tagName);
		child.appendChild(doc.createTextNode(value));
		parentElement.appendChild(child);
	}

	/**
	 * Removes an attribute in the program's namespace from the elements of the document.
	 * @param doc Document whose attributes shall be removed.
	 */
	public static void removeNamespaceAttributes(Document doc)
	{
		NodeList allElements = doc.getElementsByTagName("");
		for (int count = 0; count < allElements.getLength(); count++)
		{
			((Element)allElements.item(count)).removeAttributeNS(namespaceUri, strings[24]);
		}
	}

	/**
	 * Appends a dimension child to an XML element.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the dimension child to.
	 * @param tagName Name of the child element type to create.
	 * @param dim Dimension to store in the child element.
	 */
	public static void appendDimension(Document doc, Element parentElement, String tagName, Dimension dim)
	{
		if (dim == null)
		{
			return;
		}
		Element child = doc.createElement(tagName);
		appendText(doc, child, "", Integer.toString(dim.width));
		appendText(doc, child, "", Integer.toString(dim.height));
		parentElement.appendChild(child);
	}

	/**
	 * Formats an XML node for display or writing.
	 * @param node Node to format.
	 * @param indentAmount Indent amount, or negative for no indenting.
	 * @param omitDeclaration Selects the value of the first output property.
	 * @param errorHolder Array whose first element is set to an error message if any.
	 * @return String containing the formatted output, or null on error.
	 */
	public static String formatNode(Node node, int indentAmount, boolean omitDeclaration, String[] errorHolder)
	{
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try
		{
			transformer = tFactory.newTransformer();
		}
		catch (TransformerConfigurationException e)
		{
			errorHolder[0] = ErrorFormatter.formatException(e);
			e.printStackTrace();
			return null;
		}
		transformer.setOutputProperty(strings[9], (omitDeclaration) ? strings[5] : strings[6]);
		transformer.setOutputProperty(strings[23], (indentAmount >= 0) ? strings[15] : strings[22]);
		if (indentAmount >= 0)
		{
			transformer.setOutputProperty(strings[17], String.valueOf(indentAmount));
		}

		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);
		DOMSource source = new DOMSource(node);
		try
		{
			transformer.transform(source, result);
		}
		catch (TransformerException e)
		{
			errorHolder[0] = ErrorFormatter.formatException(e);
			e.printStackTrace();
			return null;
		}
		return writer.toString();
	}

	/**
	 * Gets a Boolean child param.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @return Boolean value of the child.
	 * @throws XmlException If there is no param, more than one param, or the param is not a Boolean.
	 */
	public static boolean getBoolean(Element parent, String childElementTagName) throws XmlException
	{
		return getBooleanOrDefault(parent, childElementTagName, true, true);
	}

	/**
	 * Gets a Boolean child param, or a default value if it does not exist.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @param defaultValue Default value to use if the element does not exist but exists is false.
	 * @return Boolean value, or defaultValue if the element does not exist but exists is false.
	 * @throws XmlException If there is no param, more than one param, or the param is not a Boolean.
	 */
	public static boolean getBooleanOrDefault(Element parent, String childElementTagName, boolean exists, boolean defaultValue) throws XmlException
	{
		Boolean result = getBooleanOrNull(parent, childElementTagName, exists);
		return (result == null) ? defaultValue : result.booleanValue();
	}

	/**
	 * Gets a Boolean child param, or null if it does not exist.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @return Boolean, or null if the element does not exist but exists is false.
	 * @throws XmlException If there is no param, more than one param, or the param is not a recognised Boolean value.
	 */
	public static Boolean getBooleanOrNull(Element parent, String childElementTagName, boolean exists) throws XmlException
	{
		Element child = getSingleChildElement(parent, childElementTagName, exists);
		if (child == null)
		{
			return null;
		}
		String text = child.getTextContent();
		if (text.equalsIgnoreCase(strings[14]))
		{
			return true;
		}
		if (text.equalsIgnoreCase(strings[13]))
		{
			return false;
		}
		throw new XmlException(strings[18] + childElementTagName + strings[16] + describeLocation(child) + "");
	}

	/**
	 * Gets a list of the child elements within a parent element, filtered by tag name.
	 * @param parent Parent element to look for children of.
	 * @param childElementTagName Tag name of child elements.
	 * @return List of child elements, possibly empty.
	 */
	public static List<Element> getChildElementsByTagName(Element parent, String childElementTagName)
	{
		List<Element> childNodes = new ArrayList<Element>();

		Node node = parent.getFirstChild();
		while (node != null)
		{
			if (node instanceof Element)
			{
				Element nodeElement = (Element)node;
				if (childElementTagName.equals(nodeElement.getTagName()))
				{
					String namespaceUri = nodeElement.getNamespaceURI();
					if (namespaceUri == null || XmlUtil.namespaceUri.equals(namespaceUri))
					{
						childNodes.add(nodeElement);
					}
				}
			}
			node = node.getNextSibling();
		}
		return childNodes;
	}

	/**
	 * Gets the dimension defined by a child element.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @return Dimension defined by the child, or null if it does not exist but exists is false.
	 * @throws XmlException If the child, its width or its height is missing, repeated or not an integer.
	 */
	public static Dimension getDimension(Element parent, String childElementTagName, boolean exists) throws XmlException
	{
		Element dimensionElement = getSingleChildElement(parent, childElementTagName, exists);
		if (dimensionElement == null)
		{
			return null;
		}
		int width = getIntegerOrDefault(dimensionElement, "", true, 0).intValue(),
			height = getIntegerOrDefault(dimensionElement, "", true, 0).intValue();
		return new Dimension(width, height);
	}

	/**
	 * Gets the single child element of a parent element.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @return Child element.
	 * @throws XmlException If there is no child.
	 * @throws XmlException If more than one child.
	 */
	public static Element getChildElement(Element parent, String childElementTagName) throws XmlException
	{
		return getSingleChildElement(parent, childElementTagName, true);
	}

	/**
	 * Gets the single child element of a parent element, optionally.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the child is mandatory, false if it is optional.
	 * @return Child element, or null if does not exist but exists is false.
	 * @throws XmlException If there is no child but exists is true.
	 * @throws XmlException If more than one child.
	 */
	public static Element getSingleChildElement(Element parent, String childElementTagName, boolean exists) throws XmlException
	{
		List<Element> childNodes = getChildElementsByTagName(parent, childElementTagName);
		if (childNodes.size() != 1)
		{
			if (!exists && childNodes.size() == 0)
			{
				return null;
			}
			throw new XmlException(strings[1] + childElementTagName + strings[21] + parent.getNodeName() + ((childNodes.size() > 1) ? strings[19] : "") + describeLocation(parent) + "");
		}
		return childNodes.get(0);
	}

	/**
	 * Gets an integer child param.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @return Integer value for given element name.
	 * @throws XmlException If there is no param, more than one param, or the param is not an integer.
	 */
	public static Integer getInteger(Element parent, String childElementTagName) throws XmlException
	{
		return getIntegerOrDefault(parent, childElementTagName, true, 0);
	}

	/**
	 * Gets an integer child param, or a default value if absent.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @param defaultValue Default value to use if the element does not exist but exists is false.
	 * @return Integer value for given element name, or default if absent.
	 * @throws XmlException If there is no param, more than one param, or the param is not an integer.
	 */
	public static Integer getIntegerOrDefault(Element parent, String childElementTagName, boolean exists, int defaultValue) throws XmlException
	{
		Integer result = getIntegerOrNull(parent, childElementTagName, exists);
		return (result == null) ? defaultValue : result;
	}

	/**
	 * Gets an integer child param.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @return Integer value for given element name, or null if absent.
	 * @throws XmlException If there is no param, more than one param, or the param is not an integer.
	 */
	public static Integer getIntegerOrNull(Element parent, String childElementTagName, boolean exists) throws XmlException
	{
		Element child = getSingleChildElement(parent, childElementTagName, exists);
		if (child == null)
		{
			return null;
		}

		String str = child.getTextContent();
		if (str == null)
		{
			return null;
		}

		try
		{
			return Integer.valueOf(str);
		}
		catch (NumberFormatException e)
		{
		}
		throw new XmlException(strings[18] + childElementTagName + strings[20] + describeLocation(child) + "");
	}

	/**
	 * Describes the location of an element.
	 * @param element Element.
	 * @return String describing the location if available, or an empty String if not.
	 */
	public static String describeLocation(Element element)
	{
		String locationStr = element.getAttributeNS(namespaceUri, strings[7]);
		if (locationStr.length() == 0)
		{
			return "";
		}
		String[] locationTokens = locationStr.split("");
		if (locationTokens.length != 2)
		{
			return "";
		}
		try
		{
			int line = Integer.parseInt(locationTokens[0]);
			int column = Integer.parseInt(locationTokens[1]);
			return strings[12] + line + strings[0] + column;
		}
		catch (NumberFormatException e)
		{
			return "";
		}
	}

	/**
	 * Returns the namespace URI used by the XML util.
	 * @return Namespace URI.
	 */
	public static String getNamespaceUri()
	{
		return namespaceUri;
	}

	/**
	 * Checks the name of the root element of a document is as expected.
	 * @param doc The document.
	 * @param expectedName Expected name.
	 * @return Root element.
	 * @throws XmlException if the name is not as expected.
	 */
	public static Element getRootElement(Document doc, String expectedName) throws XmlException
	{
		Element rootElement = doc.getDocumentElement();
		if (!expectedName.equals(rootElement.getTagName()))
		{
			throw new XmlException(strings[10] + expectedName + strings[3] + rootElement.getTagName() + "" + describeLocation(rootElement) + "");
		}
		return rootElement;
	}

	/**
	 * Gets a string child element of a parent element.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @return String value of the given element.
	 * @throws XmlException If there is no child, more than one child.
	 */
	public static String getString(Element parent, String childElementTagName) throws XmlException
	{
		return getStringOrDefault(parent, childElementTagName, true, null);
	}

	/**
	 * Gets a string child element of a parent element, or a default value if absent.
	 * @param parent Parent element to look for child of.
	 * @param childElementTagName Tag name of child element.
	 * @param exists true if the element must exist, or false if it can optionally exist.
	 * @param defaultValue Value to return if the element or its text is absent.
	 * @return String value of the given element.
	 * @throws XmlException If there is no child but exists is true or more than one child.
	 */
	public static String getStringOrDefault(Element parent, String childElementTagName, boolean exists, String defaultValue) throws XmlException
	{
		Element child = getSingleChildElement(parent, childElementTagName, exists);
		if (child == null)
		{
			return defaultValue;
		}
		String result = child.getTextContent();
		return (result == null) ? defaultValue : result;
	}

	/**
	 * Give all children of an element a different owner document for use in another document.
	 * @param from Element to give children of.
	 * @param to Element to give the imported children to.
	 * @param intoDoc Document to import the children into.
	 */
	public static void appendImportedChildren(Element from, Element to, Document intoDoc)
	{
		Node importNode = intoDoc.importNode(from, true);
		NodeList nodeList = importNode.getChildNodes();
		// Appending moves each child out of the live list, so always take the first one
		while (nodeList.getLength() > 0)
		{
			to.appendChild(nodeList.item(0));
		}
	}

	/**
	 * Parses an XML file and returns the resulting node.
	 * @param file File to parse.
	 * @param errorHolder Array whose first element is set to an error message if any.
	 * @return Resulting node, or null on error.
	 */
	public static Node parseXmlFile(File file, String[] errorHolder)
	{
		XMLReader xmlReader;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = spf.newSAXParser();
			xmlReader = saxParser.getXMLReader();
		}
		catch (SAXException | ParserConfigurationException e)
		{
			errorHolder[0] = ErrorFormatter.formatException(e);
			return null;
		}

		NamespaceFilterReader filterReader = new NamespaceFilterReader(xmlReader);
		Transformer transformer;
		InputSource inputSource;
		try
		{
			inputSource = new InputSource(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		}
		catch (FileNotFoundException e)
		{
			errorHolder[0] = strings[8];
			return null;
		}
		SAXSource saxSource = new SAXSource(filterReader, inputSource);
		TransformerFactory transfoF = TransformerFactory.newInstance();
		try
		{
			transformer = transfoF.newTransformer();
		}
		catch (TransformerConfigurationException e)
		{
			errorHolder[0] = ErrorFormatter.formatException(e);
			return null;
		}
		DOMResult result = new DOMResult();
		try
		{
			transformer.transform(saxSource, result);
		}
		catch (TransformerException e)
		{
			errorHolder[0] = ErrorFormatter.formatException(e);
			return null;
		}
		return result.getNode();
	}

	/**
	 * Appends a rectangle child to an XML element.
	 * @param doc Document which owns the element.
	 * @param parentElement Element to append the rectangle child to.
	 * @param tagName Name of the child element type to create.
	 * @param rect Rectangle to store in the child element.
	 */
	public static void appendRectangle(Document doc, Element parentElement, String tagName, Rectangle rect)
	{
		if (rect == null)
		{
			return;
		}
		Element child = doc.createElement(tagName);
		appendText(doc, child, "", Integer.toString(rect.x));
		appendText(doc, child, "", Integer.toString(rect.y));
		appendText(doc, child, "", Integer.toString(rect.width));
		appendText(doc, child, "", Integer.toString(rect.height));
		parentElement.appendChild(child);
	}

	private static Exception asException(Exception e)
	{
		return e;
	}

	private static char[] prepareChars(String encodedString)
	{
		char[] chars = encodedString.toCharArray();

		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 49);
		}

		return chars;
	}

	private static String decodeString(int pKey, char[] chars)
	{
		int key = pKey;
		int charsLength = chars.length;

		for (int count = 0; charsLength > count; count++)
		{
			int keyMod = count % 7;

			int decodeValue;

			switch (keyMod)
			{
			case 0:
				decodeValue = 67;
				break;

			case 1:
				decodeValue = 70;
				break;

			case 2:
				decodeValue = 41;
				break;

			case 3:
				decodeValue = 28;
				break;

			case 4:
				decodeValue = 82;
				break;

			case 5:
				decodeValue = 64;
				break;

			default:
				decodeValue = 49;
			}

			int xorValue = decodeValue ^ key;

			chars[count] = (char)(chars[count] ^ xorValue);
		}

		return new String(chars).intern();
	}
}
