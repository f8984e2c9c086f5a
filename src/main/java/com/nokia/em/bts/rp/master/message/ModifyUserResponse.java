package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to parse response when user try to change password
 */

public class ModifyUserResponse extends BTSInboundMessage
{
	/**
	 * OK when the reply has no _failReason element.
	 */
	private int mySuccessCode;
	/**
	 * Constructor
	 * @param intSeqNbr
	 * @param xmlNode xml-tree from response
	 * @throws Exception
	 */
	public ModifyUserResponse (int intSeqNbr,  Node xmlNode) throws Exception
	{
		super (intSeqNbr);
 
		// Searches the whole owning document and uses only the first _failReason, trimmed and
		// matched case-sensitively.
		NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);
         
        if ( nodeList.getLength() == 0 ) 
    	  mySuccessCode = OK;
    	else 
        {
            // Fail reason element found
            String failReason = nodeList.item(0).getFirstChild().getNodeValue().trim();
            
            // Unknown reasons become INVALID_MESSAGE instead of throwing, unlike LoginResponse.
            if ( failReason.compareTo(FAIL_REASON_INVALID_LOGIN_NODEVALUE) == 0 ) 
                mySuccessCode = INVALID_LOGIN;
            else if (failReason.compareTo(FAIL_REASON_UNKNOWN_ERROR_NODEVALUE) == 0)
                mySuccessCode = UNKNOWN_ERROR;
            else if (failReason.compareTo(FAIL_REASON_INVALID_FORMAT_NODEVALUE) == 0)
                mySuccessCode = INVALID_FORMAT;
            else
                mySuccessCode = INVALID_MESSAGE;
        }
		
	}

	/**
	 * Getter for status code
	 * @return status code (int)
	 */
	public final int getSuccessCode()
	{
		return mySuccessCode;
	}
	
    private static final String FAIL_REASON_NODENAME = "_failReason";
    private static final String FAIL_REASON_INVALID_LOGIN_NODEVALUE = "invalidLogin";
    private static final String FAIL_REASON_UNKNOWN_ERROR_NODEVALUE = "unknownError";
    private static final String FAIL_REASON_INVALID_FORMAT_NODEVALUE = "invalidFormat";

}
