/*
 * Runs the login sequence against BtsStandIn on LiveBts.DATA, whose accounts make the handshake
 * answer 401 so that the connection reports authorisation as required. Before login, requests are
 * rejected and a wrong password is denied. A read-only login gives the read-only profile without
 * write access. A normal login gives the account's profile and a positive session id, which later
 * requests carry in their header.
 */
package com.nokia.em.bts.rp.master.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.LiveBts;
import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.bts.rp.master.alarm.AlarmManagerImpl;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.message.AlarmStatusRequest;

import java.util.Arrays;

import org.junit.Test;

/**
 * Log in to a BTS that has accounts.
 */
public class LoginTest {

    @Test
    public void requestsNeedALoginThatTheRightPasswordGets() throws Exception {
        BtsStandIn standIn = new BtsStandIn(LiveBts.DATA);
        BTSConnection connection = RPMaster.startBTSConnection();
        Recorder recorder = new Recorder();
        LiveBts.connect(connection, standIn.start(0), recorder);
        assertTrue(recorder.myEvents.contains("authorisationRequired true"));

        int seqNbr = connection.createScenario();
        connection.sendToBTS(new AlarmStatusRequest(seqNbr));
        // BtsStandIn answers every request except LoginRequest with 401 when the header carries no
        // session id it granted on this connection.
        assertTrue(connection.receiveFromBTS(seqNbr, 10000).isUnauthorized());
        AlarmManagerImpl alarmManager = new AlarmManagerImpl(connection);
        alarmManager.requestActiveAlarms(recorder);
        recorder.await("activeAlarmsRequestFailed 117");

        AuthenticationManagerImpl authentication = new AuthenticationManagerImpl(connection);
        authentication.logIn(recorder, "admin", "wrong".toCharArray());
        recorder.await("loginDenied 75");

        // The extra true asks for read-only access, and BtsStandIn then reports read-only in place
        // of the account's own profile.
        authentication.logIn(recorder, "admin", "admin123".toCharArray(), true);
        recorder.await("loginGranted");
        assertEquals(Arrays.asList("read-only"), authentication.getUserProfile());
        assertFalse(connection.hasWriteAccess());

        // Cleared so that the loginGranted already recorded above cannot satisfy the next await.
        recorder.myEvents.clear();
        authentication.logIn(recorder, "admin", "admin123".toCharArray());
        recorder.await("loginGranted");
        assertEquals(Arrays.asList("write"), authentication.getUserProfile());
        assertTrue(connection.hasWriteAccess());
        // BtsStandIn draws session ids from 1 to 999999, so any granted id is positive.
        assertTrue(connection.getSessionId() > 0);

        // the session id now goes in the header of each request, so the BTS answers them
        alarmManager.requestActiveAlarms(recorder);
        recorder.await("alarmStatusReply 34");
        connection.disconnect();
        standIn.stop();
    }
}
