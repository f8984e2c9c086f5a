/*
 * Stand-in for the Poseidon framework's FtpServer: an FTP server, handing on to Apache FtpServer.
 */
package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;

/**
 * FTP server serving the home folders of its users.
 */
public class FtpServer
{
    /** Port used when no port range is set. */
    private static final int DEFAULT_PORT = 21;

    private final ServerConfiguration myConfiguration = new ServerConfiguration();
    private final List<ServerListener> myServerListeners = new CopyOnWriteArrayList<ServerListener>();
    private final Map<UUID, ServerSession> mySessions = new ConcurrentHashMap<UUID, ServerSession>();
    private org.apache.ftpserver.FtpServer myServer;
    private Listener myListener;

    public ServerConfiguration getServerConfiguration()
    {
        return myConfiguration;
    }

    public void addServerListener(ServerListener listener)
    {
        myServerListeners.add(listener);
    }

    public void removeServerListener(ServerListener listener)
    {
        myServerListeners.remove(listener);
    }

    /**
     * Starts the server on the first free port of the configured range, or on port 21.
     *
     * @throws FtpException if no port of the range is free
     */
    public void start() throws FtpException
    {
        PortRange range = myConfiguration.getServerPortRange();
        int first = range != null ? range.getFirst() : DEFAULT_PORT;
        int last = range != null ? range.getLast() : DEFAULT_PORT;
        Exception failure = null;
        for (int port = first; port <= last; port++)
        {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(port);
            Listener listener = listenerFactory.createListener();
            factory.addListener("default", listener);
            factory.setUserManager(myConfiguration.getUserManager());
            factory.getFtplets().put("sessions", new SessionFtplet());
            org.apache.ftpserver.FtpServer server = factory.createServer();
            try
            {
                server.start();
                myServer = server;
                myListener = listener;
                myConfiguration.setServerPort(port);
                for (ServerListener serverListener : myServerListeners)
                {
                    serverListener.serverStarted();
                }
                return;
            }
            catch (Exception e)
            {
                failure = e;
            }
        }
        throw new FtpException("No free port in " + first + "-" + last, failure);
    }

    /**
     * Stops the server.
     */
    public void stop()
    {
        if (isRunning())
        {
            myServer.stop();
            mySessions.clear();
            for (ServerListener serverListener : myServerListeners)
            {
                serverListener.serverStopped();
            }
        }
    }

    public boolean isRunning()
    {
        return myServer != null && !myServer.isStopped();
    }

    /**
     * Returns the live sessions of a user.
     *
     * @param userName user name
     * @return the sessions
     */
    public Collection<ServerSession> getSession(String userName)
    {
        Collection<ServerSession> sessions = new ArrayList<ServerSession>();
        for (ServerSession session : mySessions.values())
        {
            if (session.getUser().getUserName().equals(userName))
            {
                sessions.add(session);
            }
        }
        return sessions;
    }

    void closeSession(UUID sessionId)
    {
        for (FtpIoSession ioSession : myListener.getActiveSessions())
        {
            if (ioSession.getSessionId().equals(sessionId))
            {
                ioSession.closeNow();
            }
        }
    }

    /**
     * Follows the logins, fetches and disconnections of the Apache server.
     */
    private class SessionFtplet extends DefaultFtplet
    {
        @Override
        public FtpletResult beforeCommand(FtpSession session, FtpRequest request)
        {
            ServerSession serverSession = mySessions.get(session.getSessionId());
            if (serverSession != null && "RETR".equalsIgnoreCase(request.getCommand()))
            {
                File file = physicalFile(session, request);
                serverSession.fireTransferUpdated(new TransferInfo(serverSession.getUser().getUserName(), file,
                    TransferInfo.TransferStatus.TRANSFER_ONGOING, 0.0, file.length()));
            }
            return FtpletResult.DEFAULT;
        }

        @Override
        public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply)
        {
            String command = request.getCommand().toUpperCase();
            if ("PASS".equals(command) && session.isLoggedIn())
            {
                UserProfile user = myConfiguration.getUser(session.getUser().getName());
                ServerSession serverSession = new ServerSession(FtpServer.this, session.getSessionId(), user);
                mySessions.put(session.getSessionId(), serverSession);
                for (ServerListener serverListener : myServerListeners)
                {
                    serverListener.userLoggedIn(serverSession);
                }
            }
            ServerSession serverSession = mySessions.get(session.getSessionId());
            if (serverSession != null && "RETR".equals(command))
            {
                File file = physicalFile(session, request);
                boolean success = reply.getCode() == FtpReply.REPLY_226_CLOSING_DATA_CONNECTION;
                serverSession.fireTransferUpdated(new TransferInfo(serverSession.getUser().getUserName(), file,
                    TransferInfo.TransferStatus.TRANSFER_COMPLETED, success ? 1.0 : 0.0, success ? file.length() : 0));
            }
            return FtpletResult.DEFAULT;
        }

        @Override
        public FtpletResult onDisconnect(FtpSession session)
        {
            ServerSession serverSession = mySessions.remove(session.getSessionId());
            if (serverSession != null)
            {
                for (ServerListener serverListener : myServerListeners)
                {
                    serverListener.userLoggedOut(serverSession.getUser(), session.getClientAddress());
                }
            }
            return FtpletResult.DEFAULT;
        }

        private File physicalFile(FtpSession session, FtpRequest request)
        {
            try
            {
                return (File) session.getFileSystemView().getFile(request.getArgument()).getPhysicalFile();
            }
            catch (org.apache.ftpserver.ftplet.FtpException e)
            {
                return new File(request.getArgument());
            }
        }
    }
}
