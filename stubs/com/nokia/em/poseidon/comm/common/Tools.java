/*
 * Stand-in for the Poseidon framework's comm.common.Tools: host name helpers for socket addresses.
 */
package com.nokia.em.poseidon.comm.common;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Host name helpers.
 */
public final class Tools
{
    /**
     * Tells whether the host is a DNS name rather than an IPv4 or IPv6 address.
     *
     * @param host host name or address
     * @return true for a DNS name
     */
    public static boolean isDnsName(String host)
    {
        return !host.matches("[0-9.]+") && host.indexOf(':') < 0;
    }

    /**
     * Creates a socket address from an IP address literal without a name lookup.
     *
     * @param host IP address
     * @param port port
     * @return the socket address
     * @throws UnknownHostException if the address is not valid
     */
    public static InetSocketAddress createInetSocketAddress(String host, int port) throws UnknownHostException
    {
        return new InetSocketAddress(InetAddress.getByName(host), port);
    }

    /** Private constructor. */
    private Tools()
    {
    }
}
