package com.nokia.em.bts.rp.master.time;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Provides services for BTS time. The time offset as well as time zone are extracted from BTS and kept in sync with connection.
 *
 */
public class TimeManagerImpl implements TimeManager, TimeZoneChangeListener {

    /** Lock for synchronizing the time offset and time zone. */
    private Object myLock = new Object();

    /** holds the time offset from BTS. */
    private volatile long myOffset;

    /** whether the BTS time zone is set. */
    private boolean timezoneSet;

    private volatile TimeZone myTimeZone;

    private boolean offsetSet;

    /** holds logger. */
    private Logger myLogger;

    /** the listener to call back with the updates from BTS. */
    private BTSTimeListener myTimeListener;

    private boolean failed;

    /**
     * Constructor.
     */
    public TimeManagerImpl() {
        myLogger = Logger.getLogger(this.getClass());
        // The logger must be assigned first because reset() logs.
        reset();
    }

    @Override
    public Calendar getBTSCalendar() {
        Calendar cal = Calendar.getInstance();
        // While a snapshot opens without full BTS time, only the zone is applied. That zone is the
        // resolved one, or the default zone set by reset().
        if (RPMaster.isSnapshotOpening()) {
            if (!btsTimeSet()) {
                // we only need to set the correct time zone
                // no further time translations required here
                cal.setTimeZone(myTimeZone);
                return cal;
            }
        }
        // Without both offset and zone, the plain local calendar is returned.
        if (!btsTimeSet()) {
            return cal;
        }
        cal.setTimeZone(myTimeZone);
        // Calendar.add takes an int, so an offset outside the int range is added as whole seconds
        // and the sub-second part is dropped. For example, 3,000,000,000 ms exceeds 2,147,483,647
        // and is added as 3,000,000 s.
        if (myOffset > Integer.MAX_VALUE || myOffset < Integer.MIN_VALUE) {
            cal.add(Calendar.SECOND, (int) (myOffset / 1000));
        } else {
            cal.add(Calendar.MILLISECOND, (int) myOffset);
        }
        return cal;
    }

    /**
     * Set's time offset.
     *
     * @param offset time offset
     */
    @Override
    public void timeOffsetResolved(final long offset) {
        synchronized (myLock) {
            myOffset = offset;
            offsetSet = true;
            myLock.notifyAll();
        }
        myLogger.debug("set offset to " + offset);
    }

    /**
     * Set's time offset failure.
     *
     */
    @Override
    public void timeOffsetResolveFailed() {
        synchronized (myLock) {
            // A failure clears this flag, so btsTimeSet() stays false until the offset resolves
            // again.
            offsetSet = false;
            failed = true;
            myLock.notifyAll();
        }
        myLogger.debug("Failed to get time offset.");
    }

    /** Set's the BTS time zone.
     *
     * @param timeZone BTS time zone.
     */
    @Override
    public void timeZoneResolved(final TimeZone timeZone) {
        synchronized (myLock) {
            this.myTimeZone = timeZone;
            this.timezoneSet = true;
            myLock.notifyAll();
        }
        // This is called outside the lock on the resolving thread after every zone update, even
        // while the offset is still missing.
        if (myTimeListener != null) {
            myTimeListener.btsTimeReceived();
        }
        myLogger.debug("set time zone to " + this.myTimeZone.getID());
    }

    @Override
    public void timeZoneResolveFailed() {
        synchronized (myLock) {
            timezoneSet = false;
            failed = true;
            myLock.notifyAll();
        }
        myLogger.debug("Failed to get time zone.");
    }

    /**
     * Waits in a CoreAssetThread until time offset and timezone are synced to BTS, then calls the listener's
     * <code>btsTimeReceived()</code>, or <code>btsTimeReceiveFailed()</code> if resolving failed.
     *
     * @param listener the listener to call back with the updates from BTS.
     */
    @Override
    public synchronized void adjustToBTSTime(final BTSTimeListener listener) {
        myLogger.debug(this.getClass().toString());
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() throws Exception {
                synchronized (myLock) {
                    myLogger.debug("Waiting for offset and time zone");
                    // The loop guards against spurious wakeups. It ends once both values are set
                    // or either resolve fails. A wakeup from reset() clears failed, so waiting
                    // goes on.
                    while (!btsTimeSet() && !failed) {
                        myLock.wait();
                    }
                    myLogger.debug("Acquired: " + myTimeZone.getID() + " " + myOffset);
                    return Boolean.TRUE;
                }
            }

            protected void finished() {
                // This re-checks the state instead of using the result of construct(), which is
                // always TRUE. It runs on the worker thread.
                if (btsTimeSet()) {
                    listener.btsTimeReceived();
                } else {
                    listener.btsTimeReceiveFailed();
                }
            }
        };
        worker.start();
    }

    /**
     * Returns true in case we have both time zone and time offset.
     * @return true in case we have the needed info to get BTS time
     */
    @Override
    public boolean btsTimeSet() {
        synchronized (myLock) {
            return (offsetSet && timezoneSet);
        }
    }

    @Override
    public void btsDisconnected() {
        reset();
    }

    private void reset() {
        myLogger.debug("resetting");
        synchronized (myLock) {
            myLock.notifyAll();
            // The default zone keeps myTimeZone non-null before any zone is resolved.
            myTimeZone = TimeZone.getDefault();
            myOffset = 0l;
            timezoneSet = false;
            offsetSet = false;
            failed = false;
        }
    }

    @Override
    public void btsConnected() {
        // ignore
    }

    @Override
    public void setTimeListener(BTSTimeListener listener) {
        myTimeListener = listener;
    }

    @Override
    public boolean btsRequestUnsecureConnection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnectingFailed() {
        // ignore
    }

    @Override
    public void disconnectingSucceeded() {
        // ignore
    }

    @Override
    public void btsConnectionRefused(final String strActiveHost) {
        // ignore
    }

    @Override
    public void btsCertificateRejected() {
        // ignore
    }

}
