package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.message.LoginRequest;
import com.nokia.em.bts.rp.master.message.RAMLRequest;
import com.nokia.em.poseidon.PoseidonRuntime;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementation of URL connection functionality to BTS via http.
 */
public class BTSURLConnection {
	// members
	/**
	 * The http implementation class.
	 */
	private HttpImpl myHttpImplConnection = null;
	
	/**
	 * URL to BTS.
	 */
	private URL myUrl = null;
	
	/**
	 * Buffered reader for getting all incoming streams from BTS.
	 */
	private BufferedReader myBufferedReaderHttpIn = null;
	
	/**
	 * Print writer for writing commands towards the BTS.
	 */
	private PrintWriter myPrintWriterHttpOut = null;
	
	/**
	 * For storing HTTP-header string, which should be
	 * used always. 
	 */
	private String myHeader = null;
	
	/**
	 * Handshake request to be sent when two-way connection is needed.
	 */
	private String myHandShakeRequest = null;
	
	/** 
	 * the date received from the latest server response
	 */
	private String myLatestDate = null;
	
	/**
	 * The polling interval.
	 */
	private static final int POLLING_INTERVAL = 15000;
	
	/**
	 * No data may go more than 61 seconds without being received. TimeoutTask then disconnects.
	 * With polling every 15 seconds, that leaves room for about four keepalive requests.
	 */
	static final int KEEPALIVE_RECEIVE_TIMEOUT = 61 * 1000;
	
	/**
	 * The maximum allowed port number. 0-65535
	 */
	private static final int MAX_PORT = 65535;
	
	/**
	 * CR and LF control characters.
	 */
	private static final String CRLF = "\r\n";
	
	/**
	 * White space.
	 */
	private static final String WHITE_SPACE = " ";
	
	/**
	 * The request protocol and version.
	 */
	private static final String REQUEST_PROTOCOL_AND_VERSION = "HTTP/1.1";
	
	/**
	 * HTTP header identifier for Major Version.
	 */
	private static final String HTTP_HEADER_IF_MAJOR_VERSION = "Major-Version:";
	
	/**
	 * HTTP header identifier for Minor Version.
	 */
	private static final String HTTP_HEADER_IF_MINOR_VERSION = "Minor-Version:";
	
	/**
	 * HTTP header identifier for Active Connection.
	 */
	private static final String HTTP_HEADER_ACTIVE_CONNECTION = "Active-Connection:";

	/**
	 * HTTP header identifier for User Agent.
	 */
	private static final String HTTP_HEADER_USER_AGENT = "User-Agent:";
	
	/**
	 * HTTP header identifier for Accept.
	 */
	private static final String HTTP_HEADER_ACCEPT = "Accept:";
	
	/**
	 * HTTP header identifier for Content-type.
	 */
	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type:";

	/**
	 * HTTP header identifier for Host.
	 */
	private static final String HTTP_HEADER_HOST = "Host:";
	
	/**
	 * HTTP header identifier for Range.
	 */
	private static final String HTTP_HEADER_RANGE = "Range:";
	
	/** 
	 * HTTP Method identifier for GET 
	 */
	private static final String METHOD_GET = "GET";
	
	/** 
	 * HTTP Method identifier for POST. 
	 */
	private static final String METHOD_POST = "POST";
	
	/** 
	 * Logging instance 
	 */
	private Logger myLogger = Logger.getLogger(this.getClass());	
	
	/**
	 * This boolean indicates if keepalive timeout is on. Default it is; the
	 * noKeepaliveTimeout runtime parameter disables it.
	 */
	private boolean keepaliveTimeout = true;
	
	/**
	 * Timeout timer which requires that the BTS sends every 61 seconds some
	 * data in HTTP connection, even if it is a DataChangeNotif.
	 */
	private ScheduledThreadPoolExecutor timeoutTimer;

	/**
	 * The future of the scheduled timeout event.
	 */
	private ScheduledFuture<?> timeoutScheduledFuture;	
	
	/**
	 * Synchronization object
	 */
	private Object timeoutTimerSynchronizer = new Object();
	
	private BTSConnectionImpl myConnection;
	
