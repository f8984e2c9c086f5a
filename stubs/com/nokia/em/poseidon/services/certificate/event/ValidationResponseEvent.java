/*
 * Stand-in for the Poseidon framework's ValidationResponseEvent: the certificate service's answer to
 * a check; its source is the ValidateCertificateEvent it answers.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * Answer to a certificate check.
 */
public class ValidationResponseEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /** The certificate is rejected. */
    public static final int REJECTED = 0;

    /** The certificate is accepted. */
    public static final int ACCEPTED = 1;

    private final int myResponse;

    /**
     * Creates the answer.
     *
     * @param source the answered check
     * @param response ACCEPTED or REJECTED
     */
    public ValidationResponseEvent(ValidateCertificateEvent source, int response)
    {
        super(source);
        myResponse = response;
    }

    public int getResponse()
    {
        return myResponse;
    }
}
