package com.nokia.em.bts.rp.master.message;

/**
 * BTS RP notifies when the write session is available
 * for performance data transfer.
 * 
 *
 */

public class WriteSessionAvailableNotification extends BTSInboundMessage {
    
    /**
     * Constructs object and sets its fields's values.
     * @param seqNum Sequence number.
     */
    public WriteSessionAvailableNotification (int seqNum) {
        // There are no body fields; RPMessageFactory builds this message from the sequence number
        // alone.
        super (seqNum);
    }
}
