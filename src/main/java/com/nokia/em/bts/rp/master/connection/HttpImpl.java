package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.http.Tools;
import com.nokia.em.poseidon.util.debugging.DebugUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * An HttpURLConnection whose connect() opens its own socket. It prefers SSL, retries once with
 * TLSv1 only, and otherwise falls back to plain TCP if that is accepted. Request properties are
 * kept locally, and the streams come straight from the socket.
 */
public class HttpImpl extends HttpURLConnection
{
	/**
	 * Constructor for the HttpImpl class
	 * 
	 * @param url a URL.
	 * @param connectionInfoListeners listeners asked about unsecure connections.
	 */
	public HttpImpl(URL url, Vector connectionInfoListeners)
	{
		super(url);
		myConnectionInfoListeners = connectionInfoListeners;
		myLogger = Logger.getLogger(this.getClass());
	}

	public InputStream getInputStream() throws IOException
	{
		// socket stays null until connect() has succeeded.
		return (socket.getInputStream());
	}

	public OutputStream getOutputStream() throws IOException
	{
		return (socket.getOutputStream());
	}

	public void setRequestProperty(String strKey, String strValue)
	{
		// Stored only in the local map, which getRequestProperty reads. A second put for the same
		// key replaces the first.
		htRequestProperties.put(strKey, strValue);
	}

	public String getRequestProperty(String strKey)
	{
		return htRequestProperties.get(strKey);

	}

	protected final String getLocalIPAddress()
	{
		return localIPAddress;
	}

	protected boolean isSSLCertificateValidating()
	{
		// mySSLTrustManager is null until createSocket has run.
		return mySSLTrustManager.isSSLCertificateValidating();
	}	
	
	protected boolean isSocketUnderCreation()
	{
		return mySocketUnderCreation;
	}
	