	public BTSURLConnection(BTSConnectionImpl connection) {
		myLogger.debug("new BTSURLConnection");
		this.myConnection = connection;
		// This one parameter switches off both the keepalive poller and the receive timeout.
		if(PoseidonRuntime.getRuntime().getParameters().isDefined("noKeepaliveTimeout")) {
			keepaliveTimeout = false;
		}
		// A single thread runs the receive timeout tasks, so at most one runs at a time.
		timeoutTimer = new ScheduledThreadPoolExecutor(1);
		unitsMap = new HashMap<String, Map<String, String>>();
		docBF = DocumentBuilderFactory.newInstance();
		// DataChangeNotif documents come from the network, do not resolve external entities
		try {
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// Construction still continues, and the factory keeps its default entity handling.
			myLogger.warn("Unable to disable external XML entities", e);
		}
	}
	
    /**
     * Headers for DataChangeNotif logging
     */
	private static final String CONFIG_OPERATION_TYPE = "_configOperationType";
	private static final String SEQ_NUMBER = "_seqNumber";
	private Map<String, Map<String, String>> unitsMap;
	private DocumentBuilderFactory docBF;
	
	/**
	 * Sends a request to BTS over a http channel.
	 * 
	 * @param btsMessage
	 *            the message to send to the BTS.
	 * @param blnResponse
	 *            true to send with POST, false to send with PUT.
	 * 
	 * @throws IOException
	 *             thrown when some technical problem during sending.
	 */	
	public void sendHTTP(BTSMessage btsMessage, boolean blnResponse) throws IOException {
		String strToSend = btsMessage.getCodedMessage();
		
		if (btsMessage instanceof LoginRequest) {
			myLogger.trace("Sent LoginRequest.");
		} else if (btsMessage instanceof RAMLRequest) {
			String s = ((RAMLRequest)btsMessage).getLogTrace();
			if (s != null) {
				myLogger.trace("Sending " + s);
			} else {
				myLogger.trace("Sending " + strToSend);
			}
		} else {
			myLogger.trace("Sending " + strToSend);
		}

		// startPolling does nothing while the poller is already marked as started.
		if(keepaliveTimeout){
			startPolling();
		}

		// Content-Length is the character count of the message. It equals the byte count only when
		// every character encodes to one byte.
		int intLength = strToSend.length();
		
		try {
			// http header creation
			StringBuffer sendBuffer = new StringBuffer();
			// set request type
			if (blnResponse) {
				sendBuffer.append(METHOD_POST);
			} else {
				sendBuffer.append("PUT");
			}
			// append pre-stored header
			sendBuffer.append(myHeader);
			sendBuffer.append("Content-Length: ");
			sendBuffer.append(intLength);
			sendBuffer.append(CRLF);
			// The second CRLF is the blank line that ends the header block before the body.
			sendBuffer.append(CRLF);
			sendBuffer.append(strToSend);

			// Write the message to BTS
			myPrintWriterHttpOut.print(sendBuffer.toString());
			myPrintWriterHttpOut.flush();
			
			if (btsMessage instanceof LoginRequest) {
				myLogger.debug("Sent LoginRequest.");
			} else if (btsMessage instanceof RAMLRequest) {
				String s = ((RAMLRequest)btsMessage).getLogTrace();
				if (s != null) {
					myLogger.debug("Sent " + s);
				} else {
					myLogger.debug("Sent " + strToSend);
				}
			} else {
				myLogger.debug("Sent " + strToSend);
			}
			
		} catch (Exception e) {
			// Only the text of the cause goes into the message; the cause itself is not chained.
			throw new IOException("Send failed: (" + e + ")");
	    }
	}
	/**
	 * Receives a HTTP message
	 * 
	 * @return a HttpContent object.
	 * @throws IOException
	 */	
	public synchronized HttpContent receiveHTTP() throws IOException {
		int intLength = 0;
		String strResponse = "";
		String strInputLine = null;
		StringBuilder httpHeader = new StringBuilder();
		String date = null;
		int statusCode = -1;
		boolean blnContent = false;
		
		// Each call pushes the 61 second deadline out again, measured from the start of waiting
		// for this message.
		startKeepaliveReceiver();

		if (myBufferedReaderHttpIn != null) {
			try {
				// find first HTTP status line
				while ((strInputLine = myBufferedReaderHttpIn.readLine()) != null) {
					if (strInputLine.length() > 0
							&& strInputLine.startsWith("HTTP")) {
						break;
					}
				}
				if (strInputLine != null) {
					httpHeader.append(strInputLine + "\n");
					// got status line
					StringTokenizer httpStringTokenizer = new StringTokenizer(
							strInputLine, " ");

					// This skips the protocol token, such as "HTTP/1.1".
					httpStringTokenizer.nextToken();
					
					// get the status of the connection/response
					
					String s1 = httpStringTokenizer.nextToken();
			        
			        try {  
			          statusCode = Integer.parseInt(s1); 
			        } catch(Exception e) {//formatting problem  
			          // Fallback for a status token holding a slash, for example "1.1/200" gives
			          // 200. With no slash, the same text is parsed again and
			          // NumberFormatException propagates.
			          statusCode = Integer.parseInt(s1.substring(s1.indexOf("/") + 1));
			        } 
					
					// read in all HTTP params
					while ((strInputLine = myBufferedReaderHttpIn.readLine()) != null) {
						if (strInputLine.length() > 0) {
							if (blnContent) {
								strResponse = strInputLine;
								break;
								
							} else {
								String strComp = strInputLine.toLowerCase();
								
								 // The header name is matched case-insensitively and the value is
								 // taken after the first colon. For example, "Content-Length: 42"
								 // gives 42.
								 if (strComp.startsWith("content-length")) {
									// get the length of the content
									StringTokenizer st = new StringTokenizer(strInputLine, ":");
									st.nextToken();
									String strLength = st.nextToken().trim();
									intLength = Integer.parseInt(strLength);
									
								} else if (strComp.startsWith("date:") && strComp.length() > 6){
							        date = strInputLine.substring(6);
							        myLatestDate = date;
							    }
								httpHeader.append(strInputLine + "\n");
							}							
						} else { // strInputLine.length() <= 0
							// A blank line ends the headers. A body is read only when
							// Content-Length was positive; otherwise the body stays empty.
							if (intLength > 0) {
								blnContent = true;

								// get the content
								int charsReadTotal = 0;
								int charsRead = 0;
								// the body grows with the data actually received,
								// not with the announced length
								StringBuilder bodyBuilder = new StringBuilder();
								// The buffer is capped at 8192 characters. An announced length of
								// 20000 is read in chunks of 8192, 8192 and 3616.
								char[] chrBuf = new char[Math.min(intLength, 8192)];

								// Reading stops at the announced length or at end of stream. A
								// shorter body is returned as far as it arrived.
								while (charsReadTotal < intLength
										&& charsRead >= 0) {
									
									charsRead = myBufferedReaderHttpIn.read(
											chrBuf, 0,
											Math.min(chrBuf.length, intLength - charsReadTotal));

									if (charsRead > 0) {
										charsReadTotal += charsRead;
										bodyBuilder.append(chrBuf, 0, charsRead);
									}
								}																

								strResponse = bodyBuilder.toString();
							}
							break;
						}
					} // end of HTTP header-while-loop
				}
			} catch (IOException ioe) {
				stopPolling();
				throw ioe;
			}
		}
		// communication end side killed the connection
		if (strInputLine == null) {
			stopPolling();
			throw new IOException(
					" Connection broken. ");
		}
		
		
		// Blank bodies are logged as keepalive. When Content-Length was announced, this text also
		// becomes the returned body.
		if (strResponse.trim().equalsIgnoreCase("")) strResponse = "keepalive";
		// Any body containing this text is parsed as XML. Parse failures are only logged, and the
		// response is still returned.
		if (strResponse.contains("DataChangeNotif")) {
			try {
				receiveDataChangeNotif(strResponse);
			} catch (Exception e) {
				myLogger.error("DCN parse failed! " + strResponse, e);
			}
		}	
		else {
			myLogger.debug("Received " + strResponse);
		}
		
		// create content
		HttpContent content = null;
		String strHttpHeader = httpHeader.toString();
		if (intLength > 0) {
			content = new HttpContent(strHttpHeader,
					strResponse, date, statusCode);
		} else {
			content = new HttpContent(strHttpHeader,
					"", date, statusCode);
		}
		return content;
	}
	
