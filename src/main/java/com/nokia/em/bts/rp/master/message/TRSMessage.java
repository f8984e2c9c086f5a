package com.nokia.em.bts.rp.master.message;

/**
 * The super class for all TRS messages.
 * 
 *
 */
public abstract class TRSMessage extends BTSMessage {

    /**
     * Creates instance
     * @param intSeqNbr Sequence number.
     */
    public TRSMessage (int intSeqNbr) {
        super (intSeqNbr);
        // Every TRS message starts with type TRS. Subclasses may replace it afterwards, as
        // RAMLRequest does.
        super.setType (Type.TRS);
    }
}