	/**
	 * Uses a secure context to create and return a SSL socket. By default TLSv1.2 or TLSv1
	 * is enabled; when retrying, only TLSv1 is used. If the connection is not secured even then,
	 * an unsecure socket is created if accepted.
	 * 
	 */
	// CHECKSTYLE:OFF
	protected Socket createSocket(String host, int port)
		throws IOException, SecurityException
	// CHECKSTYLE:ON
	{
		try
		{

			// A new trust manager on each attempt, so rejection and validation state never carry
			// over from an earlier attempt.
			mySSLTrustManager = new SSLTrustManager();
			myLogger.debug("TrustManager created.");
			SSLContext sc = null;

			// Use TLSv1 when retrying the connection.
			if (myTLSv1Retry)
			{
				sc = SSLContext.getInstance("TLSv1");
				myLogger.debug("Prepare TLSv1 connection.");
			}
			else
			{
				sc = Tools.getSSLContextWithStrongestTLSVersion();
				myLogger.debug("Prepare TLSv1.2 connection.");
			}
			myLogger.debug("SSL Context created.");

			// Register the MasterSecureRandomProvider and use it for the SSL context.
			Security.addProvider(new MasterSecureRandomProvider());
			myLogger.debug("RandomProvider added to security.");
			// addProvider does nothing if a provider with the same name is already installed, so
			// repeated connects register "Master" only once.
			SecureRandom secureRandom =
				SecureRandom.getInstance(MasterSecureRandomProvider.ALGORITHM, MasterSecureRandomProvider.PROVIDER);
			myLogger.debug("SecureRandom instance created.");

			// With null key managers, no client certificate is offered.
			sc.init(null, new TrustManager[]{mySSLTrustManager}, secureRandom);
			myLogger.debug("SSLContext initialized.");

			mySocketFactory = sc.getSocketFactory();
			myLogger.debug("SSLSocketFactory created.");

			// The factory call runs on its own thread, so a hang there is bounded by
			// CREATE_SOCKET_TIMEOUT (30 s) below.
			createUnconnectedSocket();

			// wait for the result
			synchronized(myCreateSocketLock)
			{
				// The check is made under the lock, so the worker's notify cannot be missed. If
				// the socket is already stored, no wait happens.
				if (mySSLSocket == null)
				{
					myCreateSocketLock.wait(CREATE_SOCKET_TIMEOUT);
				}
			}

			// Still null here means a time-out or a failure in the worker. The bare Exception
			// thrown below becomes IOException("Cannot create connection.").
			if (mySSLSocket == null)
			{
				myLogger.error("Creating unconnected socket failed with time-out");
				myLogger.error(DebugUtils.generateThreadDump());
				throw new Exception();
			}

			final SSLSocket sslSocket = mySSLSocket;

			// When retrying, only TLSv1 is enabled.
			if (myTLSv1Retry)
			{
				sslSocket.setEnabledProtocols(new String[]{"TLSv1"});
			}
			else
			{
				// Only the listed protocols and cipher suites that Tools reports as supported are
				// enabled.
				String[] allProtocols = new String[]{"TLSv1.2", "TLSv1"};
				
				sslSocket.setEnabledProtocols(Tools.getSupportedProtocols(allProtocols));
				
				sslSocket.setEnabledCipherSuites(Tools.getSupportedCipherSuites(SUPPORTED_CIPHER_SUITES_ARRAY));
			}

			myLogger.debug("Creating Socket to address " + host + ":" + port);

			// DNS names are resolved by InetSocketAddress, and other host forms go through
			// Tools.createInetSocketAddress. Both connects time out after SSL_TIMEOUT (30 s).
			if (com.nokia.em.poseidon.comm.common.Tools.isDnsName(host))
			{
				myLogger.debug("DNS name given, connecting the old way");
				sslSocket.connect(new InetSocketAddress(host, port), SSL_TIMEOUT);
			}
			else
			{
				myLogger.debug("DNS name not given, connecting the new way");
				sslSocket.connect(com.nokia.em.poseidon.comm.common.Tools.createInetSocketAddress(host, port), SSL_TIMEOUT);
			}
			myLogger.debug("SSL socket connected to " + host + ", local port " + sslSocket.getLocalPort());

			// Set only after the TCP connect, so isSocketUnderCreation() covers the handshake and
			// the unsecure prompt. Every exit below resets it to false.
			mySocketUnderCreation = true;

			// The time-out thread waits for the signal from this thread.
			// If it times out and the SSL certificate is still not validating,
			// the socket gets closed and the connection is rejected.
			// Once the session is received here, timeOutValue is changed
			// to false to end the time-out thread.
			final Boolean[] timeOutValue = new Boolean[1];
			// A one-element array, because the anonymous thread can capture only final locals but
			// the flag must change later.
			timeOutValue[0] = true;

			CoreAssetThread timeOutThread = new CoreAssetThread()
			{
				protected Object construct() throws Exception
				{
					synchronized(timeOutValue)
					{
						myLogger.debug("SSL TimeOutThread wait start.");
						// Wakes on the notify after the handshake or after SSL_TIMEOUT. The socket
						// is closed only if the flag is still true and the trust manager is not
						// validating, and closing it ends the blocking getSession below.
						timeOutValue.wait(SSL_TIMEOUT);
						myLogger.debug("SSL TimeOutThread wait end.");
						if (timeOutValue[0] && (!mySSLTrustManager.isSSLCertificateValidating()))
						{
							myLogger.debug("SSL TimeOutThread was timeouted and SSL certificate is not validating.");
							sslSocket.close();
						}
					}
					return null;
				}

			};

			// Start the waiter thread.
			timeOutThread.start();

			// Getting the session blocks until the handshake is done.
			myLogger.debug("SSLSocket created.");
			// getSession does not throw on handshake failure. It returns a session whose protocol
			// is "NONE", which is checked below.
			SSLSession sslSession = sslSocket.getSession();
			myLogger.debug("SSLSession received.");

			// Disable the first thread by setting the timeoutValue to false.
			synchronized(timeOutValue)
			{
				// Clearing the flag before notify makes the waiter leave the socket open.
				timeOutValue[0] = false;
				timeOutValue.notify();
			}

			if (mySSLTrustManager.wasRejected())
			{
				// The socket must be closed since it won't be used anymore.
				sslSocket.close();
				myLogger.debug("Certificate was rejected");
				throw new SecurityException("Certificate was rejected.");
			}
			else
			{
				myLogger.debug("Certificate was accepted");
				// check SSL version
				if (sslSession.getProtocol().equalsIgnoreCase("NONE"))
				{
					// try re-establish the connection
					// close old connection
					sslSocket.close();

					// The first "NONE" session sets the retry flag and throws. A later connect()
					// then builds a TLSv1-only context, and only a second "NONE" leads to the
					// unsecure prompt.
					if (!myTLSv1Retry)
					{
						myTLSv1Retry = true;
						throw new IOException("retry connection with TLSv1");
					}

					myLogger.debug("Socket not SSL, request using unsecure connection.");

					// try to open unsecure socket		
					// unsecure connection start delay
					long startTimeStamp = System.currentTimeMillis();

					boolean response = requestUnsecureConnection();
					// Cleared before the delay, so the prompt phase is over while sleeping.
					mySocketUnderCreation = false;
					if (response)
					{
						myLogger.debug("Unsecure connection accepted by user...");

						// emulation of unsecure connection start delay
						long delay =
							UNSECURE_CONNECTION_DELAY - (System.currentTimeMillis() - startTimeStamp); // 3 seconds
						// Example: if the answer took 1 s, the thread sleeps the remaining 2 s.
						// Answers taking 3 s or more add no delay.
						if (delay > 0)
						{
							try
							{
								Thread.sleep(delay);
							}
							catch (Exception e)
							{}
						}

						myLogger.debug("Trying to open unsecure socket");
						// A plain socket, for which isSecureConnection() returns false.
						return new Socket(host, port);
					}

					// throw exception to stop connecting loop
					throw new SecurityException("Unsecure connection was rejected.");
				}
				else
				{
					myLogger.debug("SSL Socket initiated.");
					mySocketUnderCreation = false;
				}
			}

			// finally return secure socket
			return sslSocket;

		}
		catch (SecurityException e)
		{
			mySocketUnderCreation = false;
			throw e;
		}
		catch (Exception e)
		{
			mySocketUnderCreation = false;
			// All other failures, including the time-out and the TLSv1 retry signal, become
			// IOException with this fixed message. The retry is read through isTLSv1RetryNeeded()
			// instead.
			throw new IOException("Cannot create connection.");
		}
	}

