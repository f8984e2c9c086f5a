/*
 * Represents a BTS acknowledgement, either built directly as a positive or negative ack or parsed
 * from a DOM node whose optional _nackReason child turns it into a nack. Parsing keeps the trimmed
 * reason text and maps known words to the inherited reason constants, leaving -1 for unknown or
 * absent reasons. After parsing, the constructor stores an Ack XML that echoes the sequence number
 * and BTS id in its header.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.RPMaster;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Ack extends BTSInboundMessage
{
    /**
     * True unless a _nackReason was found or false was passed to the constructor.
     */
    private boolean myAck;
    /**
     * -1 means no mapped reason: a positive ack, a nack built directly, or unrecognized reason
     * text.
     */
    private int myNackEnum;
    private String myNackReason;

    private static final String NACKREASON_NODENAME = "_nackReason";

    private static final String NACKREASON_BUSY_NODEVALUE = "busy";					   	// 27
    private static final String NACKREASON_INVALID_MESSAGE_NODEVALUE = "invalidMessage";	// 28
    private static final String NACKREASON_BAD_VALUE_NODEVALUE = "badValue";				// 29
    private static final String NACKREASON_EXECUTION_ERROR_NODEVALUE = "executionError";	// 30
    private static final String NACKREASON_UNKNOWN_OBJECT_NODEVALUE = "unknownObject";		// 31
    private static final String NACKREASON_FAILED_NODEVALUE = "failed";						// 37
    private static final String NACKREASON_REJECTED_NODEVALUE = "rejected";					// 125
    private static final String NACKREASON_TIMEOUT_NODEVALUE = "timeout";					// 68

    /**
     * Builds a positive acknowledgement.
     */
    public Ack(int seqNbr)
    {
        this(seqNbr, true);
    }

    public Ack(int seqNbr, boolean ack) {
    	super(seqNbr);
        this.myAck = ack;
        this.myNackEnum = -1;
        this.myNackReason = RPMaster.UNKNOWN_STRING;
    }

    public Ack(int seqNbr, Node node) throws Exception
    {
    	super(seqNbr);
        myAck = true;
        myNackEnum = -1;
        myNackReason = RPMaster.UNKNOWN_STRING;

        // Only elements named _nackReason and text nodes, such as whitespace between tags, are
        // accepted; any other child aborts construction. If several _nackReason children appear,
        // the last one's values win.
        NodeList nList = node.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++)
        {
            // An empty <_nackReason/> has no first child, so it fails this test and then throws
            // below because it is an element, not text.
            if (nList.item(i).getNodeName().compareTo(NACKREASON_NODENAME) == 0 &&
                            nList.item(i).getFirstChild() != null)
            {
                myAck = false;
                myNackReason = nList.item(i).getFirstChild().getNodeValue().trim();

                // Matching is exact and case-sensitive after trimming: " busy " maps to BUSY,
                // while "Busy" leaves the enum at -1 but still counts as a nack.
                if (this.myNackReason.compareTo(NACKREASON_BUSY_NODEVALUE) == 0)
				{
					this.myNackEnum = BUSY;
				}
                else if (this.myNackReason.compareTo(NACKREASON_INVALID_MESSAGE_NODEVALUE) == 0)
                {
                    this.myNackEnum = INVALID_MESSAGE;
                }
                else if (this.myNackReason.compareTo(NACKREASON_BAD_VALUE_NODEVALUE) == 0)
                {
                    this.myNackEnum = BAD_VALUE;
                }
                else if (this.myNackReason.compareTo(NACKREASON_EXECUTION_ERROR_NODEVALUE) == 0)
                {
                    this.myNackEnum = EXECUTION_ERROR;
                }
                else if (this.myNackReason.compareTo(NACKREASON_UNKNOWN_OBJECT_NODEVALUE) == 0)
                {
                    this.myNackEnum = UNKNOWN_OBJECT;
                }
                else if (this.myNackReason.compareTo(NACKREASON_FAILED_NODEVALUE) == 0)
                {
                    this.myNackEnum = FAILED;
                }
                else if (this.myNackReason.compareTo(NACKREASON_REJECTED_NODEVALUE) == 0)
                {
                    this.myNackEnum = REJECTED;
                }
                else if (this.myNackReason.compareTo(NACKREASON_TIMEOUT_NODEVALUE) == 0)
                {
                    this.myNackEnum = TIMEOUT;
                }
            }
            else if (nList.item(i).getNodeType() != Node.TEXT_NODE)
            {
                throw new InstantiationException(" instantiation failed: Ack");
            }
        }

        // The coded message is rebuilt here rather than taken from the input, so it carries only
        // the header.
        setCodedMessage(getXMLVersion() +
                "<BTSMessage>" +
                "<Ack>" +
					"<BTSMessageHdr><_seqNumber>"+this.getSeqNbr()+"</_seqNumber><_btsId>"+getBtsId()+"</_btsId></BTSMessageHdr>" +
                "</Ack>" +
                "</BTSMessage>");
    }

    public final boolean getAck()
    {
        return myAck;
    }

    /**
     * Returns -1 both for a positive ack and for an unmapped reason; use getAck to tell them
     * apart.
     */
    public final int getNackReason()
    {
        return myNackEnum;
    }

    public final String getNackReasonString()
    {
        return myNackReason;
    }
}
