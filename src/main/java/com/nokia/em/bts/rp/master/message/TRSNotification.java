package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

/**
 * The TRSNotification is the TRS notification. BTS RP sends RAML message to
 * the Integration Agent using this message.
 * 
 *
 */
public class TRSNotification extends BTSInboundMessage {
    
    private Node trsMessage;

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param xmlNode XML node.
     */
    public TRSNotification (int seqNum, Node xmlNode) {
        super (seqNum);
        // The node is kept as given, not copied, so later changes to its document show through
        // getTRSNotif.
        trsMessage = xmlNode;
    }

    /**
     * Returns field <code>trsMessage</code>.
     * @return TRS message.
     */
    public Node getTRSNotif() {
        return trsMessage;
    }
}
