/*
 * Declares three callbacks about requests for active alarms and about status replies, with the
 * failure and reply callbacks each taking an int reason. It also names five reason codes, from 27
 * to 31.
 */
package com.nokia.em.bts.rp.master.alarm;

public interface AlarmControlListener
{
    public static final int BUSY = 27;
    public static final int INVALID_MESSAGE = 28;
    public static final int BAD_VALUE = 29;
    public static final int EXECUTION_ERROR = 30;
    public static final int UNKNOWN_OBJECT = 31;

    public void activeAlarmsRequested();

    public void activeAlarmsRequestFailed(int intNackReason);

    public void alarmStatusReplyReceived(int failReason);
}
