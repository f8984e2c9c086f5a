/*
 * Builds the login request XML from a user name and password, adding a _readOnly flag only for
 * read-only logins. It also supplies the escaping helper that FileLoadPrepare uses.
 */
package com.nokia.em.bts.rp.master.message;

public class LoginRequest 
	extends BTSMessage
{
	private String myUsername;
	private char[] myPassword;
	/**
	 * The three-argument constructor passes false, so the flag element appears only when
	 * explicitly requested.
	 */
	private boolean myReadOnly = false;

	public LoginRequest(int intSeqNbr, String strUserName, char[] password) 
	{
		this(intSeqNbr, strUserName, password, false);
	}
	
	public LoginRequest(int intSeqNbr, String strUserName, char[] password, boolean readOnly) 
	{
		super(intSeqNbr);
		myUsername = strUserName;
		myPassword = password;
		myReadOnly = readOnly;
	}

    @Override
    public String getContent () 
	{
    	StringBuilder s = new StringBuilder ();
    	s.append ("<LoginRequest>");
    	s.append ("<_userName>");
    	s.append (validateXMLChars(myUsername.toCharArray()));
    	s.append ("</_userName>");
    	s.append ("<_password>");
    	s.append (validateXMLChars(myPassword));
    	s.append ("</_password>");
    	if(myReadOnly)
    	{
    		s.append ("<_readOnly>true</_readOnly>");
    	}
    	s.append ("</LoginRequest>");
		return s.toString();
	}
    

	public boolean isReadOnly()
	{
		return myReadOnly;
	}	
	
	/**
	 * Replaces the five XML special characters with entity references and copies all others
	 * unchanged. For example, "a<b&c" becomes "a&lt;b&amp;c", and an empty array yields an empty
	 * string.
	 */
	static String validateXMLChars(char[] data)
    {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i<data.length; i++)
		{

			if (data[i] == '<')
			{
				builder.append("&lt;");
			}
			else if (data[i] == '>')
			{
				builder.append("&gt;");
			}
			else if(data[i] == '&')
			{
				builder.append("&amp;");
			}
			else if(data[i] == '\"')
			{
				builder.append("&quot;");
			}
			else if(data[i] == '\'')
			{
				builder.append("&apos;");
			}
			else
			{
				builder.append(data[i]);
			}
		}
		return builder.toString();
    }
	
	
}
