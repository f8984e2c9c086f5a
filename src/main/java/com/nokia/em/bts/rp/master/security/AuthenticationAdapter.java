package com.nokia.em.bts.rp.master.security;

/**
 * No-op implementation of AuthenticationListener. A subclass overrides only the callbacks it
 * needs, and every other log-in or root-action outcome is silently ignored.
 */
public class AuthenticationAdapter implements AuthenticationListener
{

	public AuthenticationAdapter()
	{
		super();
	}

	/**
	 * Called after BTS side has successfully authenticated an user.
	 */
	public void loginGranted()
	{
	}


	/**
	 * Called after BTS side has denied user authentication.
	 *
	 * @param intReason The reason why login was denied.
	 */
	public void loginDenied(int intReason)
	{
	}

	/**
	 * Called if BTS side didn't reply within specified time to log-in request.
	 */
	public void loginFailed()
	{
	}

	/**
	 * Called if BTS has an existing connection with another IP address.
	 *
	 * @param address The IP address of another connection.
	 * @param userName The user name of the existing connection.
	 */
	public void loginActiveConnectionExist(String address, String userName)
	{
	}


	/**
	 * Called after BTS side has successfully handled a Root event (e.g. kill connection).
	 */
	public void superUserActionSucceeded()
	{
	}

	/**
	 * Called after BTS side has denied execution of a Root event with a reason code.
	 */
	public void superUserActionFailed(int intFailReason)
	{
	}
}
