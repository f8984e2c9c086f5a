/*
 * Stand-in for the Poseidon framework's CachedThread: a worker thread (the host pools them; a plain
 * Thread here).
 */
package com.nokia.em.poseidon.util.concurrency;

/**
 * Worker thread.
 */
public class CachedThread extends Thread
{
    public CachedThread()
    {
        super();
    }

    public CachedThread(String name)
    {
        super(name);
    }
}
