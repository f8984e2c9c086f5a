/*
 * Tests the snapshot path from saving a live session to opening it again. setUp installs the
 * test's HostSnapshotManager, and components created afterwards register with it as savers. save()
 * has each registered saver write into a folder. Setting myOpenLocation makes RPMaster start a
 * snapshot connection that reads from that folder instead of a live one. Further cases check how
 * savers are replaced and removed, that a snapshot without time data gives a zero time difference,
 * and how SnapshotFileSaver reports copies, writes and refused input.
 */
package com.nokia.em.bts.rp.master.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.LiveBts;
import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.bts.rp.master.alarm.AlarmManagerImpl;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.security.AuthenticationManagerImpl;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotData;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotFileSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotLoggingData;
import com.nokia.em.bts.rp.master.time.TimeManagerImpl;
import com.nokia.em.bts.rp.master.tool.Tools;

import java.io.File;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving a session to a snapshot folder and opening it again, with the file saver's failures.
 */
public class SnapshotTest {

    /**
     * Each test gets fresh folders, which are deleted after it.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private final HostSnapshotManager myManager = new HostSnapshotManager();

    @Before
    public void setUp() {
        // Installed before every test so that the savers and the open location RPMaster sees
        // belong to this test's manager.
        RPMaster.initSnapshotManager(myManager);
    }

    @Test
    public void savedSessionOpensWithItsAlarmsAndTimeZone() throws Exception {
        BtsStandIn standIn = new BtsStandIn(LiveBts.dataWithoutLogin(myFolder.newFolder("bts")));
        TimeManagerImpl liveTime = (TimeManagerImpl) RPMaster.startTimeManager();
        BTSConnection live = RPMaster.startBTSConnection(liveTime);
        Recorder liveRecorder = new Recorder();
        LiveBts.connect(live, standIn.start(0), liveRecorder);
        AlarmManagerImpl liveAlarms = new AlarmManagerImpl(live);
        liveAlarms.requestActiveAlarms(liveRecorder);
        liveRecorder.await("alarmStatusReply 34");
        // A detail is attached after the fetch so that the reopened alarms can show it survived
        // the save.
        liveAlarms.getAlarms().get(0).addAttachedDetail("_ticket", "T-17");
        liveTime.timeZoneResolved(TimeZone.getTimeZone("Asia/Kolkata"));
        assertTrue(liveTime.btsTimeSet());

        File snapshot = myFolder.newFolder("snapshot");
        // save() waits for one saveCompleted per registered saver; here there are two, the
        // connection (time) and the alarm manager.
        myManager.save(snapshot);
        // The live session is left only after saving, since no savers remain registered once a
        // connection is disconnected, as the end of this test checks.
        live.disconnect();
        standIn.stop();
        assertTrue(myManager.myEvents.containsAll(Arrays.asList("taskStarted CoreAsset_Snapshot_Time",
            "taskUpdated CoreAsset_Snapshot_Time 8", "saveCompleted BTSConnectionImpl",
            "taskStarted CoreAsset_Snapshot_Alarms", "taskUpdated CoreAsset_Snapshot_Alarms 8",
            "saveCompleted AlarmManagerImpl")));
        // Time.txt holds three lines in this order, the last being the zone resolved above.
        assertEquals(Arrays.asList("0", "true", "Asia/Kolkata"), Files.readAllLines(new File(snapshot, "Time/Time.txt").toPath()));
        // The saved alarm file must hold exactly two AlarmObservation elements.
        assertEquals(2, Tools.parseElement(new File(snapshot, "Alarms/Alarms.xml").getPath())
            .getElementsByTagName("AlarmObservation").getLength());

        // With an open location set, isSnapshotOpening() is true, so the next connection started
        // is the snapshot kind.
        myManager.myOpenLocation = snapshot.toURI().toURL();
        TimeManagerImpl openTime = (TimeManagerImpl) RPMaster.startTimeManager();
        BTSConnection opened = RPMaster.startBTSConnection(openTime);
        assertTrue(opened instanceof SnapshotBTSConnectionImpl);
        Recorder recorder = new Recorder();
        // Port 0 is passed because the snapshot connection opens no socket; it reports that no
        // authorisation is needed and raises none of the interface, major or minor events.
        LiveBts.connect(opened, 0, recorder);
        assertTrue(recorder.myEvents.toString(), recorder.myEvents.contains("authorisationRequired false"));
        assertEquals(0, recorder.count("interface") + recorder.count("major") + recorder.count("minor"));

        // On a snapshot, any user with an empty password is granted.
        new AuthenticationManagerImpl(opened).logIn(recorder, "anyone", new char[0]);
        recorder.await("loginGranted");
        AlarmManagerImpl alarms = new AlarmManagerImpl(opened);
        alarms.addAlarmListener(recorder);
        alarms.requestActiveAlarms(recorder);
        recorder.await("alarm 1868");
        // The reopened alarms must equal the live ones, including the attached detail checked
        // next.
        assertEquals(liveAlarms.getAlarms(), alarms.getAlarms());
        assertEquals("T-17", alarms.getAlarms().get(0).getAttachedDetail("_ticket"));

        // The BTS calendar's zone must come back from the saved time data.
        openTime.adjustToBTSTime(recorder);
        recorder.await("btsTimeReceived");
        assertEquals("Asia/Kolkata", openTime.getBTSCalendar().getTimeZone().getID());

        opened.disconnect();
        recorder.await("disconnected");
        // Disconnecting the opened connection leaves no savers registered.
        assertTrue(myManager.mySavers.isEmpty());
    }

    @Test
    public void snapshotWithoutTimeOpensWithTimeDiffZero() throws Exception {
        // The root folder holds no Time folder in this test, so the opened connection falls back
        // to a time difference of 0.
        myManager.myOpenLocation = myFolder.getRoot().toURI().toURL();
        BTSConnection opened = RPMaster.startBTSConnection();
        assertEquals(0, opened.getTimeDiff1900Century());
    }

    @Test
    public void saversWithTheSameTasksReplaceEachOtherAndAreRemoved() {
        // This first alarm manager registers, then the second replaces it because both save the
        // same tasks, which leaves only one alarm saver in the list.
        new AlarmManagerImpl();
        AlarmManagerImpl alarmSaver = new AlarmManagerImpl();
        BTSConnectionImpl timeSaver = new BTSConnectionImpl();
        // start() is called before the check, after which the connection follows the alarm saver
        // in the list.
        timeSaver.start();
        assertEquals(Arrays.asList(alarmSaver, timeSaver), myManager.mySavers);

        RPMaster.removeSnapshotSaver(alarmSaver);
        assertEquals(Arrays.asList(timeSaver), myManager.mySavers);
        RPMaster.removeAllSnapshotSavers();
        assertTrue(myManager.mySavers.isEmpty());
    }

    @Test
    public void fileSaverCopiesWritesAndReportsFailures() throws Exception {
        // Every taskUpdated event below carries the task name Logs, whatever folder the data
        // names.
        SnapshotFileSaver saver = new SnapshotFileSaver("Logs", false);
        SnapshotLoggingData log = new SnapshotLoggingData(Logger.getLogger(getClass()), "test");
        Recorder listener = new Recorder();
        File source = myFolder.newFile("bts.log");
        Files.write(source.toPath(), "line".getBytes("UTF-8"));
        File url = myFolder.newFolder("saved");

        // A File source is copied under its own folder and name inside the target path.
        assertTrue(saver.saveToUrl(url.getPath(), listener, log, new SnapshotData("Logs", "bts.log", source)));
        assertEquals("line", new String(Files.readAllBytes(new File(url, "Logs/bts.log").toPath()), "UTF-8"));
        // A Document is written as serialised markup without an XML declaration.
        assertTrue(saver.saveToUrl(url.getPath(), listener, log,
            new SnapshotData("Xml", "a.xml", Tools.parseElementFromString("<a><b/></a>").getOwnerDocument())));
        assertEquals("<a><b/></a>", new String(Files.readAllBytes(new File(url, "Xml/a.xml").toPath()), "UTF-8"));
        // The two successful saves give three taskUpdated events, all carrying 8.
        assertEquals("[taskUpdated Logs 8, taskUpdated Logs 8, taskUpdated Logs 8]", listener.myEvents.toString());

        listener.myEvents.clear();
        // A missing source file makes saveToUrl return false and report 4.
        assertFalse(saver.saveToUrl(url.getPath(), listener, log, new SnapshotData("Logs", "x.log", new File(url, "none"))));
        // A plain file named blocker sits where the data's folder must be created, so that write
        // fails too and also reports 4; its return value is not checked.
        new File(url, "blocker").createNewFile();
        saver.saveToUrl(url.getPath(), listener, log, new SnapshotData("blocker", "x.txt", "data"));
        assertEquals("[taskUpdated Logs 4, taskUpdated Logs 4]", listener.myEvents.toString());

        listener.myEvents.clear();
        // Writes to /dev/full fail for lack of space; where that device exists, the failure must
        // be reported with 16, and elsewhere the case is skipped.
        if (new File("/dev/full").exists()) {
            saver.saveToUrl("/dev", listener, log, new SnapshotData("", "full", "data"));
            assertTrue(listener.myEvents.toString(), listener.myEvents.contains("taskUpdated Logs 16"));
        }

        // A null folder or an empty file name is refused in the constructor with
        // InvalidParameterException.
        for (String[] refused : new String[][] {{null, "a.txt"}, {"Logs", ""}}) {
            try {
                new SnapshotData(refused[0], refused[1], "data");
                fail("accepted " + Arrays.toString(refused));
            } catch (InvalidParameterException expected) {
                // refused
            }
        }
    }
}
