/*
 * Stand-in for the Poseidon framework's DebugUtils: a dump of the program's threads for the log.
 */
package com.nokia.em.poseidon.util.debugging;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

/**
 * Debugging helpers.
 */
public final class DebugUtils
{
    /**
     * Returns the stacks of all threads.
     *
     * @return the thread dump
     */
    public static String generateThreadDump()
    {
        StringBuilder dump = new StringBuilder("Thread dump:\n");
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true))
        {
            dump.append(info);
        }
        return dump.toString();
    }

    /** Private constructor. */
    private DebugUtils()
    {
    }
}