	// Logs a DataChangeNotif, as a difference to the previous state of the unit when known
	private void receiveDataChangeNotif(String strResponse)
		    throws ParserConfigurationException, SAXException, IOException {
		    // A new builder is made per notification; only the factory is shared.
		    DocumentBuilder docBuilder = docBF.newDocumentBuilder();
		    // getBytes uses the platform default charset.
		    Document doc = docBuilder.parse(new ByteArrayInputStream(strResponse.getBytes()));
		    // Only the first _objectData is used. Its first element child is the unit, and
		    // whitespace text nodes before it are skipped.
		    NodeList objectDataNode = doc.getElementsByTagName("_objectData");
		    if (objectDataNode != null && objectDataNode.getLength() != 0) {
		      Node objectData = objectDataNode.item(0);
		      Node objectNode = objectData.getFirstChild();
		      while (objectNode != null) {
		        if (objectNode.getNodeType() == Node.ELEMENT_NODE) {
		          break;
		        }
		        objectNode = objectNode.getNextSibling();
		      }
		      if (objectNode == null) {
		        // No such DataChangeNotif which modifies the parameters of some unit
		        myLogger.debug("Received " + strResponse);
		        return;
		      }
		      Map<String, String> unitParameters = generateUnitMap(doc, objectNode);
		      // An element named UNIT with _id 3 gives "UNIT:3". Without an _id child, the key
		      // ends in ":null".
		      String key = objectNode.getNodeName() + ":" + unitParameters.get("_id");
		      if (unitsMap.containsKey(key) && objectNode.getNodeType() == Node.ELEMENT_NODE) {
		        logDiff(key, unitParameters);
		      }
		      else {
		        myLogger.debug("Received " + strResponse);
		      }
		      // Storing the latest state makes the next notification for the same unit diff
		      // against it. Entries stay until disconnect clears the map.
		      unitsMap.put(key, unitParameters);
		    }
		    else {
		      myLogger.debug("Received " + strResponse);
		      myLogger.debug("No _objectData in the DataChangeNotif, it might be delete operation");
		    }
		    return;
		}

