/*
 * Maps each radio access technology to the BTS message type used for it; each constant fixes its
 * type once, and a getter reads it back.
 */
package com.nokia.em.bts.rp.master;

import com.nokia.em.bts.rp.master.message.BTSMessage;

/**
 * Enumeration used for marking radio access technology.
 */
public enum RadioAccessTechnologyType {
    
    /**
     * FDLTE and TDLTE both map to LTE, so the message type alone cannot tell them apart.
     */
    WCDMA(BTSMessage.Type.WCDMA), FDLTE(BTSMessage.Type.LTE), TDLTE(BTSMessage.Type.LTE), GSM(BTSMessage.Type.GSM), BTS(BTSMessage.Type.BTS);
    
    public BTSMessage.Type getBTSMessageType() {
        return myBTSMessageType;
    }

    private RadioAccessTechnologyType(BTSMessage.Type btsMessageType) {
        myBTSMessageType = btsMessageType;
    }
    
    private BTSMessage.Type myBTSMessageType;
};
