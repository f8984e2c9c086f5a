package com.nokia.em.bts.rp.master.security;

import java.util.List;

/**
 * Log-in service toward the BTS. Results reach the caller only through the listener, so the user
 * profile must not be expected to be set when logIn returns.
 */
public interface AuthenticationManager
{
	/**
	 * Sends a login request to BTS and waits for the reply in a background
	 * thread.
	 *
	 * @param listener Used to deliver the result of the method back to the
	 *        UI thread.
	 * @param userName The username of the user to login.
	 * @param password The password of the user to login.
	 */
	public void logIn(final AuthenticationListener listener, final String userName, final char[] password);

	/**
	 * Sends a login request to BTS and waits for the reply in a background
	 * thread.
	 *
	 * @param listener Used to deliver the result of the method back to the
	 *        UI thread.
	 * @param userName The username of the user to login.
	 * @param password The password of the user to login.
	 * @param readOnly Passed on to the login request.
	 */
	public void logIn(final AuthenticationListener listener, final String userName, final char[] password, boolean readOnly);

	/**
	 * Cleans up resources.
	 */
	public void destroy();

	/**
	 * Returns the user profile for the current user. The current user is
	 * determined by the user specific to the lastly successful call to {@link
	 * #logIn}.
	 *
	 * @return The user profile for the current user; note that this method
	 *         returns <code>null</code> if no user has logged in
	 *         successfully.
	 */
	public List<String> getUserProfile();
}