		public Map<String, String> generateUnitMap(Document doc, Node objectNode) {
		    Map<String, String> map = new HashMap<String, String>();
		    // Add sequence number
		    map.put(SEQ_NUMBER, doc.getElementsByTagName(SEQ_NUMBER).item(0).getTextContent());
		    Node configOperationType = doc.getElementsByTagName(CONFIG_OPERATION_TYPE).item(0);
		    map.put(CONFIG_OPERATION_TYPE, configOperationType.getTextContent());
		    NodeList nodeList = objectNode.getChildNodes();
		    for (int i = 0; i < nodeList.getLength(); i++) {
		       // Every child node is stored, including whitespace text under "#text". A repeated
		       // name keeps its last value.
		       map.put(nodeList.item(i).getNodeName(), nodeList.item(i).getTextContent()); 
		    }
		    return map;
		}
		  
		  public void logDiff(String mapKey, Map<String, String> newMap) {
		    Map<String, String> oldMap = unitsMap.get(mapKey);
		    StringBuilder sb = new StringBuilder();
		    sb.append("<DataChangeNotif>\n");
		    addXMLNode(sb, SEQ_NUMBER, newMap.get(SEQ_NUMBER));
		    addXMLNode(sb, CONFIG_OPERATION_TYPE, newMap.get(CONFIG_OPERATION_TYPE));
		    // If the id itself contains a colon, only the part before it is kept.
		    String[] typeId = mapKey.split(":");
		    sb.append("<" + typeId[0] + ">\n");
		    addXMLNode(sb, "_id", typeId[1]);
		    // Get removed parameters and changed parameters
		    for (Iterator<Map.Entry<String, String>> oldEntryIt = oldMap.entrySet().iterator(); oldEntryIt.hasNext();) {
		      Map.Entry<String, String> oldEntry = oldEntryIt.next();
		      String key = oldEntry.getKey();
		      // These two were already written above from the new map, so they are left out of the
		      // diff.
		      if (CONFIG_OPERATION_TYPE.equals(key) || SEQ_NUMBER.equals(key)) {
		        continue;
		      }
		      if (!newMap.containsKey(key)) {
		        // A "-" prefix marks a removed parameter with its old value. A changed one is
		        // written with its new value and no prefix. Unchanged ones are omitted.
		        sb.append("-");
		        addXMLNode(sb, key, oldEntry.getValue());
		        continue;
		      }
		      if (!newMap.get(key).equals(oldEntry.getValue())) {
		        addXMLNode(sb, key, newMap.get(key));
		      }
		    }
		    // Get the added parameters
		    for (Iterator<Map.Entry<String, String>> newEntryIt = newMap.entrySet().iterator(); newEntryIt.hasNext();) {
		      Map.Entry<String, String> newEntry = newEntryIt.next();
		      String key = newEntry.getKey();
		      if (CONFIG_OPERATION_TYPE.equals(key) || SEQ_NUMBER.equals(key)) {
		        continue;
		      }
		      if (!oldMap.containsKey(key)) {
		        // For example, old {a=1,b=2} and new {a=1,b=3,c=4} give <b>3</b>+<c>4</c>.
		        sb.append("+");
		        addXMLNode(sb, key, newEntry.getValue());
		      }
		    }
		    myLogger.debug("Received " + sb.toString());
		    return;
		  }
		  
