package readers;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.management.modelmbean.XMLParseException;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * This utility generates the root element of the given .xml file.
 *
 */
public class XmlRootElementReader {
	/**
	 * This utility read the given .xml file into an internal 
	 * DOM tree and then returns the root element.
	 * @param f some valid MMIR .xml file
	 * @return the root element of the given .xml file
	 * @throws IOException
	 * @throws JDOMException
	 * @throws XMLParseException if the document has no root element
	 */
	public static Element read(File f) 
	throws IOException, JDOMException, XMLParseException {
		
		SAXBuilder sax = new SAXBuilder();
		// do not resolve external entities or external DTDs
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This Xerces feature stops the DTD from being fetched even though validation is off.
		sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = sax.build(f);
		// Top-level content can hold comments, processing instructions and a DocType before the
		// root, so the first Element is taken.
		for (Iterator iterator = doc.getContent().iterator(); iterator.hasNext();) {
			Content cont = (Content) iterator.next();
			if (cont instanceof Element) {
				return (Element) cont;
			}
		}
		// Reached only if no Element is among the top-level content.
		throw new XMLParseException("Could not find root element of the document");
	}
}
