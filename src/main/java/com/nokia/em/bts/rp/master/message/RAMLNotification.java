package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

/**
 * The RAMLNotification is the RAML notification. BTS RP sends RAML message to
 * the Integration Agent using this message.
 * 
 *
 */
public class RAMLNotification extends BTSInboundMessage {
    
    private Node ramlMessage;

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param xmlNode XML node.
     */
    public RAMLNotification (int seqNum, Node xmlNode) {
        super (seqNum);
        // The node is kept as given, not copied, so later changes to its document show through
        // getRAMLNotif.
        ramlMessage = xmlNode;
    }

    /**
     * Returns field <code>ramlMessage</code>.
     * @return RAML message.
     */
    public Node getRAMLNotif() {
        return ramlMessage;
    }
}