	boolean isConnected()
	{
		return connected;
	}

	/**
	 * Opens a connection to the resource referenced by this URLConnectionexcept the http headers.
	 */
	public void connect() throws IOException, SecurityException
	{
		// Already connected?
		if (connected)
			return;
		// -1 means the URL gives no port, and HTTP_PORT 80 is used.
		int intPort = getURL().getPort();
		if (intPort == -1)
			intPort = HTTP_PORT;
		socket = createSocket(getURL().getHost(), intPort);
		// Zero means reads block with no time-out.
		socket.setSoTimeout(0);
		localIPAddress = socket.getLocalAddress().getHostAddress();
		connected = true;
	}

	/** Closes open input and output streams if any and disconnects the socket
	 */
	public void disconnect()
	{
		synchronized(myCloseSocketLock)
		{
			if (socket != null)
			{
				try
				{
					closeSocket();
					// The close runs on another thread, and this waits at most
					// CLOSE_SOCKET_TIMEOUT (5 s). connected is cleared even if the close has not
					// finished, and the socket field is kept.
					myCloseSocketLock.wait(CLOSE_SOCKET_TIMEOUT);
				}
				catch (InterruptedException e)
				{
					myLogger.error("Exception happened while close the socket, when trying to wait " + CLOSE_SOCKET_TIMEOUT/1000 + " seconds for socket close.", e);
				}

				connected = false;
			}
		}
	}

	/**
	 * Returns false always.
	 */
	public boolean usingProxy()
	{
		return false;
	}

	/**
	 * Asks for user to accept unsecure connection.
	 * 
	 * @return Returns flag meaning either to accept or reject unsecure connection.
	 */
	private boolean requestUnsecureConnection()
	{
		// Do not ask if unsecure connections are accepted by a run parameter.
		if (PoseidonRuntime.getRuntime().getParameters().isDefined("acceptUnsecureConn")
			|| PoseidonRuntime.getRuntime().getParameters().isDefined("usec"))
		{
			// Either run parameter accepts without asking the listeners.
			return true;
		}

		Iterator iter = myConnectionInfoListeners.iterator();

		while (iter.hasNext())
		{
			ConnectionInfoListener connectionInfoListener = (ConnectionInfoListener) iter.next();

			try
			{
				// The first listener that does not throw UnsupportedOperationException decides,
				// and the rest are not asked.
				return connectionInfoListener.btsRequestUnsecureConnection();
			}
			catch (UnsupportedOperationException e)
			{
			// no problem
			}
		}

		myLogger.error("No connection info listeners were able to handle unsecure connection request.");
		// With no listeners, or all of them declining, the connection is accepted.
		return true;
	}