		  private StringBuilder addXMLNode(StringBuilder sb, String key, String value) {
		    // An empty value becomes a self-closing element. Values are not escaped.
		    if ("".equals(value)) {
		      sb.append("<").append(key).append("/>");
		    }
		    else {
		      sb.append("<").append(key).append(">").append(value).append("</").append(key).append(">");    
		    }
		    return sb;
		  }
	/**
	 * Disconnects the connection to BTS.
	 */
	public void disconnect() {
		if (myHttpImplConnection != null) {
			myHttpImplConnection.disconnect();
		} else {
			myLogger.debug("Unable to disconnect, not connected");
		}

		// Besides ending the poll loop, this cancels the pending receive timeout if the poller was
		// running.
		stopPolling();

		// Later sends then fail with IOException, and keepalive sends stop the poller.
		myPrintWriterHttpOut = null;
		// After a reconnect, the first notification per unit is logged in full.
		unitsMap.clear();
	}
	
	/**
	 * @return the date received from latest server response
	 */
	public String getLatestDate() {
		return myLatestDate;
	}
	
	/**
	 * Sends an "Alive Request" to BTS over a http channel. This is used internally by the polling timer so
	 * normally there is no need to invoke this directly.
	 */
	public void sendAliveRequest() {
		try {
			// The request line is separated from the header fields by a CRLF
			// and it is composed of Method SP Request-URI SP HTTP-Version

			myLogger.trace("Sending keepalive");
			myPrintWriterHttpOut.print(METHOD_GET + WHITE_SPACE + myUrl.toString() + WHITE_SPACE
					+ REQUEST_PROTOCOL_AND_VERSION + CRLF + HTTP_HEADER_RANGE + WHITE_SPACE
					+ "bytes 0-" + CRLF + CRLF);
			myPrintWriterHttpOut.flush();
			myLogger.debug("Keepalive sent");
		} catch (Exception e) {
			// PrintWriter does not throw on write errors, so this mostly catches a writer cleared
			// by disconnect.
			stopPolling();
			myLogger.debug("Unable to poll, not connected");
		}
	}

	protected boolean isSSLCertificateValidating(){
		// Requires connect to have been called.
		return myHttpImplConnection.isSSLCertificateValidating();
	}
	
	protected boolean isSocketUnderCreation() {
		return myHttpImplConnection.isSocketUnderCreation();
	}
	
	/**
	 * Returns the status of connection.
	 * 
	 * @return true if SOCKET is connected; otherwise false.
	 */
	public boolean isConnected() {
		return myHttpImplConnection != null?myHttpImplConnection.isConnected():false;
	}		

