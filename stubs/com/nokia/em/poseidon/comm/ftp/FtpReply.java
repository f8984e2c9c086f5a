/*
 * Stand-in for the Poseidon framework's FtpReply: the reply of an FTP server to a command.
 */
package com.nokia.em.poseidon.comm.ftp;

/**
 * Reply of an FTP server.
 */
public class FtpReply
{
    private final String myCode;
    private final String myMessage;

    /**
     * Creates a reply.
     *
     * @param code reply code, such as "226"
     * @param message reply text
     */
    public FtpReply(String code, String message)
    {
        myCode = code;
        myMessage = message;
    }

    public String getCode()
    {
        return myCode;
    }

    public String getMessage()
    {
        return myMessage;
    }

    @Override
    public String toString()
    {
        return myCode + " " + myMessage;
    }
}
