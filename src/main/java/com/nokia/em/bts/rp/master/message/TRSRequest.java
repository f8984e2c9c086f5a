package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.tool.Tools;

import org.w3c.dom.Node;

/**
 * The TRSRequest is the TRS request. Integration Agent sends TRS message to
 * BTS RP using this message.
 * 
 *
 */
public class TRSRequest extends TRSMessage {
    
    private String myTRSMessage;

    /**
     * Constructs object and sets its field's value.
     * @param seqNum Sequence number.
     * @param trsMessage TRS message.
     */
    public TRSRequest (int seqNum, String trsMessage) {
        super (seqNum);
        myTRSMessage = trsMessage;
    }

    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     * @param trsMessage TRS message.
     */
    public TRSRequest (int seqNum, Node trsMessage) {
        super (seqNum);
        // The node is serialized once, here; later changes to it do not affect the content.
        myTRSMessage = Tools.xmlToString (trsMessage);
    }


    @Override
    public String getContent () {
        StringBuilder s = new StringBuilder();

        s.append ("<TRSRequest>");
        // The TRS text is inserted unescaped, so the request is well-formed only if this text is.
        s.append (myTRSMessage);
        s.append ("</TRSRequest>");

        return s.toString();
    }
}
