/*
 * Holds the outcome of an alarm status request, either given directly or read from the _failReason
 * element of a parsed reply.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlarmStatusReply extends BTSInboundMessage
{
    private int myFailReason;
    private static final String FAIL_REASON_NODENAME = "_failReason";

    /**
     * This constructor extracts the AlarmStatusReply from the
     * org.w3c.dom.Node node and initializes the data member myFailReason.
     *
     * @param intSeqNbr
     * @param node
     *
     * @throws java.lang.InstantiationException
     */
    public AlarmStatusReply(int intSeqNbr, Node node)
            throws InstantiationException
    {
    	super(intSeqNbr);
    	// Searches the node's whole owning document, not just the node's subtree, and only the
    	// first match is examined.
    	NodeList nList = node.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);

        // No _failReason element means success, trimmed text "failed" means FAILED, and any other
        // text rejects the message.
        if (nList.getLength() == 0)
        {
            myFailReason = OK;
        }
        else if (nList.item(0).getFirstChild().getNodeValue().trim().compareTo("failed") == 0)
        {
            myFailReason = FAILED;
        }
        else
        {
            throw new InstantiationException(" instantiation failed: AlarmStatusReply");
        }
    }

    public AlarmStatusReply(int intSeqNbr, int intFailReason)
    {
    	super(intSeqNbr);
    	myFailReason = intFailReason;
    }

    public int getFailReason()
    {
        return myFailReason;
    }
}
