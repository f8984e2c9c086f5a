package com.nokia.em.bts.rp.master.tool;

import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * This abstract utility class performs a task in a background thread: once started, it calls construct() and then
 * finished() on the worker thread. The constructed value is then available through get().
 *
 */
public abstract class CoreAssetThread extends CachedThread {

    /**
     * Thread name prefix.
     */
    private static final String THREAD_NAME = "CoreAssetThread-";

    /** Next free number for CoreAssetThread thread. */
    private static final AtomicInteger index = new AtomicInteger(0);

    /** Construct the value returned by the get() method here.
     *
     * @return the constructed object
     * @throws Exception on any problems
     */
    abstract protected Object construct() throws Exception;

    /** Called on the worker thread after the construct method has returned. Override if you need to perform some
     *  operation just after the method has finished, else leave it alone. */
    protected void finished() {
    }

    /** Create a worker thread that will call the construct method
     *  once started and then exit.
     */
    public CoreAssetThread() {
        // The shared counter gives each worker a unique name, starting at CoreAssetThread-1.
        super(THREAD_NAME + index.incrementAndGet());
        myLogger = Logger.getLogger(this.getClass());
        try {
            // This is only used for trace output. The surrounding catch keeps a stack-trace
            // problem from stopping construction.
            StackTraceElement[] stArray = Thread.currentThread().getStackTrace();
            // index 4 is taken as the calling location
            if (stArray.length > 4) {
                String location = stArray[4].toString();
                myLogger.trace("Constructing " + this.getName() + " from " + location);
            } else {
                myLogger.trace("Constructing " + this.getName() + " from unknown location.");
            }
        } catch (Throwable e) {
            myLogger.debug("Constructing " + this.getName() + " with some problems constructing problems.", e);
        }
    }

    /**
     * Implements the run method of the worker thread. Will set the object that is returned by the get method to the result of the construct method.
     */
    public final void run() {
        myLogger.trace("Thread " + this.getName() + " run().");
        try {
            // Any Throwable from construct() is stored rather than rethrown, so finished() still
            // runs.
            myObject = construct();
        } catch (Throwable e) {
            myLogger.warn("Thread " + this.getName() + " construct()ed with exception.", e);
            myThrowable = e;
        }

        try {
            // finished() runs on the worker thread even after construct() failed. Its exceptions
            // are logged and go no further.
            finished();
        }
        catch (Throwable e) {
            myLogger.warn("Thread " + this.getName() + " finished() with exception.", e);
        }
        myLogger.trace("Thread " + this.getName() + " run() end.");
    }

    private Logger myLogger;

    /** Start the worker thread, only once.
     */
    public void start() {
        // Repeated calls are logged and ignored, so a worker runs at most once.
        if (myIsStarted) {
            myLogger.debug("Thread " + this.getName() + " cannot start(), already started.");
            return;
        }
        myIsStarted = true;
        super.start();
    }

    /**
     * Returns the object constructed by the construct method.
     * @return the constructed object
     * @throws ExecutionException in case no object was constructed, wrapping the exception thrown by construct, if any
     */
    protected final Object get() throws ExecutionException {
        myLogger.trace("Thread " + this.getName() + " fetching get().");
        // A null result counts as failure. If construct() returned null without throwing, the
        // cause is null. get() does not wait, so a call before run() completes also throws.
        if (myObject==null) {
            myLogger.debug("Thread " + this.getName() + " has exception ", myThrowable);
            throw new ExecutionException(myThrowable);
        }
        return myObject;
    }

    private Object myObject;

    private Throwable myThrowable;
    private boolean myIsStarted = false;
}
