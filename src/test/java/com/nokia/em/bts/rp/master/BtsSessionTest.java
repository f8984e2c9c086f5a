package com.nokia.em.bts.rp.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmManagerImpl;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.HTTPClientAdapter;
import com.nokia.em.bts.rp.master.filetransfer.HTTPServerAdapter;
import com.nokia.em.bts.rp.master.message.Ack;
import com.nokia.em.bts.rp.master.message.AlarmObservation;
import com.nokia.em.bts.rp.master.message.AlarmStatusRequest;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.message.CommissioningReply;
import com.nokia.em.bts.rp.master.message.CommissioningRequest;
import com.nokia.em.bts.rp.master.message.LoginRequest;
import com.nokia.em.bts.rp.master.message.LoginResponse;
import com.nokia.em.bts.rp.master.message.ModifyUserRequest;
import com.nokia.em.bts.rp.master.message.ModifyUserResponse;
import com.nokia.em.bts.rp.master.message.ParseCommissionDataReply;
import com.nokia.em.bts.rp.master.message.ParseCommissionDataRequest;
import com.nokia.em.bts.rp.master.message.Timeout;
import com.nokia.em.bts.rp.master.security.AuthenticationManagerImpl;
import com.nokia.em.bts.rp.master.time.TimeManagerImpl;
import com.nokia.em.bts.rp.master.tool.Tools;

import java.time.Clock;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One logged-in session with the BTS stand-in, whose clock is an hour ahead and which uses HTTP for file
 * transfer: requests and replies, notifications, alarms, time, password change and the send hold.
 */
public class BtsSessionTest {

    private static final long HOUR = 3600000L;

    private static BtsStandIn ourStandIn;
    private static TimeManagerImpl ourTimeManager;
    private static BTSConnectionImpl ourConnection;

    @BeforeClass
    public static void logIn() throws Exception {
        ourStandIn = new BtsStandIn(LiveBts.DATA);
        ourStandIn.setClock(Clock.offset(Clock.systemUTC(), Duration.ofMillis(HOUR)));
        ourStandIn.setFileTransferProtocol("HTTP");
        ourTimeManager = (TimeManagerImpl) RPMaster.startTimeManager();
        // The time manager is started first because the connection is built on it.
        ourConnection = (BTSConnectionImpl) RPMaster.startBTSConnection(ourTimeManager);
        Recorder recorder = new Recorder();
        LiveBts.connect(ourConnection, ourStandIn.start(0), recorder);
        // The password admin123 is changed by modifyUserRequestChangesThePassword, which then sets
        // it back; sendHoldLetsOnlyLoginsPassUntilReleased logs in with it again.
        new AuthenticationManagerImpl(ourConnection).logIn(recorder, "admin", "admin123".toCharArray());
        recorder.await("loginGranted");
    }

    @AfterClass
    public static void disconnect() {
        ourConnection.disconnect();
        ourStandIn.stop();
    }

    /**
     * Waits at most 10 s; a reply that does not come back is returned as a Timeout, so a caller's
     * cast to the expected reply type fails instead of hanging.
     */
    private static BTSMessage request(BTSMessage message) {
        ourConnection.sendToBTS(message);
        return ourConnection.receiveFromBTS(message.getSeqNbr(), 10000);
    }

    @Test
    public void requestsGetTheirRepliesInOrder() {
        int seqNbr = ourConnection.createScenario();
        CommissioningReply reply = (CommissioningReply) request(new CommissioningRequest(seqNbr));
        assertEquals("config/SCF.xml", reply.getFTPTransferInfo().get(0).getFileId());
        ourConnection.deleteScenario(seqNbr);

        seqNbr = ourConnection.createScenario();
        // The parse request is answered twice on one sequence number: first by an Ack, then by a
        // ParseCommissionDataReply, which the next receive reads.
        assertTrue(((Ack) request(new ParseCommissionDataRequest(seqNbr))).getAck());
        assertEquals(BTSMessage.OK, ((ParseCommissionDataReply) ourConnection.receiveFromBTS(seqNbr, 10000))
            .getDataParsingNackReason());
        ourConnection.deleteScenario(seqNbr);

        seqNbr = ourConnection.createScenario();
        // Sends content the BTS does not know, which comes back as a nack with INVALID_MESSAGE.
        Ack nack = (Ack) request(new BTSMessage(seqNbr) {
            protected String getContent() {
                return "<UnknownRequest/>";
            }
        });
        assertEquals(BTSMessage.INVALID_MESSAGE, nack.getNackReason());
        ourConnection.deleteScenario(seqNbr);
    }