	/**
	 * Tries to a connect to BTS via HTTP.
	 * 
	 * @param strServerName
	 *            the server name / IP address.
	 * @param intServerPort
	 *            the server port.
	 * @param connectionInfoListeners
	 * 			  what to do when connecting fails           
	 * @throws ConnectException
	 *             thrown when some technical problem during connecting occurs
	 * @throws IOException 
	 * @throws SecurityException 
	 */
	public HandShakeInformation connect(String strServerName, int intServerPort, Vector<ConnectionInfoListener> connectionInfoListeners)
		throws ConnectException, IOException, SecurityException
	{
		myLogger.debug("new connect");
		myLatestDate = null;
		
		// Valid ports are 0 to 65535 inclusive.
		if (!(intServerPort >= 0 && intServerPort <= MAX_PORT)) {
			// incorrect port number
			throw new ConnectException("port out of range: " + intServerPort);
		}

		// The scheme is always http here; HttpImpl handles any secure transport.
		myUrl = new URL("http", strServerName, intServerPort, "/");
		
		boolean needTLSv1Retry = false;
		if (myHttpImplConnection != null) {
			// The TLSv1 retry decision carries over from the previous HttpImpl to the new one.
			needTLSv1Retry = myHttpImplConnection.isTLSv1RetryNeeded();
		}
		myHttpImplConnection = new HttpImpl(myUrl, connectionInfoListeners);
		myHttpImplConnection.setTLSv1RetryNeeded(needTLSv1Retry);

		// The header and handshake text use myUrl, so they must be built after it is set.
		createHTTPHeader();
		createHandShakeRequest();

		myHttpImplConnection.connect();

		// get output and input stream
		myPrintWriterHttpOut = new PrintWriter(myHttpImplConnection
				.getOutputStream());
			
		myBufferedReaderHttpIn = new BufferedReader(new InputStreamReader(
				myHttpImplConnection.getInputStream()));
		
		// Handle connection timeout. If too much time is spent
		// with handshake, protocol is canceled
		myHandShakeTimer = new Timer();
		// After 60 seconds, closing the underlying connection ends a handshake that is blocked on
		// reading.
		myHandShakeTimer.schedule(new TimerTask() {
			public void run() {
				myLogger.error("HTTP handshake times out");
				myHttpImplConnection.disconnect();
			}
		}, HANDSHAKE_TIMEOUT);
		
		// execute handshake
		HandShakeInformation handShakeInformation = null;
		try {
			handShakeInformation = handShake();
		} finally {
			// cancel also ends this timer's thread. A new Timer is created on every connect.
			myHandShakeTimer.cancel();
		}
		
		// if the authentication is off
		if (!handShakeInformation.isAuthorisationRequired() && keepaliveTimeout && 
				handShakeInformation.getActiveHost() == null) {
			// start polling thread
			startPolling();
			startKeepaliveReceiver();
		}

		return handShakeInformation;
	}
	
	/**
	 * Whether the keepalive poller is running.
	 */
	private boolean keepalivePollerStarted = false;
	
	/**
	 * Timer which cancels the handshake if it takes too long.
	 */
	private Timer myHandShakeTimer;
	
	/**
	 * The handshake timeout in milliseconds.
	 */
	private static final int HANDSHAKE_TIMEOUT = 60000;
	
	public void startPolling() {
		// The flag stops a repeat call from starting another thread while the poller is marked as
		// started.
		if (keepalivePollerStarted == false) {
			synchronized (timeoutTimerSynchronizer) {
				keepalivePollerStarted = true;
				new KeepaliveThread().start();
				myLogger.debug("Keepalive poller started.");
			}
		}
	}

	public void stopPolling() {
		synchronized (timeoutTimerSynchronizer) {
			myLogger.debug("stopping keepalive poller.");
			// timeoutScheduledFuture is the receive timeout, so stopping polling also removes it.
			// remove takes the future because this executor's futures are Runnable.
			if (keepalivePollerStarted && timeoutScheduledFuture != null) {
				timeoutScheduledFuture.cancel(true);
				timeoutTimer.remove((Runnable)timeoutScheduledFuture);
			}
			keepalivePollerStarted = false;
		}
	}

	public void startKeepaliveReceiver() {
		if (keepaliveTimeout == false) {
			return;
		}
		
		synchronized (timeoutTimerSynchronizer) {
			// Checked again under the lock.
			if (keepaliveTimeout) {
				myLogger.debug("Keepalive receiver started or reseted.");
				
				// if there is old future
				if (timeoutScheduledFuture != null) {
					// Any pending timeout is replaced, so only the latest call's 61 second
					// deadline counts.
					timeoutScheduledFuture.cancel(true);
					timeoutTimer.remove((Runnable)timeoutScheduledFuture);
				}
				
				// create new future
				timeoutScheduledFuture = timeoutTimer.schedule(new TimeoutTask(), KEEPALIVE_RECEIVE_TIMEOUT, TimeUnit.MILLISECONDS); 
			}
		}
	}
	
	private class TimeoutTask implements Runnable {
		public void run() {
			myLogger.error("Keepalive timeout reached");
			// Disconnects through the owning connection object rather than this HTTP channel
			// alone.
			myConnection.disconnect();
		}
	}
	
