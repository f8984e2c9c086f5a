package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpReply;
import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * FTP implementation of file transfer client interface.
 */
public class FTPClientAdapter implements FileTransferClient {

	/** Contains default FTP port which is used when no custom port is set. */
	private final static int DEFAULT_PORT = 21;

	/** Server port used instead of the default port when set to a non-negative value. */
	private static int CUSTOM_PORT = -1;

	/** Listener which is notified about the transfer. */
	private FileTransferListener myFileTransferListener;

	/** FTP transfer information needed to connect to the FTP server. */
	private FTPTransferInfo myFtpTransferInfo;

	/** Used file path in transfer implementations. */
	private String myFilePath;

	/** FTP client instance for connections. */
	private FtpClient myFtpClient;

	/** Contains target file name for transfer operation. */
	private String myLocalFile;

	/** Local logging instance. */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Constructor for the interface implementation which sets the information needed by the FTP connection.
	 *
	 * @param ftpTransferInfo
	 *            FTP connection information.
	 */
	public FTPClientAdapter(final FTPTransferInfo ftpTransferInfo) {
		// Delegates to the no-arg constructor, then keeps the given info for later transfers.
		this();
		myFtpTransferInfo = ftpTransferInfo;
	}

	/**
	 * Constructor for the interface implementation.
	 */
	public FTPClientAdapter() {
		// No operation.
	}

	/**
	 * Sets the FTP transfer Info for the client.
	 *
	 * @param ftpTransferInfo
	 *            FTP transfer information.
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
	 * Gets a file from the received file information and set FileTransferAdapter to fileTransferListener.
	 *
	 * @param localFile
	 *            File to receive into.
	 * @throws FileTransferException
	 *            Exception is thrown if getting the file fails.
	 * @return source file.
	 */
	public File getFile(final String localFile) throws FileTransferException {
		// Transfers into the named local file, with a no-op listener.
		return transfer(new File(localFile), new FileTransferAdapter());
	}

	/**
	 * Gets a file from the received file information.
	 *
	 * @param listener
	 *            Listener which is notified.
	 * @throws FileTransferException
	 *            Exception is thrown if getting the file fails.
	 * @return received file.
	 */
	public File getFile(FileTransferListener listener) throws FileTransferException {
		if (listener == null) {
			listener = new FileTransferAdapter();
		}
		try {
			File temporaryFile;

			// Without a set file path, each call downloads into a new temp file. With a set path,
			// every call writes to that same path.
			if (myFilePath == null) {
				temporaryFile = File.createTempFile("ftm", null);
				temporaryFile.deleteOnExit();
				TempFileStore.getInstance().addTempFile(temporaryFile);
			} else {
				temporaryFile = new File(myFilePath);
			}

			return transfer(temporaryFile, listener);
		} catch (IOException ioE) {
			// Only creating the temp file throws IOException here; transfer failures arrive as
			// FileTransferException.
			throw new FileTransferException("Cannot create temp file.");
		}
	}

	/**
	 * Gets a file from the received file information without given listener.
	 *
	 * @throws FileTransferException
	 *            Thrown if transfer fails.
	 * @return downloaded file
	 */
	public File getFile() throws FileTransferException {
		try {
			File temporaryFile = File.createTempFile("ftm", null);
			temporaryFile.deleteOnExit();
			TempFileStore.getInstance().addTempFile(temporaryFile);

			return transfer(temporaryFile, new FileTransferAdapter());
		} catch (IOException ioE) {
			throw new FileTransferException("Cannot create temp file.");
		}
	}

	/**
	 * Gets a file from the received file information.
	 *
	 * @param localFile
	 *            Local file connected to the downloaded file.
	 * @param listener
	 *            Listener
	 * @throws FileTransferException
	 *            In case of file transfer failure.
	 * @return filepath of downloaded file.
	 */
	public File getFile(final String localFile, FileTransferListener listener) throws FileTransferException {
		if (listener == null) {
			listener = new FileTransferAdapter();
		}
		return transfer(new File(localFile), listener);
	}

