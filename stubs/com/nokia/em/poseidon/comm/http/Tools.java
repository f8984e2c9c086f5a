/*
 * Stand-in for the Poseidon framework's comm.http.Tools: TLS context and the protocols and cipher
 * suites that this JVM supports.
 */
package com.nokia.em.poseidon.comm.http;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * TLS helpers.
 */
public final class Tools
{
    /**
     * Returns a TLS context of the strongest TLS version this JVM has, not yet initialised.
     *
     * @return the context
     * @throws NoSuchAlgorithmException if the JVM has no TLS
     */
    public static SSLContext getSSLContextWithStrongestTLSVersion() throws NoSuchAlgorithmException
    {
        return SSLContext.getInstance("TLS");
    }

    /**
     * Returns those of the asked protocols that this JVM supports.
     *
     * @param protocols asked protocols
     * @return the supported ones, in the asked order
     * @throws NoSuchAlgorithmException if the JVM has no TLS
     */
    public static String[] getSupportedProtocols(String[] protocols) throws NoSuchAlgorithmException
    {
        return supported(protocols, SSLContext.getDefault().getSupportedSSLParameters().getProtocols());
    }

    /**
     * Returns those of the asked cipher suites that this JVM supports.
     *
     * @param cipherSuites asked cipher suites
     * @return the supported ones, in the asked order
     * @throws NoSuchAlgorithmException if the JVM has no TLS
     */
    public static String[] getSupportedCipherSuites(String[] cipherSuites) throws NoSuchAlgorithmException
    {
        return supported(cipherSuites, SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites());
    }

    private static String[] supported(String[] asked, String[] available)
    {
        List<String> availableList = Arrays.asList(available);
        List<String> result = new ArrayList<String>();
        for (String name : asked)
        {
            if (availableList.contains(name))
            {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    /** Private constructor. */
    private Tools()
    {
    }
}
