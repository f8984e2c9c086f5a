/*
 * Stand-in for the Poseidon framework's FtpException: a failed FTP operation.
 */
package com.nokia.em.poseidon.comm.ftp;

/**
 * A failed FTP operation.
 */
public class FtpException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what failed
     * @param cause the cause, or null
     */
    public FtpException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