	private class KeepaliveThread extends Thread {
		public void run() {
			this.setPriority(Thread.MAX_PRIORITY);
			
			while(keepalivePollerStarted) {

				if (myHttpImplConnection != null && myHttpImplConnection.isConnected()) {
					sendAliveRequest();
				} else {
					myLogger.debug("keepAlive requested, but not connected stopping polling");
					// stopPolling clears the flag, so continue leaves the loop.
					stopPolling();
					continue;
				}

				// sleep before cycle continues
				try {
					// An interrupt only cuts the wait short; the loop keeps running while the flag
					// is set.
					sleep(POLLING_INTERVAL);
				} catch (InterruptedException e) {
					myLogger.warn("Keepalive sleep with exception :" + e);
				}
			}
			
			myLogger.debug("Keepalive poller stopped.");
		}
	}
	
	/**
	 * Getter to get the reference to the HTTP implementation object.
	 * 
	 * @return the reference to the object representing http connection
	 */
	protected final HttpImpl getHttpImpl() {
		return myHttpImplConnection;
	}
	
	/**
	 * Create the http header to be used in all messages once the actual
	 * handshake with server is done successfully.
	 *  
	 * @throws ProtocolException
	 */
	private void createHTTPHeader() throws ProtocolException {
		// The properties set here are read back to build the header text.
		myHttpImplConnection.setRequestMethod(METHOD_POST);
		
		myHttpImplConnection.setRequestProperty("User-Agent",
				"JavaBTSManager/0.1");
		myHttpImplConnection.setRequestProperty("Accept",
				"application/text");
		myHttpImplConnection.setRequestProperty("Content-Type",
				"application/text");

		// The header starts with a space and leaves out the method, which sendHTTP puts in front.
		StringBuffer strHeaderBuffer = new StringBuffer(WHITE_SPACE);
		strHeaderBuffer.append(myUrl.toString());
		strHeaderBuffer.append(WHITE_SPACE);
		strHeaderBuffer.append(REQUEST_PROTOCOL_AND_VERSION);
		strHeaderBuffer.append(CRLF);
		strHeaderBuffer.append(HTTP_HEADER_USER_AGENT);
		strHeaderBuffer.append(WHITE_SPACE);
		strHeaderBuffer.append(myHttpImplConnection
				.getRequestProperty("User-Agent"));
		strHeaderBuffer.append(CRLF);
		strHeaderBuffer.append(HTTP_HEADER_HOST);
		strHeaderBuffer.append(WHITE_SPACE);
		strHeaderBuffer.append(myUrl.getHost());
		strHeaderBuffer.append(":");
		// The explicit port given to connect, for example "Host: <server>:<port>".
		strHeaderBuffer.append(myUrl.getPort());
		strHeaderBuffer.append(CRLF);
		strHeaderBuffer.append(HTTP_HEADER_ACCEPT);
		strHeaderBuffer.append(WHITE_SPACE);
		strHeaderBuffer.append(myHttpImplConnection
				.getRequestProperty("Accept"));
		strHeaderBuffer.append(CRLF);
		strHeaderBuffer.append(HTTP_HEADER_CONTENT_TYPE);
		strHeaderBuffer.append(WHITE_SPACE);
		strHeaderBuffer.append(myHttpImplConnection
				.getRequestProperty("Content-Type"));
		strHeaderBuffer.append(CRLF);

		myHeader = strHeaderBuffer.toString();
	}

	/**
	 * Creates handshake request to be sent whenever connection is tried to be used
	 * to get two-way connection between Poseidon and FSP.
	 */
	private void createHandShakeRequest() {
		StringBuffer strHandShakeBuffer = new StringBuffer(METHOD_GET);
		strHandShakeBuffer.append(WHITE_SPACE);
		strHandShakeBuffer.append(myUrl.toString());
		strHandShakeBuffer.append(WHITE_SPACE);
		strHandShakeBuffer.append(REQUEST_PROTOCOL_AND_VERSION);
		strHandShakeBuffer.append(CRLF);
		strHandShakeBuffer.append(HTTP_HEADER_RANGE);
		strHandShakeBuffer.append(WHITE_SPACE);
		strHandShakeBuffer.append("bytes 0-");
		strHandShakeBuffer.append(CRLF);
		strHandShakeBuffer.append(CRLF);

		myHandShakeRequest = strHandShakeBuffer.toString();
	}

