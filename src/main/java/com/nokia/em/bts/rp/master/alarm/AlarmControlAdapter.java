/*
 * Implements every AlarmControlListener callback as an empty method, so a subclass overrides only
 * the callbacks it needs.
 */
package com.nokia.em.bts.rp.master.alarm;

public class AlarmControlAdapter implements AlarmControlListener
{
    @Override
    public void activeAlarmsRequested()
    {

    }

    @Override
    public void activeAlarmsRequestFailed(int intNackReason)
    {

    }

    @Override
    public void alarmStatusReplyReceived(int failReason)
    {

    }
}
