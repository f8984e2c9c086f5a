package com.nokia.em.bts.rp.master.security;

/**
 * Receives the outcome of a log-in request or a root action. The reason constants are values
 * passed to loginDenied. The manager also passes EXECUTION_ERROR itself when the connection is
 * lost or the reply has the wrong type.
 */
public interface AuthenticationListener
{
	/** Invalid log in reason: invalid message received. */
	public static final int INVALID_MESSAGE = 28;
	/** Invalid log in reason: unspecified error in BTS. */
	public static final int EXECUTION_ERROR = 30;
	/** Invalid log in reason: invalid password format. */
	public static final int INVALID_LOGIN = 75;
	/** Invalid log in reason: invalid username format. */
	public static final int INVALID_FORMAT = 76;
	/** Invalid log in reason: invalid snapshot path. */
	public static final int NO_SNAPSHOT = 85;

	/**
	 * Called if BTS side has authenticated an user.
	 */
	public void loginGranted();


	/**
	 * Called if BTS side has denied user authentication.
	 *
	 * @param intReason The reason why login was denied.
	 */
	public void loginDenied(int intReason);

	/**
	 * Called if BTS side didn't reply within specified time to log-in request.
	 */
	public void loginFailed();

	/**
	 * Called if BTS has an existing connection with another IP address.
	 *
	 * @param address The IP address of another connection.
	 * @param userName The user name of the existing connection.
	 */
	public void loginActiveConnectionExist(String address, String userName);


	/**
	 * Called after BTS side has successfully handled a Root event (e.g. kill connection).
	 */
	public void superUserActionSucceeded();

	/**
	 * Called after BTS side has denied execution of a Root event with a reason code.
	 */
	public void superUserActionFailed(int intFailReason);

}