	/**
	 * Executes handshake with BTS to get two-way connection tunnel in use.
	 * 
	 * @throws IOException
	 */
	private synchronized HandShakeInformation handShake() throws IOException {
		// This shares the monitor with receiveHTTP, so the two never read the stream at once.
		HandShakeInformation handShakeInformation = new HandShakeInformation();
		String strInputLine = null;
		int intStatusCode = -1;
		
		// perform the handshake
		myPrintWriterHttpOut.print(myHandShakeRequest);
		myPrintWriterHttpOut.flush();
		
		myLogger.debug("handShake request sent to BTS: " + myHandShakeRequest);
		
		
		// read in HTTP responses
		while ((strInputLine = myBufferedReaderHttpIn.readLine()) != null) {
			if (strInputLine.length() > 0) {
				// Any non-empty line, status line or not, marks the handshake as connected.
				handShakeInformation.setIsConnected(true);
				myLogger.debug("Handshake readline: '" + strInputLine + "'");
				if (strInputLine.startsWith("HTTP")) {
					// got status line
					StringTokenizer httpStringTokenizer = new StringTokenizer(strInputLine, " ");

					// we do not need first token
					httpStringTokenizer.nextToken();
					// Unlike receiveHTTP, there is no fallback here; a non-numeric status throws
					// NumberFormatException.
					intStatusCode = Integer.parseInt(httpStringTokenizer
							.nextToken());

					// Only 401 means authentication is on. Every other status, including 403,
					// means it is off.
					if (intStatusCode == HttpContent.STATUS_401_UNAUTHORIZED) {
						myLogger.debug("Authentication is on.");
						handShakeInformation.setAuthorisationRequired(true);
					} else {
						myLogger.debug("Authentication is off.");
						handShakeInformation.setAuthorisationRequired(false);						
					}
					
					// read in all HTTP params
					while ((strInputLine = myBufferedReaderHttpIn.readLine()) != null) {
						myLogger.debug("Handshake readline2: '" + strInputLine + "'");
						
						if (strInputLine.length() > 0) {
							// The value is only the second colon-separated token. "Major-Version:
							// 1" gives "1", but "Active-Connection: host:port" gives "host".
							StringTokenizer headerTokenizer = new StringTokenizer(
									strInputLine, ":");
							headerTokenizer.nextToken();

							// "Active-Connection:" with nothing after it has no second token, so
							// only a value of spaces reaches the empty case below.
							if (headerTokenizer.hasMoreTokens()) {
								
								if (strInputLine.startsWith(HTTP_HEADER_ACTIVE_CONNECTION)) {
									
									String activeConnection = headerTokenizer.nextToken().trim(); 
									if (activeConnection.length() > 0) {
										handShakeInformation.setActiveHost(activeConnection);									
									}
									else {
										
										// An empty Active-Connection is refused only together with
										// 403.
										if ( intStatusCode == HttpContent.STATUS_403_FORBIDDEN) {
											myLogger.debug("Active-Connection was in handshake, but empty. But refuse new connection.");
											// Active connection was announced, but it was empty. Close this new connection
											myHttpImplConnection.disconnect();
											throw new IOException("Active-Connection was in handshake, but empty. But refuse new connection.");
										} else {
											myLogger.debug("Active-Connection was in handshake, but empty. Intrepret as all is ok in connection.");
										}
										
									}																			
								}
								if (strInputLine.startsWith(HTTP_HEADER_IF_MAJOR_VERSION)) {
									handShakeInformation.setInterfaceMajorVersion(headerTokenizer.nextToken().trim());	
								}
								if (strInputLine.startsWith(HTTP_HEADER_IF_MINOR_VERSION)) {
									handShakeInformation.setInterfaceMinorVersion(headerTokenizer.nextToken().trim());	
								}									
							}
						} else { // strInputLine.length() <= 0
							// A blank line ends the headers, and the handshake returns without
							// reading a body.
							myLogger.error("handshake reponse with empty string");
							return handShakeInformation;
						}						
					}
				}
			}
		} // end of while loop handshake request
		return handShakeInformation;
	}

	public boolean isSecureConnection() {
		return myHttpImplConnection.isSecureConnection();		
	}
				
}
