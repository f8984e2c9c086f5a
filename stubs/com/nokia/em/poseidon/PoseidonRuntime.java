/*
 * Stand-in for the Poseidon framework's PoseidonRuntime: the host program's registry of
 * services and its start parameters. Only the members that RP Master calls.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.service.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runtime of the host program: registered services and start parameters.
 */
public final class PoseidonRuntime
{
    /** The one runtime of this program. */
    private static final PoseidonRuntime myRuntime = new PoseidonRuntime();

    /** Registered services. */
    private final List<Service> myServices = new CopyOnWriteArrayList<Service>();

    /** Start parameters of the program. */
    private final Parameters myParameters = new Parameters();

    /**
     * Returns the runtime of this program.
     *
     * @return the runtime
     */
    public static PoseidonRuntime getRuntime()
    {
        return myRuntime;
    }

    /**
     * Returns a registered service of the given class.
     *
     * @param serviceClass class of the service
     * @return the service, or null when none of that class is registered
     */
    public Service getService(Class<?> serviceClass)
    {
        for (Service service : myServices)
        {
            if (serviceClass.isInstance(service))
            {
                return service;
            }
        }
        return null;
    }

    /**
     * Registers a service.
     *
     * @param service the service
     * @param name name of the service
     * @param start whether the service is started now
     */
    public void addService(Service service, String name, boolean start)
    {
        myServices.add(service);
        if (start)
        {
            service.start();
        }
    }

    /**
     * Returns the start parameters.
     *
     * @return the start parameters
     */
    public Parameters getParameters()
    {
        return myParameters;
    }

    /**
     * Start parameters of the program, given as system properties (-DacceptUnsecureConn).
     */
    public static final class Parameters
    {
        /**
         * Tells whether a start parameter is given.
         *
         * @param name name of the parameter
         * @return true when the parameter is given
         */
        public boolean isDefined(String name)
        {
            return System.getProperty(name) != null;
        }
    }

    /** Private constructor. */
    private PoseidonRuntime()
    {
    }
}
