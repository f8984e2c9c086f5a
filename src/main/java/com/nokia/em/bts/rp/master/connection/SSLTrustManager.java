/*
 * Decides whether to trust a server's X.509 chain during an SSL handshake by handing the decision
 * to a certificate service and blocking the handshake thread until the service answers.
 * checkServerTrusted registers this object as a mediator, posts a validation event and waits on
 * its own monitor for up to 27 seconds. processEvent, called by the service, records the numeric
 * answer and wakes the waiter through certificateValidated. With no service available, the chain
 * is either accepted outright or checked against the JVM's default trust store.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.poseidon.services.certificate.CertificateMediator;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateCancelEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidateCertificateEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResponseEvent;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EventObject;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * This is the child class that handles the trust manager
 *         for SSL connections. It checks the trust of any x509 cert that might
 *         be returned on a SSL authentication, and passes it on to the
 *         controller to determine whether to accept it or not.
 */
public class SSLTrustManager implements X509TrustManager, CertificateMediator
{

    /** is certificate validation active */
    private boolean mySSLCertificateValidating = false;

    /** was certificate rejected */
    private boolean myWasRejected;

    /** did mediator receive response from controller yet */
    private boolean myResponseReceived;

    /** how long time waiting certificate acceptance */
    private long CERTIFICATE_TIMEOUT = 27000;

    /**
     * Last answer from the service; 0 means rejected and 4 timed out, and any other value lets the
     * handshake proceed.
     */
    private int myResponse;

    private Logger myLogger;

    /**
     * Event of the validation in progress; a response whose source is a different
     * ValidateCertificateEvent object is ignored.
     */
    private ValidateCertificateEvent myCertificateEvent;

    public SSLTrustManager()
    {
        myLogger = Logger.getLogger(getClass());
        myResponseReceived = false;
        myWasRejected = false;
    }

    /**
     * True only while checkServerTrusted is inside its synchronized block waiting for an answer.
     */
    protected boolean isSSLCertificateValidating()
    {
        return mySSLCertificateValidating;
    }

    /**
     * Set by every path that throws from checkServerTrusted or checkWithTrustStore.
     */
    protected boolean wasRejected()
    {
        return myWasRejected;
    }

    /**
     * Empty body, so no client chain is ever rejected.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
        // client certificates are not checked.
    }

    /**
     * This method checks the validity of the cert. Will time out if not
     * answered within CERTIFICATE_TIMEOUT.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        CertificateService service = RPMaster.getPoseidonCertificateService();
        if (service == null)
        {
            // Without a service, a global setting chooses between accepting every chain and the
            // default trust store check.
            if (RPMaster.isAcceptingAllCertificates())
            {
                myLogger.warn("Certificates are not checked, accepting connection.");
                return;
            }
            myLogger.warn("Certificate service was not initialized, checking cert against the trust store.");
            checkWithTrustStore(chain, authType);
            return;
        }
        // here we activate as mediator and wait for response.
        service.addMediator(this);
        // Posting the event and checking the flag share one monitor with processEvent. If the
        // service answers synchronously on this thread, myResponseReceived is already set and the
        // wait is skipped; otherwise that notify would be lost and the handshake would stall for
        // the full timeout.
        synchronized (this)
        {
            myLogger.debug("Certificate validation ongoing.");
            mySSLCertificateValidating = true;
            myResponseReceived = false;
            myCertificateEvent = new ValidateCertificateEvent(this, chain, authType);
            service.processEvent(myCertificateEvent);
            try
            {
                if (!myResponseReceived)
                {
                    // Returns on notify or after 27000 ms; an interrupt is swallowed and then
                    // handled like a timeout below.
                    wait(CERTIFICATE_TIMEOUT);
                }
            }
            catch (InterruptedException ie)
            {

            }
            mySSLCertificateValidating = false;
        }
        // Removed outside the monitor once the wait has ended, whatever the outcome.
        service.removeMediator(this);

        // No answer in time: the service is told with a cancel event and the handshake fails.
        if (!myResponseReceived)
        {
            myLogger.debug("certificate query timed out");
            myWasRejected = true;
            service.processEvent(new ValidateCertificateCancelEvent(this));
            throw new CertificateException("Certificate accept timeout.");
        }
        // 0 = rejected
        if (myResponse == 0)
        {
            myLogger.debug("Certificate rejected");
            myWasRejected = true;
            throw new CertificateException("Certificate was not accepted.");
        }
        // 4 = timed out
        if (myResponse == 4)
        {
            myLogger.debug("Certificate timeouted");
            myWasRejected = true;
            throw new CertificateException("Certificate timeouted.");
        }
    }

    /**
     * Checks the chain against the JVM's trust store, as the certificate service would.
     */
    private void checkWithTrustStore(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        try
        {
            // Initialising with a null KeyStore makes the factory use the JVM's default trust
            // material; the first manager returned is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        }
        catch (GeneralSecurityException e)
        {
            // CertificateException extends GeneralSecurityException, so a rejection by the default
            // manager lands here and is rethrown with it as cause.
            myLogger.debug("Certificate rejected by the trust store");
            myWasRejected = true;
            throw new CertificateException("Certificate was not accepted.", e);
        }
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        // Empty array, so no acceptable issuers are advertised to the peer.
        return new X509Certificate[0];
    }

    /**
     * Implements the CertificateMediator interface.
     * 
     * @param eventObject
     */
    public void processEvent(EventObject eventObject)
    {
        if (eventObject instanceof ValidationResponseEvent)
        {
            synchronized (this)
            {
                // A response tied to a validation event counts only if it is the current one; a
                // response with any other source is applied unconditionally.
                if (eventObject.getSource() instanceof ValidateCertificateEvent)
                {
                    if (myCertificateEvent != null
                            && eventObject.getSource() == myCertificateEvent)
                    {
                        certificateValidated(((ValidationResponseEvent) eventObject)
                                .getResponse());
                        myLogger.trace("Certificate validated: "
                                + ((ValidationResponseEvent) eventObject)
                                        .getResponse());
                    }
                }
                else
                {
                    certificateValidated(((ValidationResponseEvent) eventObject)
                            .getResponse());
                }
            }
        }
    }

    /**
     * Callers must hold this object's monitor because notify requires it, and both callers do;
     * notify wakes the thread waiting in checkServerTrusted.
     */
    private void certificateValidated(int response)
    {
        myLogger.debug("Certificate validated: " + response);
        myResponse = response;
        myResponseReceived = true;
        notify();
    }
}
