/*
 * Implements each listener interface the tests use and turns every callback into a text event in
 * myEvents, and received alarms into entries in myAlarms. The callbacks run on the library's
 * threads while the test thread waits, so both lists are copy-on-write and can be read while
 * events are added. await polls count, which matches events by prefix, until enough have arrived
 * or 30 s have passed, and then fails with the full event list. The three file transfer callbacks
 * override FileTransferAdapter, and the other file transfer callbacks keep that adapter's
 * behaviour.
 */
package com.nokia.em.bts.rp.master;

import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmControlListener;
import com.nokia.em.bts.rp.master.alarm.AlarmNotifListener;
import com.nokia.em.bts.rp.master.connection.BTSNotificationListener;
import com.nokia.em.bts.rp.master.connection.ConnectionInfoListener;
import com.nokia.em.bts.rp.master.connection.HandShakeListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.security.AuthenticationListener;
import com.nokia.em.bts.rp.master.snapshot.SaverProgressListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.time.BTSTimeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Records what the library tells its listeners, as text events, so that tests can wait for them.
 */
public class Recorder extends FileTransferAdapter implements HandShakeListener, ConnectionInfoListener,
    BTSNotificationListener, AlarmNotifListener, AlarmControlListener, AuthenticationListener, BTSTimeListener,
    SaverProgressListener {

    /**
     * Public so that tests can read or clear them directly, as LiveBts.connect does before it
     * connects.
     */
    public final List<String> myEvents = new CopyOnWriteArrayList<String>();
    public final List<Alarm> myAlarms = new CopyOnWriteArrayList<Alarm>();

    /** Answer to the unsecure connection question; null leaves it to the next listener. */
    public Boolean myUnsecureAnswer;

    /**
     * Waits up to 30 s for an event.
     *
     * @param event the event
     * @throws InterruptedException if interrupted
     */
    public void await(String event) throws InterruptedException {
        // Waits for one event starting with the given text, so an exact event name also matches
        // longer events that begin with it.
        await(event, 1);
    }

    /**
     * Waits up to 30 s for events that start with a prefix.
     *
     * @param prefix the prefix
     * @param times how many such events
     * @throws InterruptedException if interrupted
     */
    public void await(String prefix, int times) throws InterruptedException {
        // nanoTime measures the 30 s, so changes to the wall clock do not shorten or stretch the
        // wait; the loop checks every 20 ms.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (count(prefix) < times && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        // Counts again after the loop, so an event that arrives at the deadline still passes; on
        // failure the message lists all events recorded so far.
        assertTrue(myEvents + " lacks " + times + " x " + prefix, count(prefix) >= times);
    }

    /**
     * Counts the events that start with a prefix.
     *
     * @param prefix the prefix
     * @return the count
     */
    public int count(String prefix) {
        // Counts the events whose text starts with the prefix, so "alarm 1868" with times 2 needs
        // two such events.
        int count = 0;
        for (String event : myEvents) {
            count += event.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    @Override
    public void fileTransferStarted(String fileId, long length) {
        // The length is recorded as given, so a transfer of unknown length shows up with whatever
        // value the library passes for it.
        myEvents.add("started " + fileId + " " + length);
    }

    @Override
    public void fileTransferSucceeded(String fileId) {
        myEvents.add("succeeded " + fileId);
    }

    @Override
    public void fileTransferFailed(String fileId) {
        myEvents.add("failed " + fileId);
    }

    public void authorisationRequired(boolean required) {
        myEvents.add("authorisationRequired " + required);
    }

    public void interfaceMajorVersionMismatch(int om, int em) {
        // Records only the first version argument.
        myEvents.add("majorVersionMismatch " + om);
    }

    public void interfaceMinorVersionMismatch(int om, int em) {
        myEvents.add("minorVersionMismatch " + om);
    }

    public void interfaceUnknown(int reason) {
        myEvents.add("interfaceUnknown " + reason);
    }

    public void btsConnected() {
        myEvents.add("connected");
    }

    public void btsDisconnected() {
        myEvents.add("disconnected");
    }

    public void disconnectingFailed() {
        myEvents.add("disconnectingFailed");
    }

    public void disconnectingSucceeded() {
        myEvents.add("disconnectingSucceeded");
    }

    public void btsConnectionRefused(String activeHost) {
        myEvents.add("refused " + activeHost);
    }

    public void btsCertificateRejected() {
        myEvents.add("certificateRejected");
    }

    public boolean btsRequestUnsecureConnection() {
        // The question is recorded before the answer is checked, so the event is there even when
        // the call throws.
        myEvents.add("unsecureAsked");
        if (myUnsecureAnswer == null) {
            // With no answer set, the call fails with UnsupportedOperationException rather than
            // choosing an answer.
            throw new UnsupportedOperationException();
        }
        return myUnsecureAnswer;
    }

    public void btsNotificationReceived(BTSMessage message) {
        // Records the message class's simple name, so tests count notifications by type, as in
        // "notification AlarmObservation".
        myEvents.add("notification " + message.getClass().getSimpleName());
    }

    public void alarmNotifReceived(Alarm alarm) {
        // The alarm is stored before its event, so once await sees "alarm N" that alarm is already
        // in myAlarms.
        myAlarms.add(alarm);
        myEvents.add("alarm " + alarm.getAlarmNumber());
    }

    public void activeAlarmsRequested() {
        myEvents.add("activeAlarmsRequested");
    }

    public void activeAlarmsRequestFailed(int reason) {
        myEvents.add("activeAlarmsRequestFailed " + reason);
    }

    /**
     * The reason is part of the event text, so tests wait for one reply value, such as
     * "alarmStatusReply 34".
     */
    public void alarmStatusReplyReceived(int failReason) {
        myEvents.add("alarmStatusReply " + failReason);
    }

    public void loginGranted() {
        myEvents.add("loginGranted");
    }

    public void loginDenied(int reason) {
        // Tests wait for one denial reason, such as "loginDenied 75".
        myEvents.add("loginDenied " + reason);
    }

    public void loginFailed() {
        myEvents.add("loginFailed");
    }

    public void loginActiveConnectionExist(String address, String userName) {
        myEvents.add("loginActiveConnection " + address + " " + userName);
    }

    public void superUserActionSucceeded() {
        myEvents.add("superUserActionSucceeded");
    }

    public void superUserActionFailed(int reason) {
        myEvents.add("superUserActionFailed " + reason);
    }

    public void btsTimeReceived() {
        myEvents.add("btsTimeReceived");
    }

    public void btsTimeReceiveFailed() {
        myEvents.add("btsTimeReceiveFailed");
    }

    public void taskUpdated(String taskName, int status, boolean isLogicalName) {
        // The logical-name flag is not recorded, so tests cannot tell a logical task name from a
        // plain one.
        myEvents.add("taskUpdated " + taskName + " " + status);
    }

    public void taskStarted(String taskName, int status, int priority, boolean isLogicalName) {
        myEvents.add("taskStarted " + taskName);
    }

    public void saveCompleted(SnapshotSaver saver) {
        // Records only the saver's class name, so two savers of one class give the same event.
        myEvents.add("saveCompleted " + saver.getClass().getSimpleName());
    }

    public void saveCancelled(SnapshotSaver saver) {
        myEvents.add("saveCancelled " + saver.getClass().getSimpleName());
    }

    public void taskNameUpdateforUI(String originalTaskName, String newTaskName) {
        // Only the new task name is recorded.
        myEvents.add("taskNameUpdate " + newTaskName);
    }
}
