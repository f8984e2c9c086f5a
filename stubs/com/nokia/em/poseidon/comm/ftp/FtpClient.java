/*
 * Stand-in for the Poseidon framework's FtpClient: an FTP client, handing on to commons-net's FTPClient.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP client.
 */
public class FtpClient
{
    private final FTPClient myClient = new FTPClient();

    /**
     * Connects to an FTP server.
     *
     * @param host server host
     * @param port server port
     * @throws FtpException if the connection fails
     */
    public void connect(String host, int port) throws FtpException
    {
        try
        {
            myClient.connect(host, port);
            myClient.enterLocalPassiveMode();
        }
        catch (IOException e)
        {
            throw new FtpException("Cannot connect to " + host + ":" + port, e);
        }
    }

    /**
     * Logs in.
     *
     * @param userName user name
     * @param password password
     * @throws FtpException if the login is refused or fails
     */
    public void login(String userName, String password) throws FtpException
    {
        try
        {
            if (!myClient.login(userName, password))
            {
                throw new FtpException("Login refused: " + myClient.getReplyString(), null);
            }
        }
        catch (IOException e)
        {
            throw new FtpException("Login failed", e);
        }
    }

    /**
     * Sets the transfer type: "I" for binary, else ASCII.
     *
     * @param type transfer type
     * @throws FtpException if the server refuses it
     */
    public void setTransferType(String type) throws FtpException
    {
        try
        {
            myClient.setFileType("I".equals(type) ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
        }
        catch (IOException e)
        {
            throw new FtpException("Cannot set transfer type", e);
        }
    }

    /**
     * Fetches a file.
     *
     * @param remoteFile file on the server
     * @param localFile local file to write
     * @return the reply of the server: code 226 when the file was transferred
     * @throws FtpException if the transfer fails
     */
    public FtpReply getFile(String remoteFile, String localFile) throws FtpException
    {
        try (OutputStream out = new FileOutputStream(localFile))
        {
            myClient.retrieveFile(remoteFile, out);
            return new FtpReply(String.valueOf(myClient.getReplyCode()), myClient.getReplyString().trim());
        }
        catch (IOException e)
        {
            throw new FtpException("Cannot get " + remoteFile, e);
        }
    }

    /**
     * Lists the names of the files in a folder.
     *
     * @param path folder on the server
     * @param filter names to keep, or null for all
     * @param order order of the names, or null for the server's order
     * @return the file names
     * @throws FtpException if the listing fails
     */
    public Collection<String> getFileList(String path, FilenameFilter filter, Comparator<String> order)
        throws FtpException
    {
        try
        {
            String[] listed = myClient.listNames(path);
            if (listed == null)
            {
                throw new FtpException("Cannot list " + path + ": " + myClient.getReplyString(), null);
            }
            List<String> names = new ArrayList<String>();
            for (String name : listed)
            {
                if (filter == null || filter.accept(null, name))
                {
                    names.add(name);
                }
            }
            names.sort(order);
            return names;
        }
        catch (IOException e)
        {
            throw new FtpException("Cannot list " + path, e);
        }
    }

    /**
     * Logs out and disconnects.
     *
     * @throws FtpException if disconnecting fails
     */
    public void disconnect() throws FtpException
    {
        try
        {
            if (myClient.isConnected())
            {
                myClient.logout();
                myClient.disconnect();
            }
        }
        catch (IOException e)
        {
            throw new FtpException("Disconnect failed", e);
        }
    }
}
