/*
 * Parses a login reply into a success code and, for successful logins, details of an active
 * connection and the user's profile entries. A missing _failReason element means OK; known fail
 * reasons map to inherited constants, and an unknown one aborts construction. Every lookup goes
 * through the owner document, so elements are found anywhere in the received XML, not only under
 * the given node. The int constructor just stores a code and leaves the other fields unset.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.RPMaster;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginResponse extends BTSInboundMessage
{
	
	private int mySuccessCode;
	private String myUserName;
	private String myIPAddress;

	public LoginResponse (int intSeqNbr, int intSuccessCode)
	{
		super (intSeqNbr);
		mySuccessCode = intSuccessCode;
	}

    public LoginResponse (int intSeqNbr, Node xmlNode) throws Exception
    {
        super (intSeqNbr);
        mySuccessCode = -1;
        // Placeholders that are kept when the reply has no active connection details.
        myIPAddress = RPMaster.UNKNOWN_STRING;
        myUserName = RPMaster.UNKNOWN_STRING;
        // Stays false unless exactly one ActiveConnection element is present.
        myActiveConnection = false;
        
        NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);
         
        if ( nodeList.getLength() == 0 ) 
    	  // No fail reason element found
    	  mySuccessCode = OK;
    	else 
        {
            // Fail reason element found
            String failReason = nodeList.item(0).getFirstChild().getNodeValue().trim();
            
            // Both tooManyFailedLogins and loginDelayActive map to LOGIN_DELAY_ACTIVE. Any other
            // text throws InstantiationException, so no object is created for it.
            if ( failReason.compareTo(FAIL_REASON_INVALID_LOGIN_NODEVALUE) == 0 ) 
                mySuccessCode = INVALID_LOGIN;
            else if ( failReason.compareTo(FAIL_REASON_EXECUTION_ERROR_NODEVALUE) == 0 )
                mySuccessCode = EXECUTION_ERROR;
            else if ( failReason.compareTo(FAIL_REASON_WRITE_ACCESS_RESERVED_NODEVALUE) == 0 )
                mySuccessCode = WRITE_ACCESS_RESERVED;
            else if ( failReason.compareTo(FAIL_REASON_TOO_MANY_FAILED_LOGINS_NODEVALUE) == 0 )
                mySuccessCode = LOGIN_DELAY_ACTIVE;
            else if ( failReason.compareTo(FAIL_REASON_LOGIN_DELAY_ACTIVE_NODEVALUE) == 0 )
                mySuccessCode = LOGIN_DELAY_ACTIVE;           
            else
                throw new InstantiationException("Unrecognized fail reason in LoginResponse: " 
                	+ failReason);
        }
        
        // Connection details and profile are read only on success; a failed login keeps the
        // placeholders and an empty profile.
        if(mySuccessCode == OK)
        {                    
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName(ACTIVE_CONNECTION_NODENAME);
            // Zero ActiveConnection elements, or several, are treated the same as none.
            if(nodeList.getLength() == 1)
            {
                myActiveConnection = true;                
                final NodeList activeConnectionList = nodeList.item(0).getChildNodes();
                for (int i = 0;i<activeConnectionList.getLength();i++)
                {
                    Node node = activeConnectionList.item(i);
                    // Children without a text value are skipped, and a repeated _ipAddress or
                    // _userName overwrites the earlier value.
                    if(node != null && node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null)
                    {                        
                       if (node.getNodeName().equals(ACTIVE_CONNECTION_IPADDRESS_NODENAME))
                       {
                           myIPAddress = node.getFirstChild().getNodeValue().trim();
                       }
                       else if (node.getNodeName().equals(ACTIVE_CONNECTION_USERNAME_NODENAME))
                       {
                           myUserName = node.getFirstChild().getNodeValue().trim();
                       }
                    }
                }
            }
    
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName(USER_PROFILE_NODENAME);
            if ( nodeList.getLength() > 0)
            {
                // Only the first UserProfile element is used; the text of each child that has
                // content is appended in document order.
                final NodeList accessRights = nodeList.item(0).getChildNodes();
                for ( int i = 0; i < accessRights.getLength(); i++)
    		    {
    			  final Node n = accessRights.item(i);
    			  if (n.hasChildNodes())
    			  {
    			    myUserProfile.add(n.getFirstChild().getNodeValue());
    			  }
                }
            }
        }
    }

	public final int getSuccessCode()
	{
		return mySuccessCode;
	}

    public final String getUserName()
    {
        return myUserName;
    }

    public final String getIPAddress()
    {
        return myIPAddress;
    }    
    
    public final boolean isActiveConnection()
    {
        return myActiveConnection;
    }

    public final List<String> getUserProfile()
    {
        return myUserProfile;
    }
    
    /**
     * Field initializers run after super() and before the constructor body, so this list exists
     * before the parser fills it, even though it is declared at the end.
     */
    private List<String> myUserProfile = new ArrayList<String>();
    private boolean myActiveConnection;
    private static final String FAIL_REASON_NODENAME = "_failReason";
    private static final String FAIL_REASON_INVALID_LOGIN_NODEVALUE = "invalidLogin";
    private static final String FAIL_REASON_EXECUTION_ERROR_NODEVALUE = "executionError";
    private static final String FAIL_REASON_WRITE_ACCESS_RESERVED_NODEVALUE = "writeAccessReserved";
    private static final String FAIL_REASON_TOO_MANY_FAILED_LOGINS_NODEVALUE = "tooManyFailedLogins";
    private static final String FAIL_REASON_LOGIN_DELAY_ACTIVE_NODEVALUE = "loginDelayActive";
    private static final String ACTIVE_CONNECTION_NODENAME = "ActiveConnection";
    private static final String ACTIVE_CONNECTION_USERNAME_NODENAME = "_userName";
    private static final String ACTIVE_CONNECTION_IPADDRESS_NODENAME = "_ipAddress";
    private static final String USER_PROFILE_NODENAME = "UserProfile";

    public static final String USER_PROFILE_WRITE_NODEVALUE = "write";
    public static final String USER_PROFILE_READ_ONLY_NODEVALUE = "read-only";
}
