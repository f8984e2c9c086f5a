/*
 * Starts an FTP or HTTP file transfer server on loopback, serving a folder with one 10-byte log
 * file, and fetches from it with the matching client. Each test starts exactly one server through
 * startServer, which records it so that tearDown can stop it. Recorders act as transfer listeners
 * on both ends, so tests can check the start, success and failure events and their order. Other
 * tests cover wrong credentials, paths outside or missing from the folder, a client port set
 * separately from the address, and temporary files removed by a connection.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.poseidon.comm.ftp.PortRange;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File transfer clients fetching from the file transfer servers on loopback.
 */
public class FileTransferTest {

    /**
     * A new folder for each test.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    private File myServed;
    private File myTarget;
    private final Recorder myServerListener = new Recorder();
    private final Recorder myClientListener = new Recorder();
    private FileTransferServer myServer;

    @Before
    public void setUp() throws Exception {
        myServed = myFolder.newFolder("served");
        new File(myServed, "logs").mkdir();
        // Ten bytes, so size-reporting events read "10".
        Files.write(new File(myServed, "logs/bts.log").toPath(), "0123456789".getBytes("UTF-8"));
        myTarget = new File(myFolder.getRoot(), "fetched.log");
        // Ports the FTP server may use.
        RPMaster.setFTPServerPortRange(new PortRange(21210, 21260));
    }

    @After
    public void tearDown() {
        myServer.stopServer();
    }

    /**
     * Also stores the server for tearDown, then binds the listener and served folder and returns
     * the port it listens on.
     */
    private int startServer(FileTransferServer server) throws FileTransferException {
        myServer = server;
        server.initListenerAndPath(myServerListener, myServed.getPath());
        return server.startServer();
    }

    @Test
    public void ftpClientFetchesFromFtpServer() throws Exception {
        int port = startServer(new FTPServerAdapter());
        FTPTransferInfo info = new FTPTransferInfo("logs/bts.log", "127.0.0.1:" + port, myServer.getUserName(),
            myServer.getPassword().toCharArray());

        File fetched = new FTPClientAdapter(info).getFile(myTarget.getPath(), myClientListener);

        assertEquals("0123456789", new String(Files.readAllBytes(fetched.toPath()), "UTF-8"));
        // The client reports success with the absolute path of the target.
        assertTrue(myClientListener.myEvents.contains("succeeded " + myTarget.getAbsolutePath()));
        // The server's events may arrive after the client returns, so they are awaited.
        myServerListener.await("started logs/bts.log 10");
        myServerListener.await("succeeded logs/bts.log");

        // With no port in the address, the client uses the custom port; resetting it to -1 in
        // finally keeps other tests from inheriting it.
        FTPClientAdapter.setCustomPort(port);
        try {
            fetched = new FTPClientAdapter(new FTPTransferInfo("logs/bts.log", "127.0.0.1", myServer.getUserName(),
                myServer.getPassword().toCharArray())).getFile(myTarget.getPath(), null);
        } finally {
            FTPClientAdapter.setCustomPort(-1);
        }
        assertEquals("0123456789", new String(Files.readAllBytes(fetched.toPath()), "UTF-8"));
    }

    @Test
    public void ftpServerRefusesWrongPasswordAndReportsMissingFile() throws Exception {
        int port = startServer(new FTPServerAdapter());
        try {
            new FTPClientAdapter(new FTPTransferInfo("logs/bts.log", "127.0.0.1:" + port, myServer.getUserName(),
                "wrong".toCharArray())).getFile(myTarget.getPath(), null);
            fail("wrong password accepted");
        } catch (FileTransferException expected) {
            // The refusal reaches the caller as the exception message.
            assertEquals("Invalid username or password.", expected.getMessage());
        }
        try {
            new FTPClientAdapter(new FTPTransferInfo("logs/none.log", "127.0.0.1:" + port, myServer.getUserName(),
                myServer.getPassword().toCharArray())).getFile(myTarget.getPath(), null);
            fail("missing file fetched");
        } catch (FileTransferException expected) {
            // 550 is the FTP reply code for a file that is not available.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("550"));
        }
        myServerListener.await("failed logs/none.log");
    }

    @Test
    public void httpClientFetchesFromHttpServer() throws Exception {
        int port = startServer(new HTTPServerAdapter(false));
        HTTPClientAdapter client = new HTTPClientAdapter(false);
        client.setFTPTransferInfo(new FTPTransferInfo("logs/bts.log", "127.0.0.1:" + port, myServer.getUserName(),
            myServer.getPassword().toCharArray()));
        client.setFilePath(myTarget.getPath());

        File fetched = client.getFile(myClientListener);

        assertEquals("0123456789", new String(Files.readAllBytes(fetched.toPath()), "UTF-8"));
        // The client's events, exactly and in this order: start with the size, then success.
        assertEquals("[started logs/bts.log 10, succeeded " + myTarget.getAbsolutePath() + "]",
            myClientListener.myEvents.toString());
        myServerListener.await("succeeded logs/bts.log");
        assertTrue(myServerListener.myEvents.contains("started logs/bts.log 10"));
    }

    @Test
    public void httpServerRefusesWrongCredentialsAndMissingFile() throws Exception {
        int port = startServer(new HTTPServerAdapter(false));
        HTTPClientAdapter client = new HTTPClientAdapter(false);
        client.setFTPTransferInfo(new FTPTransferInfo("logs/bts.log", "127.0.0.1:" + port, myServer.getUserName(),
            "wrong".toCharArray()));
        // A wrong password is answered with status 401.
        assertErrorResponse(client, 401);

        // A path leading outside the served folder is answered as not found, like a missing file.
        client.setFTPTransferInfo(new FTPTransferInfo("../../etc/passwd", "127.0.0.1:" + port,
            myServer.getUserName(), myServer.getPassword().toCharArray()));
        assertErrorResponse(client, 404);
        client.setFTPTransferInfo(new FTPTransferInfo("logs/none.log", "127.0.0.1:" + port, myServer.getUserName(),
            myServer.getPassword().toCharArray()));
        assertErrorResponse(client, 404);
        myServerListener.await("failed logs/none.log");
        // None of the three failed requests made the server start a transfer.
        assertFalse(myServerListener.myEvents.toString().contains("started"));
    }

    /**
     * Fails unless fetching throws with the given HTTP status.
     */
    private void assertErrorResponse(HTTPClientAdapter client, int status) {
        try {
            client.getFile();
            fail("fetched although the server answers " + status);
        } catch (FileTransferException expected) {
            assertEquals(status, expected.getErrorResponseCode());
        }
    }

    @Test
    public void temporaryFilesOfClientsAreDeletedWithTheConnection() throws Exception {
        int port = startServer(new FTPServerAdapter());
        File fetched = new FTPClientAdapter(new FTPTransferInfo("logs/bts.log", "127.0.0.1:" + port,
            myServer.getUserName(), myServer.getPassword().toCharArray())).getFile();
        assertTrue(fetched.exists());

        // A new connection, never connected, deletes the temporary file fetched above.
        new BTSConnectionImpl().deleteTempFiles(0);

        assertFalse(fetched.exists());
    }
}
