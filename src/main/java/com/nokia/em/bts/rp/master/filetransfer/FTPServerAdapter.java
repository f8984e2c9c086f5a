package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpServer;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.comm.ftp.ServerConfiguration;
import com.nokia.em.poseidon.comm.ftp.ServerListener;
import com.nokia.em.poseidon.comm.ftp.ServerSession;
import com.nokia.em.poseidon.comm.ftp.UserProfile;
import com.nokia.em.poseidon.util.security.UserCredentials;
import com.nokia.em.poseidon.util.security.UserCredentialsFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * FTP file transfer server adapter.
 */
public class FTPServerAdapter implements ServerListener, FileTransferServer {

	/** FTP Port used by FTP implementation. */
	public static final int DEFAULT_PORT = 21;

	/** Progress notification interval of the server in milliseconds. */
	private static final int DEFAULT_PROGRESS_INTERVAL = 500;

	/** Local listener. */
	private FileTransferListener myListener;

	/** Local user name. */
	private final String myUserName;

	/** Local password. */
	private final String myPassword;

	/** Local FTP server instance. */
	private FtpServer myFTPServer;

	/** FTP session adapter. */
	private FTPSessionAdapter mySessionAdapter;

	/** Path used by the server. */
	private String myPath;

	/** Local logger instance. */
	private Logger myLogger;

	/**
	 * Constructor for the interface implementation.
	 *
	 * @param listener
	 *            FtpListener which is used when client is using FTP.
	 * @param path
	 *            Root path of the served files.
	 * @param userName
	 *            UserName of the FTP.
	 * @param password
	 *            Password of the FTP.
	 */
	public FTPServerAdapter(final FileTransferListener listener, final String path, final String userName,
			final String password) {
		// Keeps a null listener as given. The other constructors substitute a FileTransferAdapter.
		myLogger = Logger.getLogger(getClass());
		myPath = path;
		myListener = listener;
		myUserName = userName;
		myPassword = password;
	}

	/**
	 * Constructor for the interface implementation.
	 */
	public FTPServerAdapter() {
		// Generates a temporary account. Listener and path stay null until initListenerAndPath is
		// called.
		myLogger = Logger.getLogger(getClass());
		UserCredentialsFactory generator = UserCredentialsFactory.getInstance();
		UserCredentials userCredentials = generator.generateTemporaryAccount();
		myUserName = userCredentials.getName();
		myPassword = userCredentials.getPassword();
	}

	/**
	 * Constructor for the interface implementation.
	 *
	 * @param listener
	 *            FTP Listener.
	 * @param path
	 *            FTP path.
	 */
	public FTPServerAdapter(final FileTransferListener listener, final String path) {
		myPath = path;
		myLogger = Logger.getLogger(getClass());
		myLogger.debug(getClass().toString());
		if (listener == null) {
			myListener = new FileTransferAdapter();
		} else {
			myListener = listener;
		}
		UserCredentialsFactory generator = UserCredentialsFactory.getInstance();
		UserCredentials userCredentials = generator.generateTemporaryAccount();
		myUserName = userCredentials.getName();
		myPassword = userCredentials.getPassword();

	}

