package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

/**
 * The RAMLResponse is the RAML response. BTS RP sends RAML response to
 * the Integration Agent using this message.
 * 
 */
public class RAMLResponse extends BTSInboundMessage {
    
    private Node ramlMessage;

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param xmlNode XML node.
     */
    public RAMLResponse (int seqNum, Node xmlNode) {
        super (seqNum);
        ramlMessage = xmlNode;
    }

    /**
     * Returns field <code>ramlMessage</code>.
     * @return RAML message.
     */
    public Node getRAMLResponse() {
        return ramlMessage;
    }
}
