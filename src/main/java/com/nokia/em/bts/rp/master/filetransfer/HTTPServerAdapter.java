package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.util.security.UserCredentials;
import com.nokia.em.poseidon.util.security.UserCredentialsFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

/**
 * HTTP and HTTPS file transfer server adapter. HTTPS uses the default SSL context, whose key store the host
 * configures through javax.net.ssl.keyStore.
 */
public class HTTPServerAdapter implements FileTransferServer {

	/** Size of the read buffer in bytes. */
	private static final int BUFFER_SIZE = 8192;

	/** Whether HTTPS is used. */
	private final boolean mySecure;

	/** Local listener. */
	private FileTransferListener myListener = new FileTransferAdapter();

	/** Local user name. */
	private final String myUserName;

	/** Local password. */
	private final String myPassword;

	/** Path used by the server. */
	private String myPath;

	/** Local HTTP server instance. */
	private HttpServer myHttpServer;

	/** Local logger instance. */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Constructor for the interface implementation with temporary credentials.
	 *
	 * @param secure
	 *            true for HTTPS, false for HTTP.
	 */
	public HTTPServerAdapter(final boolean secure) {
		mySecure = secure;
		UserCredentials userCredentials = UserCredentialsFactory.getInstance().generateTemporaryAccount();
		myUserName = userCredentials.getName();
		myPassword = userCredentials.getPassword();
	}

	/**
	 * Adding listener and folder.
	 *
	 * @param listener
	 *            - listener object
	 * @param path
	 *            - folder to serve
	 */
	public void initListenerAndPath(final FileTransferListener listener, final String path) {
		if (listener == null) {
			myListener = new FileTransferAdapter();
		} else {
			myListener = listener;
		}
		myPath = path;
	}

	/**
	 * Starts the server on a port of the FTP server port range when one is set, else on any free port.
	 *
	 * @throws FileTransferException
	 *             Thrown if no port can be opened.
	 * @return server port number
	 */
	public int startServer() throws FileTransferException {
		PortRange portRange = RPMaster.getFTPServerPortRange();
		int first = portRange != null ? portRange.getFirst() : 0;
		int last = portRange != null ? portRange.getLast() : 0;
		for (int port = first; port <= last; port++) {
			try {
				if (mySecure) {
					HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
					server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
					myHttpServer = server;
				} else {
					myHttpServer = HttpServer.create(new InetSocketAddress(port), 0);
				}
				myHttpServer.createContext("/", this::handle);
				myHttpServer.start();
				myLogger.debug("HTTP Server started.");
				return myHttpServer.getAddress().getPort();
			} catch (Exception e) {
				myLogger.debug("Cannot open port " + port + ".", e);
			}
		}
		throw new FileTransferException("Cannot open http server.");
	}

	/**
	 * Stops the local HTTP server.
	 */
	public void stopServer() {
		if (myHttpServer != null) {
			myHttpServer.stop(0);
			myHttpServer = null;
			myLogger.debug("HTTP Server is stopped.");
		}
	}

	/**
	 * @return Returns the UserName.
	 */
	public String getUserName() {
		return myUserName;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return myPassword;
	}

	/**
	 * Serves one request: the file below the path to a GET request that carries the credentials.
	 *
	 * @param exchange
	 *            The request and its response.
	 * @throws IOException
	 *             Thrown if the response cannot be sent.
	 */
	private void handle(final HttpExchange exchange) throws IOException {
		try {
			String credentials = myUserName + ":" + myPassword;
			String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"RP Master\"");
				exchange.sendResponseHeaders(401, -1);
				return;
			}
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			Path root = new File(myPath).getAbsoluteFile().toPath().normalize();
			File file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize().toFile();
			String fileName = RelativePathResolver.resolveRelativePath(root.toFile(), file);
			if (!file.toPath().startsWith(root) || !file.isFile()) {
				myLogger.debug("File " + fileName + " does not exist.");
				exchange.sendResponseHeaders(404, -1);
				myListener.fileTransferFailed(fileName);
				return;
			}
			sendFile(exchange, file, fileName);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Sends a file, reporting its progress to the listener.
	 *
	 * @param exchange
	 *            The request and its response.
	 * @param file
	 *            The file.
	 * @param fileName
	 *            Path of the file below the root.
	 * @throws IOException
	 *             Thrown if the file cannot be sent.
	 */
	private void sendFile(final HttpExchange exchange, final File file, final String fileName) throws IOException {
		long length = file.length();
		myListener.fileTransferStarted(fileName, length);
		try (InputStream in = new FileInputStream(file)) {
			exchange.sendResponseHeaders(200, length > 0 ? length : -1);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[BUFFER_SIZE];
			long sent = 0;
			int count;
			while ((count = in.read(buffer)) >= 0) {
				out.write(buffer, 0, count);
				sent += count;
				myListener.fileTransferUpdated(fileName, sent * 100f / length);
			}
			out.close();
		} catch (IOException e) {
			myLogger.debug("Sending " + fileName + " failed.", e);
			myListener.fileTransferFailed(fileName);
			throw e;
		}
		myListener.fileTransferSucceeded(fileName);
	}
}
