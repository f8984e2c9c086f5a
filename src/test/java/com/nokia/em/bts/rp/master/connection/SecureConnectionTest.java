package com.nokia.em.bts.rp.master.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.LiveBts;
import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.HTTPClientAdapter;
import com.nokia.em.bts.rp.master.filetransfer.HTTPServerAdapter;
import com.nokia.em.bts.rp.master.message.CommissioningReply;
import com.nokia.em.bts.rp.master.message.CommissioningRequest;
import com.nokia.em.bts.rp.master.security.AuthenticationManagerImpl;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.certificate.CertificateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocketFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TLS to the BTS with the host's certificate check, the unsecure fallback, and HTTPS file transfer.
 */
public class SecureConnectionTest {

    @ClassRule
    public static TemporaryFolder ourFolder = new TemporaryFolder();

    /**
     * Password of both the generated key store and the trust store.
     */
    private static final String PASSWORD = "changeit";

    /** A trust store that holds the BTS certificate. */
    private static File ourTrustStore;

    /** The BTS certificate. */
    private static X509Certificate ourCertificate;

    private BtsStandIn myStandIn;
    /**
     * JUnit makes a new instance for each test, so every test gets its own connection and
     * recorder.
     */
    private final BTSConnection myConnection = RPMaster.startBTSConnection();
    private final Recorder myRecorder = new Recorder();

