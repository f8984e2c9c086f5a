package com.nokia.em.bts.rp.master.alarm;

import java.util.EventListener;

/**
 * Will receive alarms sent by the BTS
 * <p>
 * @see AlarmManager#addAlarmListener(AlarmNotifListener)
 */

public interface AlarmNotifListener extends EventListener
{

    /**
     * Called when an alarm received from BTS.
     * <p>
     * @param alarm
     *            New alarm received.
     */
    public void alarmNotifReceived(Alarm alarm);

}
