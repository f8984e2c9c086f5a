/*
 * Turns the XML body of an HTTP reply into one inbound message object. The constructor prepares a
 * single validating DOM parser with external entities, external DTD loading and XInclude turned
 * off, a silent error handler and a resolver that returns empty input; createMessage then reuses
 * that parser while holding this object's lock. A message must have a BTSMessage root whose
 * BTSMessageHdr child supplies sequence number, BTS id and session id ahead of the element whose
 * name selects the class to build. Every failure is logged and rethrown as InstantiationException.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.connection.HttpContent;
import com.nokia.em.bts.rp.master.connection.MessageFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * RPMessageFactory.
 */
public class RPMessageFactory implements MessageFactory {
	
	/**
	 * Constructs this object.
	 */
	public RPMessageFactory() {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance ();
        // Validation errors go to the error handler, which returns without throwing, so they do
        // not stop the parse.
        docBuilderFactory.setValidating (true);
        try {
            // Incoming messages must not pull in external entities or DTDs
            docBuilderFactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBuilderFactory.setFeature (XMLConstants.FEATURE_SECURE_PROCESSING, true);
            docBuilderFactory.setXIncludeAware (false);
            docBuilderFactory.setExpandEntityReferences (false);
            m_DocBuilder = docBuilderFactory.newDocumentBuilder ();
            // Both handler fields are already set here, because instance field initializers run
            // before the constructor body regardless of where they appear in the class.
            m_DocBuilder.setErrorHandler (m_ErrorHandler);
            m_DocBuilder.setEntityResolver (m_EntityResolver);
        }
        catch (ParserConfigurationException e) {
            // On failure m_DocBuilder stays null, and each later createMessage call then fails and
            // is reported as InstantiationException.
            m_Logger.error ("Unable to create DocumentBuilder: ", e);
        }
	}

