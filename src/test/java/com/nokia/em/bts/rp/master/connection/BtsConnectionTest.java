package com.nokia.em.bts.rp.master.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.LiveBts;
import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.bts.rp.master.filetransfer.FTPClientAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A BTS that needs no login, with its clock in 1990: handshake, notifications, time, a second master,
 * disconnect and reconnect; a host without a certificate service.
 */
public class BtsConnectionTest {

    @ClassRule
    public static TemporaryFolder ourFolder = new TemporaryFolder();

    private static final Instant BTS_TIME = Instant.parse("1990-06-01T12:00:00Z");

    private static BtsStandIn ourStandIn;
    private static int ourPort;
    private static BTSConnection ourConnection;
    private static final Recorder ourRecorder = new Recorder();
    /**
     * Rendered BTSURLConnection messages; copy-on-write so a test can iterate while connection
     * threads keep appending.
     */
    private static final List<String> ourLog = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void connect() throws Exception {
        Logger logger = Logger.getLogger(BTSURLConnection.class);
        // DEBUG is needed so that the received-message lines read by the notification test reach
        // the appender.
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                ourLog.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        ourStandIn = new BtsStandIn(LiveBts.dataWithoutLogin(ourFolder.getRoot()));
        ourStandIn.setClock(Clock.fixed(BTS_TIME, ZoneOffset.UTC));
        ourPort = ourStandIn.start(0);
        ourConnection = RPMaster.startBTSConnection();
        // Subscribing before connecting lets the recorder catch notifications sent right after the
        // handshake.
        ourConnection.subscribeNotification(ourRecorder);
        LiveBts.connect(ourConnection, ourPort, ourRecorder);
    }

    @AfterClass
    public static void stop() {
        ourConnection.disconnect();
        ourStandIn.stop();
    }

    @Test
    public void handshakeWithoutLoginQueriesTheProtocol() throws Exception {
        List<String> events = ourRecorder.myEvents;
        // The login question must be answered before the connection is reported.
        assertTrue(events.toString(), events.indexOf("authorisationRequired false") < events.indexOf("connected"));
        // A plain handshake raises no interface, major or minor version event.
        assertEquals(0, ourRecorder.count("interface") + ourRecorder.count("major") + ourRecorder.count("minor"));
        assertTrue(ourConnection.isBTSConnected());
        assertFalse(ourConnection.isSecureConnection());
        assertTrue(ourConnection.getFileTransferFactory().getFileTransferClient() instanceof FTPClientAdapter);
    }

    @Test
    public void notificationsAfterTheHandshakeReachSubscribers() throws Exception {
        // Waits for this notification before checking for the others.
        ourRecorder.await("notification WriteSessionAvailableNotification");
        for (String kind : new String[] {"PerformanceDataUpdatedNotif", "RAMLNotification", "TRSNotification"}) {
            assertTrue(ourRecorder.myEvents.contains("notification " + kind));
        }
        String difference = null;
        // Keeps the last logged line about a received data change; lines of other kinds leave the
        // earlier value in place.
        for (String line : ourLog) {
            difference = line.startsWith("Received <DataChangeNotif>") ? line : difference;
        }
        // The logged difference must carry the new _pMax value 460 and leave out the _cellName
        // field.
        assertTrue(ourLog.toString(), difference != null && difference.contains("<_pMax>460</_pMax>"));
        assertFalse(difference.contains("_cellName"));
    }

    @Test
    public void btsClockBefore2005GivesTheCenturyDifference() throws Exception {
        ourRecorder.await("notification WriteSessionAvailableNotification");
        assertFalse(ourConnection.isTimeOffsetSet());
        // The offset is about now minus 1990-06-01T12:00Z (roughly 36 years in milliseconds); a
        // 60000 ms tolerance absorbs the time between connecting and this check.
        assertEquals(System.currentTimeMillis() - BTS_TIME.toEpochMilli(), ourConnection.getTimeDiff1900Century(), 60000);
    }

    @Test
    public void secondMasterIsRefused() throws Exception {
        BTSConnectionImpl second = new BTSConnectionImpl();
        second.start();
        Recorder recorder = new Recorder();
        second.addConnectionInfoListener(recorder);
        second.connect("127.0.0.1", ourPort);
        // The refusal reaches the second master's connection-info listener with the host it tried.
        recorder.await("refused 127.0.0.1");
        assertFalse(second.isBTSConnected());
        assertTrue(ourConnection.isBTSConnected());
    }

    @Test
    public void disconnectAndReEstablish() throws Exception {
        // This test uses the shared connection and ends with it connected again, so the other
        // tests can run after it.
        ourConnection.disconnect();
        ourRecorder.await("disconnected");
        assertFalse(ourConnection.isBTSConnected());

        // Clearing the events makes the next wait see the new "connected", not the one recorded
        // during setup.
        ourRecorder.myEvents.clear();
        ourConnection.reEstablishConnection();
        ourRecorder.await("connected");
        assertTrue(ourConnection.isBTSConnected());
    }

    @Test
    public void destroyBeforeAnyConnection() {
        BTSConnectionImpl connection = new BTSConnectionImpl();
        connection.start();
        // Destroying a connection that never connected must finish without an exception.
        connection.destroy();
    }

    @Test
    public void withoutCertificateServiceTheTrustStoreDecides() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The accepted issuers of the JVM's default trust manager; the test needs at least two of
        // them.
        X509Certificate[] authorities = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store, which then holds only authorities[1].
        trusted.load(null, null);
        trusted.setCertificateEntry("other", authorities[1]);
        File trustStore = ourFolder.newFile("trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "changeit".toCharArray());
        }
        // These properties point the trust manager at the one-entry store, so authorities[0] is
        // outside it.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        SSLTrustManager trustManager = new SSLTrustManager();
        try {
            trustManager.checkServerTrusted(new X509Certificate[] {authorities[0]}, "RSA");
            fail("a certificate outside the trust store was accepted");
        } catch (CertificateException expected) {
            // A rejected certificate must also be remembered by the trust manager.
            assertTrue(trustManager.wasRejected());
        } finally {
            // Cleared so that later tests do not inherit this trust store.
            System.clearProperty("javax.net.ssl.trustStore");
        }
    }
}