    @Test
    public void waitingEndsInTimeoutInterruptOrClearedReplies() throws Exception {
        final int seqNbr = ourConnection.createScenario();
        // Nothing was sent on this scenario, so the 300 ms wait ends in a Timeout.
        assertTrue(ourConnection.receiveFromBTS(seqNbr, 300) instanceof Timeout);

        // Starts as a Timeout so that null afterwards shows the waiter returned through the
        // interrupt and not that it never ran.
        final BTSMessage[] received = {new Timeout()};
        Thread waiter = new Thread() {
            public void run() {
                received[0] = ourConnection.receiveFromBTS(seqNbr);
            }
        };
        waiter.start();
        // Gives the waiter time to block in receiveFromBTS before the scenario is interrupted.
        Thread.sleep(300);
        ourConnection.interruptScenario(seqNbr);
        waiter.join(5000);
        assertNull(received[0]);

        int parseSeqNbr = ourConnection.createScenario();
        request(new ParseCommissionDataRequest(parseSeqNbr));
        // Polls up to 100 times 50 ms, 5 s in all, because the reply after the Ack arrives
        // separately.
        for (int i = 0; i < 100 && !ourConnection.getScenario(parseSeqNbr).hasMessage(); i++) {
            Thread.sleep(50); // until the reply that follows the Ack is in
        }
        // Discards the reply already stored, so the following wait finds nothing and times out.
        ourConnection.clearPreviousResponse(parseSeqNbr);
        assertTrue(ourConnection.receiveFromBTS(parseSeqNbr, 300) instanceof Timeout);
        ourConnection.deleteScenario(parseSeqNbr);
    }

    @Test
    public void notificationsStopAfterUnsubscribe() {
        Recorder recorder = new Recorder();
        ourConnection.subscribeNotification(recorder);
        int seqNbr = ourConnection.createScenario();
        request(new AlarmStatusRequest(seqNbr));
        ourConnection.receiveFromBTS(seqNbr, 10000);
        // The alarm status request makes the BTS send two AlarmObservation notifications.
        assertEquals(2, recorder.count("notification AlarmObservation"));

        ourConnection.unsubscribeNotification(recorder);
        // The same request after unsubscribing must leave the count at 2.
        request(new AlarmStatusRequest(seqNbr));
        ourConnection.receiveFromBTS(seqNbr, 10000);
        ourConnection.deleteScenario(seqNbr);
        assertEquals(2, recorder.count("notification AlarmObservation"));
    }

    @Test
    public void activeAlarmsReachListenersAndStay() throws Exception {
        AlarmManagerImpl alarmManager = new AlarmManagerImpl(ourConnection);
        Recorder recorder = new Recorder();
        alarmManager.addAlarmListener(recorder);
        alarmManager.requestActiveAlarms(recorder);
        // The status reply comes after the alarms, so once it is recorded the alarm events are in
        // as well.
        recorder.await("alarmStatusReply 34");
        assertTrue(recorder.myEvents.toString(), recorder.myEvents.contains("activeAlarmsRequested"));
        assertEquals("alarmStatusReply 34", recorder.myEvents.get(recorder.myEvents.size() - 1));
        // Listener and manager hold the same alarms in the same order: 7651 first, then 1868.
        assertEquals(recorder.myAlarms, alarmManager.getAlarms());
        assertEquals(7651, recorder.myAlarms.get(0).getAlarmNumber());
        assertEquals(1868, recorder.myAlarms.get(1).getAlarmNumber());

        Alarm fanAlarm = alarmManager.getAlarms().get(0);
        assertEquals("Fan failure", fanAlarm.getAlarmDetail());
        assertEquals("north roof", fanAlarm.getAttachedDetail("_site"));
        fanAlarm.addAttachedDetail("_ticket", "T-17");
        // Rebuilds the alarm from its coded message, which shows that a detail added after receipt
        // survives the encoding round trip.
        Alarm saved = new Alarm(new AlarmObservation(0, Tools.parseElementFromString(fanAlarm.getCodedMessage())));
        assertEquals("north roof", saved.getAttachedDetail("_site"));
        assertEquals("T-17", saved.getAttachedDetail("_ticket"));

        alarmManager.clearSessionAlarmHistory();
        assertTrue(alarmManager.getAlarms().isEmpty());
        // The recorder still listens through addAlarmListener, so a second alarm 1868 event marks
        // the second delivery.
        alarmManager.requestActiveAlarms();
        recorder.await("alarm 1868", 2);
        assertEquals(2, alarmManager.getAlarms().size());
    }

