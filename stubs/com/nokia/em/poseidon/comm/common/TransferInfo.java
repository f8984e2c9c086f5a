/*
 * Stand-in for the Poseidon framework's TransferInfo: the state of one file transfer of a user.
 */
package com.nokia.em.poseidon.comm.common;

import java.io.File;

/**
 * State of one file transfer.
 */
public class TransferInfo
{
    /** Phase of a transfer. */
    public enum TransferStatus
    {
        TRANSFER_ONGOING, TRANSFER_COMPLETED
    }

    private final String myUserName;
    private final File myFile;
    private final TransferStatus myTransferStatus;
    private final double myTransferPercentage;
    private final long myContentLength;

    /**
     * Creates the state of a transfer.
     *
     * @param userName user who transfers
     * @param file the transferred file
     * @param status phase of the transfer
     * @param percentage share transferred, 0.0 to 1.0
     * @param contentLength length of the file in bytes
     */
    public TransferInfo(String userName, File file, TransferStatus status, double percentage, long contentLength)
    {
        myUserName = userName;
        myFile = file;
        myTransferStatus = status;
        myTransferPercentage = percentage;
        myContentLength = contentLength;
    }

    public String getUserName()
    {
        return myUserName;
    }

    public File getFile()
    {
        return myFile;
    }

    public TransferStatus getTransferStatus()
    {
        return myTransferStatus;
    }

    public Double getTransferPercentage()
    {
        return myTransferPercentage;
    }

    public long getContentLength()
    {
        return myContentLength;
    }
}
