package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

/**
 * The TRSResponse is the TRS response. BTS RP sends RAML response to
 * the Integration Agent using this message.
 * 
 * 
 */
public class TRSResponse extends BTSInboundMessage {
    
    private Node trsMessage;

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param xmlNode XML node.
     */
    public TRSResponse (int seqNum, Node xmlNode) {
        super (seqNum);
        // The node is kept as given, not copied, so later changes to its document show through
        // getTRSResponse.
        trsMessage = xmlNode;
    }

    /**
     * Returns field <code>trsMessage</code>.
     * @return TRS message.
     */
    public Node getTRSResponse() {
        return trsMessage;
    }
}