    @Test
    public void timeOffsetFollowsTheBtsClock() throws Exception {
        assertTrue(ourConnection.isTimeOffsetSet());
        assertEquals(HOUR, ourConnection.getTimeOffset(), 2000);

        // The time zone is set before adjusting, so the BTS calendar carries it.
        ourTimeManager.timeZoneResolved(TimeZone.getTimeZone("Europe/Helsinki"));
        Recorder recorder = new Recorder();
        ourTimeManager.adjustToBTSTime(recorder);
        recorder.await("btsTimeReceived");
        assertTrue(ourTimeManager.btsTimeSet());
        assertEquals("Europe/Helsinki", ourTimeManager.getBTSCalendar().getTimeZone().getID());
        assertEquals(System.currentTimeMillis() + HOUR, ourTimeManager.getBTSCalendar().getTimeInMillis(), 2000);
    }

    @Test
    public void protocolNegotiatedAtLoginSetsTheFileTransferFactory() {
        assertTrue(ourConnection.getFileTransferFactory().getFileTransferClient() instanceof HTTPClientAdapter);
        assertTrue(ourConnection.getFileTransferFactory().getFileTransferServer() instanceof HTTPServerAdapter);
    }

    @Test
    public void modifyUserRequestChangesThePassword() throws Exception {
        int seqNbr = ourConnection.createScenario();
        // A wrong old password is refused with INVALID_LOGIN; the correct one then succeeds with
        // OK.
        assertEquals(BTSMessage.INVALID_LOGIN,
            ((ModifyUserResponse) request(new ModifyUserRequest(seqNbr, "admin", "wrong", "secret2"))).getSuccessCode());
        assertEquals(BTSMessage.OK,
            ((ModifyUserResponse) request(new ModifyUserRequest(seqNbr, "admin", "admin123", "secret2"))).getSuccessCode());
        ourConnection.deleteScenario(seqNbr);

        Recorder recorder = new Recorder();
        AuthenticationManagerImpl authentication = new AuthenticationManagerImpl(ourConnection);
        authentication.logIn(recorder, "admin", "admin123".toCharArray());
        // After the change the old password is denied and the new one granted.
        recorder.await("loginDenied 75");
        authentication.logIn(recorder, "admin", "secret2".toCharArray());
        recorder.await("loginGranted");
        seqNbr = ourConnection.createScenario();
        // Sets the password back to admin123 for the tests that log in with it.
        request(new ModifyUserRequest(seqNbr, "admin", "secret2", "admin123"));
        ourConnection.deleteScenario(seqNbr);
    }

    @Test
    public void sendHoldLetsOnlyLoginsPassUntilReleased() throws Exception {
        // Holds back ordinary sends; the sender thread blocks inside sendToBTS.
        ourConnection.setAuthEnableBlockOn();
        final int seqNbr = ourConnection.createScenario();
        Thread sender = new Thread() {
            public void run() {
                ourConnection.sendToBTS(new CommissioningRequest(seqNbr));
            }
        };
        sender.start();
        int loginSeqNbr = ourConnection.createScenario();
        // A login request passes the hold and is answered while the commissioning request is still
        // held back.
        LoginResponse login = (LoginResponse) request(new LoginRequest(loginSeqNbr, "admin", "admin123".toCharArray()));
        ourConnection.deleteScenario(loginSeqNbr);
        assertEquals(BTSMessage.OK, login.getSuccessCode());
        assertTrue(sender.isAlive());
        assertFalse(ourConnection.getScenario(seqNbr).hasMessage());

        ourConnection.setAuthEnableBlockOff();
        // Releasing the hold lets the held request through, and its reply arrives.
        assertTrue(ourConnection.receiveFromBTS(seqNbr, 10000) instanceof CommissioningReply);
        ourConnection.deleteScenario(seqNbr);
    }
}
