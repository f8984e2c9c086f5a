/*
 * Stand-in for the Poseidon framework's ValidateCertificateCancelEvent: the asker no longer waits
 * for the answer to its certificate check.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Cancels a certificate check.
 */
public class ValidateCertificateCancelEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the cancellation.
     *
     * @param source who asked
     */
    public ValidateCertificateCancelEvent(Object source)
    {
        super(source);
    }
}
