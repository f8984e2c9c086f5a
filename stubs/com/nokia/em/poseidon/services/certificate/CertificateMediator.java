/*
 * Stand-in for the Poseidon framework's CertificateMediator: one that asks the certificate service
 * to check a certificate and receives its answer.
 */
package com.nokia.em.poseidon.services.certificate;

import java.util.EventObject;

/**
 * Receives the answers of the certificate service.
 */
public interface CertificateMediator
{
    /**
     * Receives an event of the certificate service.
     *
     * @param eventObject the event
     */
    void processEvent(EventObject eventObject);
}