	/**
	 * Aborts file transfer. Method does not wait for termination and will not throw any exceptions.
	 */
	public void abort() {
		// Disconnects on a separate thread so the caller never blocks. Throwable is caught, so
		// calling this before any connection only logs.
		CachedThread thread = new CachedThread() {
			@Override
			public void run() {
				try {
					myLogger.debug("FTP Disconnecting.");
					myFtpClient.disconnect();
				} catch (Throwable e) {
					myLogger.debug("FTP Disconnect failed.", e);
				}
			}
		};
		thread.start();
	}

	/**
	 * Connects to FTP server.
	 *
	 * @throws FtpException
	 *             Thrown if connection to FTP server fails.
	 */
	public void connect() throws FtpException {
		myFtpClient = new FtpClient();

		// Unlike transfer, "host:port" is not parsed here; the whole address string goes to
		// connect.
		if (CUSTOM_PORT > -1) {
			myFtpClient.connect(myFtpTransferInfo.getServerAddress(), CUSTOM_PORT);
		} else {
			myFtpClient.connect(myFtpTransferInfo.getServerAddress(), DEFAULT_PORT);
		}

		// The stored char[] password is turned into a String only for the login call.
		myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
	}

	/**
	 * List files in FTP server.
	 *
	 * @param path
	 *            Path to list.
	 * @return collection of files.
	 * @throws FtpException
	 *             Thrown if read fails.
	 */
	public Collection list(final String path) throws FtpException {
		return myFtpClient.getFileList(path, null, null);
	}

	/**
	 * Gets files from the received file information.
	 *
	 * @param fileIds
	 *            Names of the files.
	 * @param ftpListener
	 *            FTP listener.
	 * @return downloaded files, null for files that failed.
	 * @throws FileTransferException
	 *            if connecting, logging in or getting a file fails.
	 * @throws IOException
	 *             if something wrong happens with input/output operations.
	 */
	public File[] getFiles(final String[] fileIds, final FileTransferListener ftpListener)
			throws FileTransferException, IOException {
		if (ftpListener != null) {
			myFileTransferListener = ftpListener;
		} else {
			myFileTransferListener = new FileTransferAdapter();
		}
		// One slot per requested id, same order. A failed file leaves null in its slot.
		File[] files = new File[fileIds.length];
		myFileTransferListener.fileSetTransferStarted();
		myFtpClient = new FtpClient();

		try {
			if (CUSTOM_PORT > -1) {
				myFtpClient.connect(myFtpTransferInfo.getServerAddress(), CUSTOM_PORT);
			} else {
				myFtpClient.connect(myFtpTransferInfo.getServerAddress(), DEFAULT_PORT);
			}
		} catch (FtpException e) {
			throw new FileTransferException("Cannot connect to server.");
		}

		try {
			myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
		} catch (FtpException e) {
			disconnectQuietly();
			throw new FileTransferException("Invalid username or password.");
		}

		for (int i = 0; i < fileIds.length; i++) {
			// Each id gets its own temp file, deleted on exit and registered in TempFileStore.
			files[i] = File.createTempFile("ftm", null);
			files[i].deleteOnExit();
			TempFileStore.getInstance().addTempFile(files[i]);
			myLocalFile = files[i].getAbsolutePath();
			FtpReply reply = null;
			try {
				// Binary ("I") type is set before every file so the bytes arrive unconverted.
				myFtpClient.setTransferType("I");
				reply = myFtpClient.getFile(fileIds[i], files[i].getAbsolutePath());
				myLogger.debug("Get file replied " + reply);
			} catch (FtpException e) {
				// An FtpException aborts the whole set. A non-226 or null reply only marks that
				// file as failed and the loop continues.
				disconnectQuietly();
				throw new FileTransferException("Failed to get file", e);
			}

			if (reply == null) {
				myLogger.error("Get file failed with null reply");
				files[i] = null;
				myFileTransferListener.fileTransferFailed(fileIds[i]);
			} else if (!reply.getCode().equals("226")) {
				myLogger.error("Get file failed with reply " + reply.getCode() + ": " + reply.getMessage());
				files[i] = null;
				myFileTransferListener.fileTransferFailed(fileIds[i]);
			} else {
				myFileTransferListener.fileTransferSucceeded(myLocalFile);
			}
		}
		try {
			// Disconnect failures after the loop are ignored so completion is still reported.
			disconnect();
		} catch (FtpException e) {
			// Do nothing.
		}

		// Called with null because a set has no single file id.
		myFileTransferListener.fileSetTransferCompleted(null);

		return files;
	}

