package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.message.BTSMessage;

import java.util.Vector;

/**
 *	The Alarm Manager provides control over alarms
 *	sent by BTS.<br>
 */

public interface AlarmManager
{
    // Alarm state
    static final int CANCEL    = 1; //	when an existing alarm is cancelled.
    static final int SET       = 2; //	when an alarm is set
    static final int TRANSIENT = 3; // if the cancellation does not exists.

    // Alarm Unit Index
    static final int BS  = 0007; //	This unit identifies the whole BTS.
    /**
     * BS is written with leading zeros, which Java reads as octal, so its value is 7. APMOD is
     * plain decimal 134, which is one above LNM3 (0x85 = 133).
     */
    static final int APMOD  = 134; //	Application Module
    static final int CELL  = 0x8; //	This unit can identify several cells controlled by the BS.
    static final int CHANNEL   = 0x9; //	This unit can identify several channels controlled by a cell.
    //	It allows to identify a Logical Resource.

    // The following units are the MTCE ones. They are used by the application.
    static final int ADJ      = 0x65; //	This unit identifies an adjacent relation
    /**
     * Every unit index in this interface has a distinct value. The LTE and MME ones here (0x3F3 to
     * 0x3F5 and 0x3FD) are the only ones above 0xFF.
     */
    static final int LNADJ      = 0x3F3; //	This unit identifies an adjacent relation for LTE
    static final int LNADJG     = 0x3F4; //	This unit identifies an adjacent group for LTE
    static final int LNADJW     = 0x3F5; //	This unit identifies an adjacent connection for WCDMA
    static final int MME      = 0x66; //	This unit identifies a mobility management entity in s1gateway case
    static final int LNMME      = 0x3FD; //	This unit identifies a mobility management entity in s1gateway case
    static final int SCTP     = 0x6F; //	This unit identifies an SCTP association towards the MME in s1gateway case
    static final int GTPU     = 0x70; //	This unit identifies a downlink GTP-U proxy connection in s1gateway case
    static final int LNM3     = 0x85; //	This unit identifies a LNM3 link

    // The following units are the RP ones.

    static final int A1     = 0x10; //	This unit identifies all the configuration management errors.
    static final int A2     = 0x11; //	This unit identifies a synchronized to asynchronized transition.
    static final int A3     = 0x12; //	This unit identifies a notification of the whole solution.
    static final int NOTICE     = 0x13; //	This unit is used to identify a notification about the RACH load level.

    // Alarm Cause
    static final int COMMUNICATION_FAILURE  = 22;

    /**
     * Cause codes run consecutively from 22 (COMMUNICATION_FAILURE) to 26 (ENVIRONMENT_FAILURE).
     */
    static final int QUALITY_OF_SERVICE  = 23;

    static final int PROCESSING_FAILURE  = 24;

    static final int EQUIPMENT_FAILURE   = 25;
    static final int ENVIRONMENT_FAILURE   = 26;

    // Current type told by the AlarmManager
    static BTSMessage.Type myType = BTSMessage.Type.BTS;

    /**
     * Adds an alarm listener. Whenever a alarm notifiation is received
     * from the BTS, it is passed to all Alarm Listeners.
     * @param alarmListener AlarmNotifListener.
     */
    void addAlarmListener(AlarmNotifListener alarmListener);

    /**
     * Removes an alarm listener.
     * @param alarmListener AlarmNotifListener.
     */
    void removeAlarmListener(AlarmNotifListener alarmListener);

    /**
     * The implementation returns the alarms gathered in this session. It clears them at the start
     * of every active alarms request and on clearSessionAlarmHistory.
     */
    Vector getAlarms();

    /**
     * Returns a diagnostic report for an alarm unit.
     * @param intUnitIndex Alarm unit index.
     * @return Vector of Alarm instances.
     */
    Vector getDiagnosticReport(int intUnitIndex);

    /**
     * Request the active alarms from the BTS asynchronously.
     * The result of request is saved and can be retrieved
     * either by loading a snapshot or by
     * getAlarms().
     * <p>
     */
    void requestActiveAlarms();

    /**
     * Request the active alarms from the BTS asynchronously.
     * The result of request is returned to the AlarmControlListener.
     * <p>
     * @param alarmControlListener AlarmControlListener that
     *                              will receive feedback.
     */
    void requestActiveAlarms(AlarmControlListener alarmControlListener);

    /**
     * Clears the alarm history.
     */
    void clearSessionAlarmHistory();

}
