package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers: node to markup and markup to element.
 *
 */
public final class Tools {

    /** Logging instance. */
    private static final Logger myLogger = Logger.getLogger(Tools.class);

    /**
     * Returns the markup of a node and its children, without an XML declaration, so that it can be embedded in
     * other markup.
     *
     * @param node the node
     * @return the markup, or an empty string if the node cannot be converted
     */
    public static String xmlToString(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The markup is embedded in other markup, so a declaration in the middle would make
            // the result malformed.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Every failure, including a node the transformer cannot serialise, ends here, so
            // callers get an empty string rather than an exception.
            myLogger.error("Cannot convert XML node to text.", e);
            return "";
        }
    }

    /**
     * Parses an XML file.
     *
     * @param fileName path of the file
     * @return the root element, or null if the file cannot be read or parsed
     */
    public static Element parseElement(String fileName) {
        try {
            // A new builder is made for each call because a DocumentBuilder is not guaranteed to
            // be thread-safe.
            return createDocumentBuilder().parse(new File(fileName)).getDocumentElement();
        } catch (Exception e) {
            myLogger.error("Cannot parse XML file " + fileName, e);
            return null;
        }
    }

    /**
     * Parses XML markup.
     *
     * @param xml the markup
     * @return the root element, or null if the markup cannot be parsed
     */
    public static Element parseElementFromString(String xml) {
        try {
            return createDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            myLogger.error("Cannot parse XML " + xml, e);
            return null;
        }
    }

    /**
     * Creates a document builder that does not pull in external entities or DTDs.
     *
     * @return the document builder
     * @throws ParserConfigurationException if the parser does not support the settings
     */
    private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If the parser rejects any of these features, newDocumentBuilder is never reached and
        // both parse methods return null for every input.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Secure processing puts JAXP limits on entity expansion and other resource use.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setXIncludeAware(false);
        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // text.
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    /** Private constructor. */
    private Tools() {
    }
}
