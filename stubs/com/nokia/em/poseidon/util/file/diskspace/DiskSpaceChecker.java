/*
 * Stand-in for the Poseidon framework's DiskSpaceChecker: tells whether a failure came from a full disk.
 */
package com.nokia.em.poseidon.util.file.diskspace;

/**
 * Finds a full disk behind a failure.
 */
public final class DiskSpaceChecker
{
    /** Messages with which the systems report a full disk. */
    private static final String[] DISK_FULL_MESSAGES = {"No space left on device", "not enough space on the disk"};

    private final Exception myCause;

    private DiskSpaceChecker(Exception cause)
    {
        myCause = cause;
    }

    /**
     * Returns the failure: a DiskSpaceException when it or one of its causes reports a full disk,
     * else the failure itself.
     *
     * @return the cause
     */
    public Exception getCause()
    {
        for (Throwable t = myCause; t != null; t = t.getCause())
        {
            for (String message : DISK_FULL_MESSAGES)
            {
                if (t.getMessage() != null && t.getMessage().contains(message))
                {
                    return new DiskSpaceException(myCause);
                }
            }
        }
        return myCause;
    }

    /**
     * Builds a checker for a failure.
     */
    public static final class Builder
    {
        private final Exception myException;

        public Builder(Exception exception)
        {
            myException = exception;
        }

        public DiskSpaceChecker build()
        {
            return new DiskSpaceChecker(myException);
        }
    }
}
