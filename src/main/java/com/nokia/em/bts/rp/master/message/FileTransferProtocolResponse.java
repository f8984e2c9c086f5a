/*
 * Reads the protocol chosen by the peer from the first _transferProtocol element in the received
 * document.
 */
package com.nokia.em.bts.rp.master.message;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileTransferProtocolResponse extends BTSInboundMessage 
{
	public FileTransferProtocolResponse (int intSeqNbr, Node node)
	{
		super (intSeqNbr);
		
	    // Searches the whole owner document rather than only the given node, so the first match in
	    // document order wins.
	    NodeList nodeList = node.getOwnerDocument().getElementsByTagName(TRANSFER_PROTOCOL_NODENAME);
	         
	    if ( nodeList.getLength() == 0 )
	    {
	        // With no element found, the error is logged and getUsedFileTransferProtocol returns
	        // null.
	        Logger.getLogger(getClass()).error("No protocols found");
    	}
    	else
        {
            Node usedTransferProtocolNode = nodeList.item(0);
            usedFileTransferProtocol = usedTransferProtocolNode.getFirstChild().getNodeValue();
        }
    }
    
    private static final String TRANSFER_PROTOCOL_NODENAME = "_transferProtocol";
    
    private String usedFileTransferProtocol;
    
    public String getUsedFileTransferProtocol()
    {
        return usedFileTransferProtocol;
    }
}