	/**
	 * Disconnects from the FTP server.
	 *
	 * @throws FtpException
	 *             exception.
	 */
	public void disconnect() throws FtpException {
		myFtpClient.disconnect();
	}

	/**
	 * Disconnects from the FTP server, ignoring a failure to do so.
	 */
	private void disconnectQuietly() {
		try {
			myFtpClient.disconnect();
		} catch (FtpException e) {
			// Ignore exception.
		}
	}

	/**
	 * Set custom connection port. Just set the value and forget, needs to be manually removed if you want to
	 * disable this.
	 *
	 * @param customPort
	 *            Custom port to be used in FTP (client) connections.
	 */
	public static void setCustomPort(final int customPort) {
		// Any value of 0 or more replaces DEFAULT_PORT, including 0.
		CUSTOM_PORT = customPort;
	}

	/**
	 * Fetch a file from FTP server.
	 *
	 * @param localFile
	 *            Local file.
	 * @param listener
	 *            Listener which is notified.
	 * @throws FileTransferException
	 *             Thrown in case of an error.
	 * @return downloaded file
	 */
	private synchronized File transfer(final File localFile, final FileTransferListener listener)
			throws FileTransferException {
		// Checked before any connection is opened.
		if (myFtpTransferInfo == null) {
			throw new FileTransferException("FTPTransferInfo not defined.");
		}

		FtpReply reply = null;
		// Synchronized because each transfer overwrites the shared client, listener and local path
		// fields. abort is not synchronized.
		myLocalFile = localFile.getAbsolutePath();
		myFileTransferListener = listener;
		myFtpClient = new FtpClient();

		try {
			String address = myFtpTransferInfo.getServerAddress();
			// A custom port of 0 or more wins over 21.
			int port = CUSTOM_PORT > -1 ? CUSTOM_PORT : DEFAULT_PORT;

			if (address.indexOf(":") > 0) {
				port = Integer.valueOf(address.substring(address.indexOf(":") + 1));
				address = address.substring(0, address.indexOf(":"));
			}
			myFtpClient.connect(address, port);
		} catch (FtpException e) {
			throw new FileTransferException("Cannot connect to server: ", e);
		}

		try {
			myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
		} catch (FtpException e) {
			disconnectQuietly();
			throw new FileTransferException("Invalid username or password.", e);
		}

		// Reports the local file's current length. A freshly created temp file reports 0.
		myFileTransferListener.fileTransferStarted(myFtpTransferInfo.getFileId(), localFile.length());

		try {
			myFtpClient.setTransferType("I");
			reply = myFtpClient.getFile(myFtpTransferInfo.getFileId(), localFile.getAbsolutePath());
			myLogger.debug("Get file replied " + reply);
		} catch (FtpException e) {
			disconnectQuietly();
			throw new FileTransferException("Failed to get file", e);
		}

		// Disconnects before checking the reply, so every path after login closes the connection.
		disconnectQuietly();

		if (reply == null) {
			throw new FileTransferException("null reply");
		}

		// Only reply code 226 counts as success. Any other code is thrown with its message.
		if (!reply.getCode().equals("226")) {
			throw new FileTransferException(reply.getCode() + ": " + reply.getMessage());
		}

		myFileTransferListener.fileTransferSucceeded(myLocalFile);

		return localFile;
	}
}
