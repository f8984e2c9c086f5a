package com.nokia.em.bts.rp.master.security;

/**
 * Keeps the password array the caller passed, not a copy, so later changes to that array are seen
 * here and the reverse.
 */
public class UserAccount
{

	/**
	 *  The username of the user to login.
	 */
	private String myUserName;
	
	/**
	 *
	 * The password of the user to login.
	 */
	private char[] myPassword;
	
	public UserAccount(final String userName, final char[] password)
	{
		myUserName = userName;
		myPassword = password;
	}
	
	public String getUserName()
	{
		return myUserName;
	}
	
	public void setUserName(final String userName)
	{
		myUserName = userName;
	}
	
	public char[] getPassword()
	{
		return myPassword;
	}
	
	public void setPassword(final char[] password)
	{
		myPassword = password;
	}
}
