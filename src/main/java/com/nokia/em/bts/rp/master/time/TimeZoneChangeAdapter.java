/*
 * Provides empty TimeZoneChangeListener and connection callbacks, so a subclass overrides only the
 * notifications it needs and ignores the rest.
 */
package com.nokia.em.bts.rp.master.time;

import java.util.TimeZone;

/**
 * Convenience adapter for the TimeZoneChangeListener.
 *
 */
public class TimeZoneChangeAdapter implements TimeZoneChangeListener {

    @Override
    public void timeOffsetResolved(long offset) {
        // ignore
    }

    @Override
    public void timeOffsetResolveFailed() {
        // ignore
    }

    @Override
    public void timeZoneResolved(TimeZone timeZone) {
        // ignore
    }

    @Override
    public void timeZoneResolveFailed() {
        // ignore
    }

    @Override
    public void btsDisconnected() {
        // ignore
    }

    @Override
    public void btsConnected() {
        // ignore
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
    public void btsConnectionRefused(String strActiveHost) {
        // ignore
    }

    @Override
    public void btsCertificateRejected() {
        // ignore
    }

    /**
     * Unlike the void callbacks, this one has a value, and the default is true: a subclass that
     * does not override it reports true, whereas TimeManagerImpl throws
     * UnsupportedOperationException here.
     */
    @Override
    public boolean btsRequestUnsecureConnection() {
        return true;
    }
}
