/*
 * Stand-in for the Poseidon framework's ServerSession: the session of a user logged in to the FTP
 * server, telling its transfer listeners of each file fetched.
 */
package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Session of a logged-in user.
 */
public class ServerSession
{
    private final FtpServer myServer;
    private final UUID mySessionId;
    private final UserProfile myUser;
    private final List<TransferListener> myTransferListeners = new CopyOnWriteArrayList<TransferListener>();

    ServerSession(FtpServer server, UUID sessionId, UserProfile user)
    {
        myServer = server;
        mySessionId = sessionId;
        myUser = user;
    }

    public UserProfile getUser()
    {
        return myUser;
    }

    UUID getSessionId()
    {
        return mySessionId;
    }

    public void addTransferListener(TransferListener listener)
    {
        myTransferListeners.add(listener);
    }

    public void removeTransferListener(TransferListener listener)
    {
        myTransferListeners.remove(listener);
    }

    void fireTransferUpdated(TransferInfo info)
    {
        for (TransferListener listener : myTransferListeners)
        {
            listener.transferUpdated(info);
        }
    }

    /**
     * Ends the session: the client is disconnected.
     */
    public void close()
    {
        myServer.closeSession(mySessionId);
    }
}
