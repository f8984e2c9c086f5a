/*
 * Stand-in for the Poseidon framework's DiskSpaceException: a write failed because the disk is full.
 */
package com.nokia.em.poseidon.util.file.diskspace;

import java.io.IOException;

/**
 * The disk is full.
 */
public class DiskSpaceException extends IOException
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param cause the failure that reported the full disk
     */
    public DiskSpaceException(Throwable cause)
    {
        super("Disk is full", cause);
    }
}
