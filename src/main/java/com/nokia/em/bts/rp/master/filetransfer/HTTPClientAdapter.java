package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.bts.rp.master.connection.SSLTrustManager;
import com.nokia.em.poseidon.comm.http.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * HTTP and HTTPS implementation of file transfer client interface.
 */
public class HTTPClientAdapter implements FileTransferClient {

	/** Size of the read buffer in bytes. */
	private static final int BUFFER_SIZE = 8192;

	/** Whether HTTPS is used. */
	private final boolean mySecure;

	/** Transfer information: server address, file and credentials. */
	private FTPTransferInfo myFtpTransferInfo;

	/** Used file path in transfer implementations. */
	private String myFilePath;

	/** Connection of the ongoing transfer, dropped by abort. */
	private volatile HttpURLConnection myConnection;

	/** Local logging instance. */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Constructor for the interface implementation.
	 *
	 * @param secure
	 *            true for HTTPS, false for HTTP.
	 */
	public HTTPClientAdapter(final boolean secure) {
		mySecure = secure;
	}

	/**
	 * Sets the transfer information for the client.
	 *
	 * @param ftpTransferInfo
	 *            Transfer information.
	 */
	public void setFTPTransferInfo(final FTPTransferInfo ftpTransferInfo) {
		myFtpTransferInfo = ftpTransferInfo;
	}

	/**
	 * Sets the local file path used as the transfer target.
	 *
	 * @param filePath
	 *            Local file path.
	 */
	public void setFilePath(final String filePath) {
		myFilePath = filePath;
	}

	/**
	 * Gets a file from the received file information without given listener.
	 *
	 * @throws FileTransferException
	 *            Thrown if transfer fails.
	 * @return downloaded file
	 */
	public File getFile() throws FileTransferException {
		return getFile(null);
	}

	/**
	 * Gets a file from the received file information into the set file path, or else into a temporary file.
	 *
	 * @param listener
	 *            Listener which is notified.
	 * @throws FileTransferException
	 *            Thrown if transfer fails; it carries the HTTP status as its response code.
	 * @return received file.
	 */
	public File getFile(FileTransferListener listener) throws FileTransferException {
		if (listener == null) {
			listener = new FileTransferAdapter();
		}
		if (myFtpTransferInfo == null) {
			throw new FileTransferException("FTPTransferInfo not defined.");
		}
		File localFile;
		try {
			if (myFilePath == null) {
				localFile = File.createTempFile("ftm", null);
				localFile.deleteOnExit();
				TempFileStore.getInstance().addTempFile(localFile);
			} else {
				localFile = new File(myFilePath);
			}
		} catch (IOException ioE) {
			throw new FileTransferException("Cannot create temp file.");
		}

		String fileId = myFtpTransferInfo.getFileId();
		int status = -1;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URI(mySecure ? "https" : "http",
					myFtpTransferInfo.getServerAddress(), "/" + fileId, null, null).toURL().openConnection();
			if (mySecure) {
				SSLContext context = Tools.getSSLContextWithStrongestTLSVersion();
				context.init(null, new TrustManager[] {new SSLTrustManager() }, null);
				((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
				// the BTS is trusted through its certificate only, like the BTS connection
				((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
			}
			String credentials = myFtpTransferInfo.getUserName() + ":" + new String(myFtpTransferInfo.getPassword());
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			myConnection = connection;

			status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException(status + ": " + connection.getResponseMessage());
			}
			long length = connection.getContentLengthLong();
			listener.fileTransferStarted(fileId, length);

			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(localFile)) {
				byte[] buffer = new byte[BUFFER_SIZE];
				long received = 0;
				int count;
				while ((count = in.read(buffer)) >= 0) {
					out.write(buffer, 0, count);
					received += count;
					if (length > 0) {
						listener.fileTransferUpdated(fileId, received * 100f / length);
					}
				}
			}
		} catch (Exception e) {
			myLogger.debug("Get file " + fileId + " failed.", e);
			throw new FileTransferException("Failed to get file " + fileId + ": " + e.getMessage(), e, status);
		} finally {
			myConnection = null;
		}

		listener.fileTransferSucceeded(localFile.getAbsolutePath());
		return localFile;
	}

	/**
	 * Aborts file transfer by dropping the connection. Method does not wait for termination and will not throw any
	 * exceptions.
	 */
	public void abort() {
		HttpURLConnection connection = myConnection;
		if (connection != null) {
			myLogger.debug("HTTP Disconnecting.");
			connection.disconnect();
		}
	}
}
