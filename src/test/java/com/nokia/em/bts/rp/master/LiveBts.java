package com.nokia.em.bts.rp.master;

import bts.BtsStandIn;

import com.nokia.em.bts.rp.master.connection.BTSConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the BTS stand-in of stubs/bts on loopback and connects the library to it.
 */
public final class LiveBts {

    /** The stand-in's shipped data. */
    public static final File DATA = new File("stubs/bts");

    /**
     * Copies the stand-in's data without its accounts, so that the BTS needs no login.
     *
     * @param folder an empty folder
     * @return the folder
     * @throws IOException if the copy fails
     */
    public static File dataWithoutLogin(File folder) throws IOException {
        try (Stream<Path> paths = Files.walk(DATA.toPath())) {
            // Files.walk yields each directory before its contents, so a directory is created
            // before anything is copied into it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = folder.toPath().resolve(DATA.toPath().relativize(path).toString());
                // The root maps onto the folder itself, which already exists. Copying a directory
                // creates it empty at the target.
                if (!Files.isDirectory(target)) {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Written after the copy, so an empty accounts file replaces the shipped one.
        Files.write(new File(folder, "users.properties").toPath(), new byte[0]);
        return folder;
    }

    /**
     * Connects a started connection to the stand-in and waits until it is connected.
     *
     * @param connection the connection, started
     * @param port port of the started stand-in
     * @param recorder gets the handshake and connection events, which start with this connect
     * @throws InterruptedException if interrupted
     */
    public static void connect(BTSConnection connection, int port, Recorder recorder) throws InterruptedException {
        // Listeners are added before connecting so that no handshake event is missed.
        connection.addHandShakeListener(recorder);
        connection.addConnectionInfoListener(recorder);
        // Clearing removes an earlier connection's events, so the await below can only match this
        // connect.
        recorder.myEvents.clear();
        connection.connect("127.0.0.1", port);
        recorder.await("connected");
    }

    /** Private constructor. */
    private LiveBts() {
    }
}
