/*
 * Stand-in for the Poseidon framework's Service interface: a part that the host program starts and stops.
 */
package com.nokia.em.poseidon.plugin.service;

/**
 * A service of the host program.
 */
public interface Service
{
    /** Starts the service. */
    void start();

    /** Stops the service. */
    void stop();
}
