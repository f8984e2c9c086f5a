package com.nokia.em.bts.rp.master.time;

import java.util.Calendar;

/**
 * Provides services for BTS time.
 *
 */
public interface TimeManager {

    /**
     * Waits in a CoreAssetThread until time offset and timezone are synced to BTS, then calls the listener's
     * <code>btsTimeReceived()</code>, or <code>btsTimeReceiveFailed()</code> if resolving failed.
     *
     * @param listener the listener to call back with the updates from BTS.
     */
    void adjustToBTSTime(BTSTimeListener listener);

    /**
     * Returns calendar set to BTS time.
     *
     * @return calendar with BTS time
     */
    Calendar getBTSCalendar();

    /**
     * Returns true in case we have both time zone and time offset.
     *
     * @return true in case we have the needed info to get BTS time
     */
    boolean btsTimeSet();

    /**
     * Adds a listener to which the TimeManager will notify when a new timezone is recieved.
     *
     * @param listener
     *            where to notify, or <code>null</code> to stop notification
     */
    void setTimeListener(BTSTimeListener listener);
}