	/**
	 * createMessage
	 * @param content Http content
	 * @return BTSMessage
	 * @throws InstantiationException BTS initialization error
	 * @see MessageFactory#createMessage(HttpContent)
	 */
	@Override
	public synchronized BTSMessage createMessage(HttpContent content)
			throws InstantiationException {
		BTSMessage ret = null;
		Document doc;
		int seqNbr = 0;
		int btsId = 0;
		int sessionId =  0;
		String mesType = null;
		
		try {			
			// The string is turned into bytes with the platform default charset before parsing.
			doc = m_DocBuilder.parse(new ByteArrayInputStream(content.getContent().getBytes()));
			Element root = doc.getDocumentElement();

			// Any other root name skips all processing and the method returns null.
			if(root.getNodeName().compareTo(MESSAGE) == 0) {
			
				NodeList nList = root.getChildNodes();
		
				for (int i = 0; i < nList.getLength(); i++){
					
					// The header must come before the message element: header values are read into
					// locals that the constructors below use when called.
					if ( nList.item(i).getNodeName().compareTo(HEADER) == 0){

						NodeList n1List = nList.item(i).getChildNodes();

						for (int j = 0; j < n1List.getLength(); j++){
							if (n1List.item(j).getNodeName().compareTo(SEQ_NUMBER)==0)
								seqNbr = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());
							
							else if (n1List.item(j).getNodeName().compareTo(BTS_ID)==0)
								btsId = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());

							else if (n1List.item(j).getNodeName().compareTo(SESSION_ID)==0)
								sessionId = Integer.parseInt(n1List.item(j).getFirstChild().getNodeValue().trim());
						}
					} else {
					
						// Whitespace text nodes between elements land here too under the name
						// "#text" and are only logged at trace level before the loop moves on.
						mesType = nList.item(i).getNodeName();
						Node xmlNode = nList.item(i);

						if (mesType.compareTo ("Ack") == 0) {
						    ret = new Ack (seqNbr, xmlNode);
						}
						else if (mesType.compareTo ("AlarmObservation") == 0) {
						    ret = new AlarmObservation (seqNbr, xmlNode);

						}
						else if (mesType.compareTo ("CommissioningReply") == 0) {
						    ret = new CommissioningReply (seqNbr, xmlNode);

						}
						else if (mesType.equals ("LoginResponse")) {
						    ret = new LoginResponse (seqNbr, xmlNode);

						}
						else if (mesType.equals ("ModifyUserResponse")) {
						    ret = new ModifyUserResponse (seqNbr, xmlNode);

						}
						else if (mesType.equals ("ParseCommissionDataReply")) {
						    ret = new ParseCommissionDataReply (seqNbr, xmlNode);

						}
						else if (mesType.equals ("AlarmStatusReply")) {
						    ret = new AlarmStatusReply (seqNbr, xmlNode);

						}
						else if (mesType.equals ("PerformanceDataUpdatedNotif")) { 
						    ret = new PerformanceDataUpdatedNotif (seqNbr, xmlNode);

						}
						else if (mesType.equals ("PerformanceDataResponse")) {
						    ret = new PerformanceDataResponse (seqNbr, xmlNode);

						}
						else if (mesType.equals ("FileTransferProtocolResponse")) { 
						    ret = new FileTransferProtocolResponse (seqNbr, xmlNode);

						}
						else if (mesType.equals ("RAMLResponse")) {
						    ret = new RAMLResponse (seqNbr, xmlNode);

						}
						else if (mesType.equals ("RAMLNotification")) {
						    ret = new RAMLNotification (seqNbr, xmlNode);

						}
						else if (mesType.equals ("FileLoadCompleted")) {
						    ret = new FileLoadCompleted (seqNbr, xmlNode);

						}
						else if (mesType.equals ("FileLoadPrepare")) {
						    ret = new FileLoadPrepare (seqNbr, xmlNode);

						}
						else if (mesType.equals ("TRSNotification")) {
							ret = new TRSNotification (seqNbr, xmlNode);
						}
						else if (mesType.equals ("TRSResponse")) {
							ret = new TRSResponse (seqNbr, xmlNode);
						}
						else if (mesType.equals ("WriteSessionAvailableNotification")) {
							ret = new WriteSessionAvailableNotification (seqNbr);
						}
						else {
							m_Logger.trace ("Unknown message type: " + mesType + ". Invalid tag or empty line in BTSMessage.");
						}
					}
					// Example: a header with _seqNumber 5 followed by an Ack element builds Ack(5,
					// node), copies BTS id and session id, and stops the loop; if the Ack came
					// before the header, seqNbr would still be 0 and the header-fault exception is
					// thrown.
					if(ret != null) {
						if (seqNbr > 0) {
						    ret.setBtsId(btsId);
		                    ret.setSessionId(sessionId);
		                    // The message is flagged unauthorized only when the HTTP status is
		                    // 401.
		                    ret.setUnauthorized(content.getStatusCode() == HttpContent.STATUS_401_UNAUTHORIZED);
						}
						else {
							m_Logger.error ("Unable to create message: (BTSMesssageHdr fault)");
		                    // This exception is caught by the Exception handler below and rethrown
		                    // with a new message wrapping it.
		                    throw new InstantiationException (" instantiation failed: (BTSMesssageHdr fault)");
						}
						break; // return just one message
					}
				}
			}
		}
		catch (SAXParseException e) {
	        // SAXParseException is caught before SAXException because it is a subclass; the line
	        // number and system id are added to the log text.
	        String strError = "** Parsing error" + ", line " + e.getLineNumber() + ", uri " + e.getSystemId();
	        m_Logger.error ("Unable to create message: " + strError);
	        throw new InstantiationException (" instantiation failed: (" + e + ")");
		}
		catch (SAXException e) {
		    m_Logger.error ("Unable to create message: ", e);
		    throw new InstantiationException (" instantiation failed: (" + e + ")");
		}
		catch (Exception e) {
		    m_Logger.error ("Unable to create message: ", e);
		    throw new InstantiationException (" instantiation failed: (" + e + ")");
		}
		catch (Throwable t) {
		    m_Logger.error ("Unable to create message:: ", t);
		    throw new InstantiationException (" instantiation failed: (" + t + ")");
		}
        
		// Null when the root is not BTSMessage or no known message element was found.
		return ret;
	}

	private DocumentBuilder  m_DocBuilder;

	private final ErrorHandler m_ErrorHandler = new ErrorHandler(){
	    @Override
	    public void error (SAXParseException exception) {
	        // Do not print or write anything; parse errors surface as exceptions.
	    }
	    @Override
	    public void fatalError (SAXParseException exception) {
	        // Do not print or write anything; parse errors surface as exceptions.
	    }
	    @Override
	    public void warning (SAXParseException exception) {
	        // Do not print or write anything.
	    }
	};
	
	private final EntityResolver m_EntityResolver = new EntityResolver(){
	    @Override
	    public InputSource resolveEntity (String publicId, String systemId) {
	        // Any external entity or DTD the parser asks for resolves to empty input, so nothing
	        // is read from outside the message.
	        return new InputSource (new StringReader (""));
	    }
	};
	
	private final Logger m_Logger = Logger.getLogger (getClass());
    
	private static final String SEQ_NUMBER = "_seqNumber";
	private static final String BTS_ID = "_btsId";
	private static final String SESSION_ID = "_sessionId";
	private static final String HEADER = "BTSMessageHdr";
	private static final String MESSAGE = "BTSMessage";
}
