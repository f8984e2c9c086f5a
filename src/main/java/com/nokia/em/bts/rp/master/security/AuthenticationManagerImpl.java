/*
 * Logs a user in to the BTS on a background worker. logIn sends a LoginRequest under a fresh
 * scenario sequence number, waits up to LOGIN_RETRY_INTERVAL for the matching reply, and reports
 * the outcome through exactly one AuthenticationListener callback. On success it may first query
 * the file transfer protocol, then stores the user profile and sets write access on the connection
 * from it. A static volatile flag shared by all instances marks a login as ongoing, and destroy
 * drops the connection that logIn needs, so logIn calls belong before destroy.
 */
package com.nokia.em.bts.rp.master.security;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.message.FileTransferProtocolRequest;
import com.nokia.em.bts.rp.master.message.FileTransferProtocolResponse;
import com.nokia.em.bts.rp.master.message.LoginRequest;
import com.nokia.em.bts.rp.master.message.LoginResponse;
import com.nokia.em.bts.rp.master.message.Timeout;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;

import java.util.List;

import org.apache.log4j.Logger;

public class AuthenticationManagerImpl implements AuthenticationManager
{
	private BTSConnection myBtsConnection;
	private final Logger  myLogger;

	/*-------------------------------------------------------------------*
	 * Constants
	 *-------------------------------------------------------------------*/

	/** Wait for 60 seconds for the logon to succeed. */
	private final static int LOGIN_RETRY_INTERVAL = 60000;

	/**
	 * Whether a log-in operation is currently in progress.
	 */
	private static volatile boolean myLoginOngoing = false;

	/**
	 * Readable from any thread; true from the moment a request is about to be sent until the
	 * worker's finished hook runs.
	 */
	public static boolean isLoginOngoing()
	{
		return myLoginOngoing;
	}

	/**
	 * User profile received from the last successful call to logIn().
	 */
	private List<String> myUserProfile = null;

	/*-------------------------------------------------------------------*
	 * Constructor
	 *-------------------------------------------------------------------*/
	/**
	 * Constructor. Takes BTSConnection as constructor parameter, used to
	 * communicate with the BTS side.
	 *
	 * @param conn BTSConnection used to communicate with BTS side.
	 */
	public AuthenticationManagerImpl(final BTSConnection conn)
	{
		myLogger = Logger.getLogger(getClass());
		myBtsConnection = conn;
	}

	public void destroy()
	{
		myBtsConnection = null;
	}

	/*-------------------------------------------------------------------*
	 * Public methods
	 *-------------------------------------------------------------------*/
	public void logIn(final AuthenticationListener listener, final String userName, final char[] password)

	{

		// Same as the four-argument form with readOnly false.
		logIn(listener, userName, password, false);

	}

	public void logIn(final AuthenticationListener listener, final String userName, final char[] password, final boolean readOnly)
	{
		CoreAssetThread worker = new CoreAssetThread()
		{
			@SuppressWarnings("synthetic-access")
			@Override
			protected Object construct()
			{
				// For snapshot we don't open authentication
				if (RPMaster.isSnapshotOpening())
				{
					myLogger.debug("Not supported in snapshot open mode.");
					// In snapshot open mode the BTS is not contacted and the flag is never set,
					// but the listener is still told the login was granted.
					listener.loginGranted();
					return Boolean.TRUE;
				}

				// Mark the log-in as in progress
				myLoginOngoing = true;

				// Send a login request and wait for a reply.
				int seqNumber = myBtsConnection.createScenario();
				// The sequence number ties request and reply: receiveFromBTS waits only for a
				// message of this scenario.
				LoginRequest loginRequest = new LoginRequest(seqNumber, userName, password, readOnly);

				myBtsConnection.sendToBTS(loginRequest);
				// Drops the local reference to the request once it is sent, since it was built
				// with the password.
				loginRequest = null;

				// Wait for the logon response
				BTSMessage response = myBtsConnection.receiveFromBTS(seqNumber, LOGIN_RETRY_INTERVAL);
				// The scenario is deleted before the reply is examined, so no branch below leaves
				// it open.
				myBtsConnection.deleteScenario(seqNumber);

				if (response instanceof LoginResponse)
				{
					LoginResponse loginResponse = (LoginResponse) response;

					// Was there already another active connection for
					// this user?
					if (loginResponse.isActiveConnection())
					{
						String ipAddress = loginResponse.getIPAddress();
						// Shadows the parameter: this is the user of the existing connection, not
						// the one logging in.
						String userName = loginResponse.getUserName();

						myLogger.debug("Had active connection with ip: " + ipAddress + " user: " + userName);

						listener.loginActiveConnectionExist(ipAddress, userName);
					}
					else if (loginResponse.getSuccessCode() == BTSMessage.OK)
					{
						if (RPMaster.getNeedsQueryFileTransferProtocol())
						{
							// A separate scenario for the protocol query; a timeout or any other
							// reply leaves the used protocol unchanged and the login is still
							// granted.
							int seqNbr = myBtsConnection.createScenario();
							myBtsConnection.sendToBTS(new FileTransferProtocolRequest(seqNbr));
							BTSMessage fileTransferResponse = myBtsConnection.receiveFromBTS(seqNbr, BTSConnectionImpl.PROTOCOL_TIMEOUT);
							myBtsConnection.deleteScenario(seqNbr);
							if (fileTransferResponse instanceof FileTransferProtocolResponse)
							{
								myBtsConnection.getFileTransferFactory().setUsedProtocol(((FileTransferProtocolResponse) fileTransferResponse).getUsedFileTransferProtocol());
							}
						}
						myUserProfile = loginResponse.getUserProfile();
						// The profile is stored before the listener runs, so getUserProfile
						// already returns it inside loginGranted.
						myBtsConnection.setWriteAccess(myUserProfile.contains(LoginResponse.USER_PROFILE_WRITE_NODEVALUE));

						listener.loginGranted();
					}
					else
					{
						myLogger.debug("BTS replied Nack to LoginRequest with reason " + loginResponse.getSuccessCode());
						listener.loginDenied(loginResponse.getSuccessCode());
					}
				}
				else if (response instanceof Timeout)
				{
					myLogger.error("Login timeout reached.");
					listener.loginFailed();
				}
				else if (response == null)
				{
					myLogger.error("LoginResponse expected but connection lost.");
					listener.loginDenied(AuthenticationListener.EXECUTION_ERROR);
				}
				else
				{
					myLogger.error("Wrong reply received from BTS. LoginResponse expected but got " + response);
					listener.loginDenied(AuthenticationListener.EXECUTION_ERROR);
				}
				return Boolean.TRUE;
			}

			/**
			 * Clears the ongoing flag when the worker has finished.
			 */
			@SuppressWarnings("synthetic-access")
			@Override
			protected void finished()
			{
				// Also runs after the snapshot shortcut, where the flag was never set.
				myLoginOngoing = false;
			}
		};
		worker.start();
	}
/*-------------------------------------------------------------------*
 * Accessor/mutator methods
 *-------------------------------------------------------------------*/
	public final List<String> getUserProfile()
	{
		// Null until a login is granted; later failed or denied logins leave the last granted
		// profile in place.
		return myUserProfile;
	}
}