	/**
	 * Adding listener and folder if other object.
	 *
	 * @param listener
	 *            - listener object
	 * @param path
	 *            - folder to put on user's environment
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
	 * Start FTP server.
	 *
	 * @throws FileTransferException
	 *             Thrown in case of an error.
	 * @return FTP server port number
	 */
	public int startFTPServer() throws FileTransferException {
		myLogger.debug("FTP Server starting.");
		myFTPServer = new FtpServer();

		myFTPServer.addServerListener(this);

		// A null range leaves the server configuration's own port setting in place.
		PortRange portRange = RPMaster.getFTPServerPortRange();

		ServerConfiguration configuration = myFTPServer.getServerConfiguration();
		configuration.setProgressInterval(DEFAULT_PROGRESS_INTERVAL);

		if (portRange != null) {
			configuration.setServerPortRange(portRange);
		}

		// The login user is rooted at myPath, so clients see only that folder.
		UserProfile user = configuration.createUser(myUserName, myPassword, myPath);
		user.createAccessRight(myPath, true, false);

		try {
			myFTPServer.start();
		} catch (FtpException e) {
			myLogger.debug("Cannot open ftp port, retrying other ports.");

			// If the first start fails, whatever range was configured is replaced by the fixed
			// range 13062–13092 and one more start is tried.
			configuration.setServerPortRange(new PortRange(13062, 13092));

			try {
				myFTPServer.start();
			} catch (FtpException ftpException) {
				myLogger.error("Cannot open ftp to range.", ftpException);
				throw new FileTransferException("Cannot open ftp server.");
			}
		}
		// Returns the port actually bound, which may come from the fallback range.
		return myFTPServer.getServerConfiguration().getServerPort();
	}

	/**
	 * Stops the local FTP server.
	 */
	public void stopFTPServer() {
		myLogger.debug("Stopping Poseidon FTP Server.");
		// Does nothing if the server was never started or is already stopped.
		if (myFTPServer != null && myFTPServer.isRunning()) {
			ServerConfiguration configuration = myFTPServer.getServerConfiguration();
			// Removes the user first, then closes that user's sessions in the background. The
			// server is stopped without waiting for the worker.
			configuration.deleteUser(myUserName);

			final Collection sessions = myFTPServer.getSession(myUserName);

			// Sessions are closed in a background worker so that stopping the server is not blocked
			CoreAssetThread worker = new CoreAssetThread() {
				@Override
				protected Object construct() {
					Iterator iterator = sessions.iterator();
					while (iterator.hasNext()) {
						// A failure on one session does not stop the remaining sessions from
						// closing.
						try {
							ServerSession session = (ServerSession) iterator.next();
							session.removeTransferListener(mySessionAdapter);
							session.close();
						} catch (Exception e) { // NOPMD
							// Intentionally empty.
						}
					}
					return true;
				}
			};
			worker.start();

			myFTPServer.stop();

			myFTPServer.removeServerListener(this);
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
	 * Returns password characters.
	 *
	 * @return password
	 */
	public char[] getPasswordCharacters() {
		// Returns a new array on each call.
		return myPassword.toCharArray();
	}

	/**
	 * Starts an FTP server.
	 *
	 * @throws FileTransferException
	 *             Thrown in case of an error.
	 * @return FTP server port number
	 */
	public int startServer() throws FileTransferException {
		return startFTPServer();
	}

	/**
	 * Stops the local FTP server.
	 */
	public void stopServer() {
		stopFTPServer();
	}

	/**
	 * Gets the information from a user that logs in the FTP server.
	 *
	 * @param session
	 *            the session
	 */
	public void userLoggedIn(final ServerSession session) {
		myLogger.debug("User " + session.getUser().getUserName() + " logged in.");
		// Only this adapter's generated user gets a session adapter. Each such login replaces
		// mySessionAdapter, so stopFTPServer detaches only the latest one.
		if (session.getUser().getUserName().equals(myUserName)) {
			mySessionAdapter = new FTPSessionAdapter(myListener, myUserName, new File(myPath));
			session.addTransferListener(mySessionAdapter);
		}
	}

	/**
	 * Gets the information from a user that logged out the FTP server.
	 *
	 * @param user
	 *            User profile.
	 * @param address
	 *            Address.
	 */
	public void userLoggedOut(final UserProfile user, final InetSocketAddress address) {
		myLogger.debug("User " + user.getUserName() + " logged out.");
	}

	/**
	 * This method is called when the server is started.
	 */
	public void serverStarted() {
		myLogger.debug("FTP Server is started.");
	}

	/**
	 * This method is called when the server is stopped.
	 */
	public void serverStopped() {
		myLogger.debug("FTP Server is stopped.");
	}

}