	public boolean isSecureConnection()
	{
		// Instance of SSLSocket, means that secure connection is used.
		return (socket instanceof SSLSocket);
	}

	private void createUnconnectedSocket()
	{
		Thread runner = new Thread()
		{
			public void run()
			{
				try
				{
					// On failure mySSLSocket stays null and no notify is sent, so createSocket
					// waits the full CREATE_SOCKET_TIMEOUT.
					mySSLSocket = (SSLSocket) mySocketFactory.createSocket();
					synchronized(myCreateSocketLock)
					{
						myCreateSocketLock.notify();
					}
				}
				// CHECKSTYLE:OFF
				catch (Exception e)
				// CHECKSTYLE:ON
				{
					myLogger.error("Exception happened while creating an unconnected socket.", e);
					mySSLSocket = null;
				}
			}
		};
		runner.start();
	}

	private void closeSocket()
	{
		Thread runner = new Thread()
		{
			public void run()
			{
				try
				{
					if (socket != null)
					{
						try
						{
							myLogger.debug("Trying start to close socket. ");
							socket.close();
							myLogger.debug("Socket closed. ");
						}
						catch (IOException e)
						{
							myLogger.debug("IOException: " + e);
						}
					}
					synchronized(myCloseSocketLock)
					{
							myCloseSocketLock.notify();
					}
				}
        		// CHECKSTYLE:OFF
        		catch (Exception e)
        		// CHECKSTYLE:ON  				 
				{
					myLogger.error("Exception happened while close the socket.", e);
					socket = null;
				}				
			}
		};
		runner.start();
	}
	
	/**
	 *  The connection is first tried with the newest version TLSv1.2.
	 *  If the connection was established but is not secured,
	 *  it is re-established with TLSv1, which is the older version;
	 *  if that fails again, an unsecure connection is used.
	 * @return true if the connection is to be retried with TLSv1.
	 */
	public boolean isTLSv1RetryNeeded()
	{
		return myTLSv1Retry;
	}

	public void setTLSv1RetryNeeded(boolean isNeed)
	{
		myTLSv1Retry = isNeed;
	}
	
	private final Map<String,String> htRequestProperties = new HashMap<String,String>(RPMaster.SMALL);

	private Socket socket = null;

	private String localIPAddress = "";

	private static final int HTTP_PORT = 80;
	
	private Logger myLogger;

	/**
	 * CoreAsset TrustManager
	 */
	private SSLTrustManager mySSLTrustManager;

	/**
	 * Flag which indicates states is socket connection is under creation.
	 * Otherwise the socket connection is established already. 
	 */
	private boolean mySocketUnderCreation = false;

	private Vector myConnectionInfoListeners;
	
	private static final int CREATE_SOCKET_TIMEOUT = 30000;
	
	/**
	 * SSLSocketFactory used to creation SSL sockets.
	 */
	private SSLSocketFactory mySocketFactory;
	
	/**
	 * SSLSocket to be connected.
	 */
	private SSLSocket mySSLSocket;
	
	private Object myCreateSocketLock = new Object();
	
	/**
	 * Lock for socket disconnection.
	 */
	private Object myCloseSocketLock = new Object();
	
	/**
	 * Flag indicates whether the connection is retried with TLSv1.
	 */
	private boolean myTLSv1Retry = false;
	
	/**
	 * Timeout for socket disconnection.
	 */
	private static final int CLOSE_SOCKET_TIMEOUT = 5 * 1000;
	
	/**
	 * SSL connection timeout.
	 */
	private static final int SSL_TIMEOUT = 30000;
	
	/**
	 * Unsecure connection start delay.
	 */
	private static final int UNSECURE_CONNECTION_DELAY = 3000;
	
	/**
	 * Supported cipher suites array
	 */
	private static final String[] SUPPORTED_CIPHER_SUITES_ARRAY = new String[]
    {                                
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
            "SSL_RSA_WITH_3DES_EDE_CBC_SHA"
    };
	

}
