/*
 * Stand-in for the Poseidon framework's ServerConfiguration: users, port range and bound port of an
 * FTP server.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;

/**
 * Configuration of an FTP server.
 */
public class ServerConfiguration
{
    /** Users, kept in memory. */
    private final UserManager myUserManager = new PropertiesUserManagerFactory().createUserManager();

    /** The users by name. */
    private final Map<String, UserProfile> myUsers = new ConcurrentHashMap<String, UserProfile>();

    private PortRange myPortRange;

    private int myServerPort = -1;

    /**
     * Sets how often transfer progress is told, in milliseconds. Apache FtpServer tells no
     * progress within a transfer, so only its start and its end are told.
     *
     * @param interval the interval
     */
    public void setProgressInterval(int interval)
    {
    }

    /**
     * Sets the ports the server may listen on.
     *
     * @param portRange the ports
     */
    public void setServerPortRange(PortRange portRange)
    {
        myPortRange = portRange;
    }

    PortRange getServerPortRange()
    {
        return myPortRange;
    }

    /**
     * Creates a user.
     *
     * @param userName user name
     * @param password password
     * @param homeFolder home folder of the user
     * @return the user
     */
    public UserProfile createUser(String userName, String password, String homeFolder)
    {
        UserProfile user = new UserProfile(myUserManager, userName, password, homeFolder);
        myUsers.put(userName, user);
        return user;
    }

    UserProfile getUser(String userName)
    {
        return myUsers.get(userName);
    }

    /**
     * Deletes a user.
     *
     * @param userName user name
     */
    public void deleteUser(String userName)
    {
        try
        {
            myUserManager.delete(userName);
            myUsers.remove(userName);
        }
        catch (org.apache.ftpserver.ftplet.FtpException e)
        {
            throw new IllegalStateException("Cannot delete user " + userName, e);
        }
    }

    UserManager getUserManager()
    {
        return myUserManager;
    }

    /**
     * Returns the port the server listens on.
     *
     * @return the port, or -1 before the server has started
     */
    public int getServerPort()
    {
        return myServerPort;
    }

    void setServerPort(int port)
    {
        myServerPort = port;
    }
}
