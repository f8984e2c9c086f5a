/*
 * Stand-in for the Poseidon framework's CertificateService: checks a server's certificate chain
 * against the JVM's trust store and answers its mediators.
 */
package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseEvent;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate checking service of the host program.
 */
public class CertificateService implements Service
{
    private final List<CertificateMediator> myMediators = new CopyOnWriteArrayList<CertificateMediator>();

    public void addMediator(CertificateMediator mediator)
    {
        myMediators.add(mediator);
    }

    public void removeMediator(CertificateMediator mediator)
    {
        myMediators.remove(mediator);
    }

    /**
     * Checks the chain of a ValidateCertificateEvent against the JVM's trust store and sends the
     * answer to the mediators. Other events need no answer.
     *
     * @param event the event
     */
    public void processEvent(EventObject event)
    {
        if (event instanceof ValidateCertificateEvent)
        {
            ValidateCertificateEvent check = (ValidateCertificateEvent) event;
            int response = isTrusted(check) ? ValidationResponseEvent.ACCEPTED : ValidationResponseEvent.REJECTED;
            ValidationResponseEvent answer = new ValidationResponseEvent(check, response);
            for (CertificateMediator mediator : myMediators)
            {
                mediator.processEvent(answer);
            }
        }
    }

    private boolean isTrusted(ValidateCertificateEvent check)
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    ((X509TrustManager) trustManager).checkServerTrusted(check.getChain(), check.getAuthType());
                    return true;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            // not trusted
        }
        return false;
    }

    public void start()
    {
    }

    public void stop()
    {
    }
}
