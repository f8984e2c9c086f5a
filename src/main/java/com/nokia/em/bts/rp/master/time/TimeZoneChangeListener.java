package com.nokia.em.bts.rp.master.time;

import com.nokia.em.bts.rp.master.connection.ConnectionInfoListener;

import java.util.TimeZone;

/**
 * Provides services for BTS time zone and time offset change notifications.
 *
 */
public interface TimeZoneChangeListener extends ConnectionInfoListener {

    /**
     * Method for getting time offset.
     * @param offset BTS time offset
     */
    void timeOffsetResolved(long offset);

    /**
     * Method for getting time offset failure from BTS.
     */
    void timeOffsetResolveFailed();


    /**
     * Method for handling time zone resolved from BTS.
     * @param timeZone BTS time zone
     */
    void timeZoneResolved(TimeZone timeZone);

    /**
     * Timezone failure notification.
     */
    void timeZoneResolveFailed();
}
