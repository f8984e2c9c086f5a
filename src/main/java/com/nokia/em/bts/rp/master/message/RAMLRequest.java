package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.tool.Tools;

import org.w3c.dom.Node;

/**
 * The RAMLRequest is the RAML request. Integration Agent sends RAML message to
 * BTS RP using this message.
 * 
 *
 */
public class RAMLRequest extends TRSMessage {
    
    private String myRAMLMessage;
    /**
     * Stays null unless a constructor or setLogTrace supplies it. getContent never includes it.
     */
    private String myLogTrace = null;

    /**
     * Constructs object and sets its field's value.
     * @param seqNum Sequence number.
     * @param ramlMessage RAML message.
     */
    public RAMLRequest (int seqNum, String ramlMessage) {
        super (seqNum);
        myRAMLMessage = ramlMessage;
    }

    /**
     * Constructs object and sets its field's value.
     * @param seqNum Sequence number.
     * @param ramlMessage RAML message.
     * @param type BTS message type
     */
    public RAMLRequest (int seqNum, String ramlMessage, BTSMessage.Type type) {
        this (seqNum, ramlMessage);
        // Assigned after this(...), which runs through TRSMessage, so this value replaces the TRS
        // type set there.
        myType = type;
    }

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param ramlMessage RAML message.
     */
    public RAMLRequest (int seqNum, Node ramlMessage) {
        super (seqNum);
        myRAMLMessage = Tools.xmlToString (ramlMessage);
    }

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param ramlMessage RAML message.
     * @param logTrace Log trace.
     */
    public RAMLRequest (int seqNum, Node ramlMessage, String logTrace) {
        super (seqNum);
        myRAMLMessage = Tools.xmlToString (ramlMessage);
        myLogTrace = logTrace;
    }

    @Override
    public String getContent () {
        StringBuilder s = new StringBuilder();

        s.append ("<RAMLRequest>");
        // The RAML text is inserted unescaped, so the request is well-formed only if this text is.
        s.append (myRAMLMessage);
        s.append ("</RAMLRequest>");

        return s.toString();
    }
    
    public void setLogTrace (String logTrace) {
        myLogTrace = logTrace;
    }
    
    public String getLogTrace () {
        return myLogTrace;
    }
}
