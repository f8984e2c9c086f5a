package com.nokia.em.bts.rp.master.time;

/**
 * Provides services for BTS time.
 *
 */
public interface BTSTimeListener {

    /**
     * Called in case BTS Time is available.
     */
    void btsTimeReceived();

    /**
     * Called in case we failed to get BTS Time.
     */
    void btsTimeReceiveFailed();
}
