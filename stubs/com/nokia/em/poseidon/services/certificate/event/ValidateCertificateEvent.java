/*
 * Stand-in for the Poseidon framework's ValidateCertificateEvent: asks the certificate service to
 * check a server's certificate chain.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * Request to check a certificate chain.
 */
public class ValidateCertificateEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final X509Certificate[] myChain;
    private final String myAuthType;

    /**
     * Creates the request.
     *
     * @param source who asks
     * @param chain the server's certificate chain
     * @param authType the key exchange algorithm
     */
    public ValidateCertificateEvent(Object source, X509Certificate[] chain, String authType)
    {
        super(source);
        myChain = chain;
        myAuthType = authType;
    }

    public X509Certificate[] getChain()
    {
        return myChain;
    }

    public String getAuthType()
    {
        return myAuthType;
    }
}
