/*
 * Stand-in for the Poseidon framework's ServerListener: told when the FTP server starts and stops
 * and when users log in and out.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.net.InetSocketAddress;

/**
 * Listener of an FTP server.
 */
public interface ServerListener
{
    /**
     * A user has logged in.
     *
     * @param session the session of the user
     */
    void userLoggedIn(ServerSession session);

    /**
     * A user has logged out or disconnected.
     *
     * @param user the user
     * @param address address of the client
     */
    void userLoggedOut(UserProfile user, InetSocketAddress address);

    /** The server has started. */
    void serverStarted();

    /** The server has stopped. */
    void serverStopped();
}