    @BeforeClass
    public static void makeKeys() throws Exception {
        File keyStore = new File(ourFolder.getRoot(), "bts.p12");
        // Generates a self-signed RSA key with CN=localhost, valid for two days, into a PKCS12
        // store under the class folder.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
            "bts", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-keystore", keyStore.getPath(),
            "-storepass", PASSWORD).inheritIO().start();
        // A non-zero keytool exit code fails the whole class before any test runs.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        ourCertificate = (X509Certificate) keys.getCertificate("bts");
        trusted.setCertificateEntry("bts", ourCertificate);
        ourTrustStore = new File(ourFolder.getRoot(), "trust.p12");
        try (OutputStream out = new FileOutputStream(ourTrustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        // the key of the BTS stand-in and of the HTTPS file server, as a host configures it
        System.setProperty("javax.net.ssl.keyStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", PASSWORD);
        // Makes certificate questions the trust store cannot settle go to the delayed service.
        PoseidonRuntime.getRuntime().addService(new AskingCertificateService(), "CertificateService", true);
    }

    /**
     * The host's certificate service, which answers a little later, as when it asks its user.
     */
    private static final class AskingCertificateService extends CertificateService {
        public void processEvent(final EventObject event) {
            // Answers on its own thread after 100 ms, so the connection must wait for the answer;
            // if interrupted it returns without answering.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    AskingCertificateService.super.processEvent(event);
                }
            }.start();
        }
    }

    /**
     * Disconnects and waits until the connect loop has ended, so that the next connect starts a loop of its own.
     */
    private void disconnect() throws InterruptedException {
        // Read before disconnecting: "disconnected" is awaited only when there was a connection,
        // otherwise the wait would expect an event that never comes.
        boolean connected = myConnection.isBTSConnected();
        // Cleared first so that the wait sees this disconnect, not an earlier one.
        myRecorder.myEvents.clear();
        myConnection.disconnect();
        if (connected) {
            myRecorder.await("disconnected");
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        disconnect();
        if (myStandIn != null) {
            myStandIn.stop();
        }
        // Clears what tests may have set, so no trust store or accept flag carries over to the
        // next test.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("acceptAllCerts");
        System.clearProperty("acceptUnsecureConn");
    }

    private static void trustTheBts() {
        System.setProperty("javax.net.ssl.trustStore", ourTrustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private int startStandIn(boolean tls) throws Exception {
        myStandIn = new BtsStandIn(LiveBts.DATA);
        if (tls) {
            // The default TLS factory presents the key named by the keyStore properties set in
            // makeKeys.
            myStandIn.setServerSocketFactory(SSLServerSocketFactory.getDefault());
        }
        return myStandIn.start(0);
    }

    @Test
    public void trustedCertificateGivesASecureSession() throws Exception {
        trustTheBts();
        LiveBts.connect(myConnection, startStandIn(true), myRecorder);
        assertTrue(myConnection.isSecureConnection());

        new AuthenticationManagerImpl(myConnection).logIn(myRecorder, "admin", "admin123".toCharArray());
        myRecorder.await("loginGranted");
        // The scenario number ties the reply to the request; receiveFromBTS waits up to 10000 ms
        // for it.
        int seqNbr = myConnection.createScenario();
        myConnection.sendToBTS(new CommissioningRequest(seqNbr));
        assertTrue(myConnection.receiveFromBTS(seqNbr, 10000) instanceof CommissioningReply);
    }

    @Test
    public void untrustedCertificateIsRejectedAndConnectingStops() throws Exception {
        myConnection.addConnectionInfoListener(myRecorder);
        // No trust store is set here, so the certificate check fails.
        myConnection.connect("127.0.0.1", startStandIn(true));
        myRecorder.await("certificateRejected");
        Thread.sleep(6000); // longer than the reconnection interval
        // A single rejection after the wait shows that the connect loop did not try again.
        assertEquals(1, myRecorder.count("certificateRejected"));
        assertFalse(myConnection.isBTSConnected());
    }

    @Test
    public void everyCertificateIsCheckedAgain() throws Exception {
        trustTheBts();
        // A single trust manager instance is used for both checks.
        SSLTrustManager trustManager = new SSLTrustManager();
        X509Certificate[] chain = {ourCertificate};
        trustManager.checkServerTrusted(chain, "RSA");
        // Without the trust store property, the same chain must now fail, so an earlier acceptance
        // is not reused.
        System.clearProperty("javax.net.ssl.trustStore");
        try {
            trustManager.checkServerTrusted(chain, "RSA");
            fail("the earlier acceptance was taken for a certificate no longer trusted");
        } catch (CertificateException expected) {
            assertTrue(trustManager.wasRejected());
        }
    }

    /**
     * Starts a TLS server that answers the handshake of one connection, then holds it.
     */
    private static int handShakingBts(final String handShakeReply) throws Exception {
        final ServerSocket server = SSLServerSocketFactory.getDefault().createServerSocket(0, 50,
            InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                // The server socket closes with the first connection, so only one master can be
                // served.
                try (ServerSocket closed = server; Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // Reads request lines up to the blank line that ends the headers.
                    while (!in.readLine().isEmpty()) {
                        // the handshake request
                    }
                    socket.getOutputStream().write(handShakeReply.getBytes("UTF-8"));
                    // Blocks, holding the connection open, until the master sends or closes.
                    in.read();
                } catch (Exception e) {
                    // the master has gone
                }
            }
        }.start();
        return server.getLocalPort();
    }

    @Test
    public void handshakeReportsTheInterfaceVersion() throws Exception {
        // Lets the master accept the scripted server's self-signed certificate.
        System.setProperty("acceptAllCerts", "");
        // Each case pairs the version headers of the reply with the event expected: major 2 gives
        // majorVersionMismatch, minor 1 gives minorVersionMismatch, and a missing major header
        // gives interfaceUnknown.
        String[][] cases = {{"Major-Version: 2\r\nMinor-Version: 0\r\n", "majorVersionMismatch 2"},
            {"Major-Version: 1\r\nMinor-Version: 1\r\n", "minorVersionMismatch 1"},
            {"Minor-Version: 0\r\n", "interfaceUnknown 2"}};
        for (String[] versions : cases) {
            // A 401 reply with the case's headers; the extra CRLF ends the header block.
            LiveBts.connect(myConnection, handShakingBts("HTTP/1.1 401 Unauthorized\r\n" + versions[0] + "\r\n"),
                myRecorder);
            assertTrue(myRecorder.myEvents + " lacks " + versions[1], myRecorder.myEvents.contains(versions[1]));
            // Disconnecting between cases makes each connect start a fresh loop against a new
            // scripted server.
            disconnect();
        }
    }

    @Test
    public void acceptAllCertsSkipsTheCheck() throws Exception {
        System.setProperty("acceptAllCerts", "");
        LiveBts.connect(myConnection, startStandIn(true), myRecorder);
        assertTrue(myConnection.isSecureConnection());
    }

    @Test
    public void refusedUnsecureConnectionSendsNothing() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final List<Integer> firstBytes = new CopyOnWriteArrayList<Integer>();
        // A plain server that records the first byte the master sends on each connection, until
        // accept fails when the socket is closed.
        Thread plainBts = new Thread() {
            public void run() {
                while (true) {
                    try (Socket socket = server.accept()) {
                        firstBytes.add(socket.getInputStream().read());
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        plainBts.start();
        // The recorder answers no when asked whether to continue without TLS.
        myRecorder.myUnsecureAnswer = false;
        myConnection.addConnectionInfoListener(myRecorder);
        myConnection.connect("127.0.0.1", server.getLocalPort());
        myRecorder.await("certificateRejected");
        // Closing the socket ends the plain server's loop.
        server.close();
        assertTrue(myRecorder.myEvents.contains("unsecureAsked"));
        assertFalse(firstBytes.isEmpty());
        for (int first : firstBytes) {
            // 0x16 begins a TLS handshake record and -1 means the master closed without sending,
            // so any other byte would be plain data.
            assertTrue("plain data sent: " + firstBytes, first == 0x16 || first == -1);
        }
    }

    @Test
    public void acceptUnsecureConnSkipsTheQuestion() throws Exception {
        // With this property the unsecure connection is taken without the question, even though
        // the recorder would answer no.
        System.setProperty("acceptUnsecureConn", "");
        myRecorder.myUnsecureAnswer = false;
        LiveBts.connect(myConnection, startStandIn(false), myRecorder);
        assertFalse(myConnection.isSecureConnection());
        assertFalse(myRecorder.myEvents.contains("unsecureAsked"));
    }

    @Test
    public void httpsClientFetchesFromHttpsServer() throws Exception {
        trustTheBts();
        File served = ourFolder.newFolder("served");
        Files.write(new File(served, "bts.log").toPath(), "secure".getBytes("UTF-8"));
        HTTPServerAdapter server = new HTTPServerAdapter(true);
        // Serves files from the served folder, with no listener.
        server.initListenerAndPath(null, served.getPath());
        int port = server.startServer();
        try {
            HTTPClientAdapter client = new HTTPClientAdapter(true);
            // The server's own user name and password, with the address given as host:port.
            client.setFTPTransferInfo(new FTPTransferInfo("bts.log", "127.0.0.1:" + port, server.getUserName(),
                server.getPassword().toCharArray()));
            assertEquals("secure", new String(Files.readAllBytes(client.getFile().toPath()), "UTF-8"));
        } finally {
            server.stopServer();
        }
    }
}
