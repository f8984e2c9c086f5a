package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;

/**
 * Represents the received data of instance in the stage of handshaking.
 */
public class HandShakeInformation 
{
    private String myActiveHost;
    private String myMajorVersion;
    private String myMinorVersion;
    private boolean myAuthorisationRequired;
    private boolean myMajorInterfaceKnown;
    private boolean myMinorInterfaceKnown;
    private Exception myException;
    
    /**
    * Describes whether this information instance has been updated with new information
    * after it was created.
    */
    private boolean myIsUpdated = false;
    
    /**
     * Describes whether connection to an instance is active or not.
     */
    private boolean myIsConnected = false;
    
	/**
     * Creates information with unknown interface versions.
     */
    protected HandShakeInformation()
    {
    	// Defaults until the handshake reports otherwise: no host, both versions unknown, and
    	// authorisation assumed to be required.
    	myActiveHost = null;
        myMajorVersion = RPMaster.UNKNOWN_STRING;
        myMinorVersion = RPMaster.UNKNOWN_STRING;
        myAuthorisationRequired = true;
        myMajorInterfaceKnown = false;
        myMinorInterfaceKnown = false;
    }

	/**
	 * Gets the active host of this BTS.
	 * @return
	 */
	public String getActiveHost ()
    { return myActiveHost; }

	/**
	 * Checks whether authorisation is reqired for connecting to BTS
	 * @return
	 */
	public boolean isAuthorisationRequired()
	{ return myAuthorisationRequired; }

	/**
	 * Returns the used interface major version of OM in remote BTS 
	 * @return
	 */
	public String getInterfaceMajorVersion()
	{ return myMajorVersion; }

	/**
	 * Returns the used interface minor version of OM in remote BTS 
	 * @return
	 */
	public String getInterfaceMinorVersion()
	{ return myMinorVersion; }
	
    /**
     * @return {@link #myIsConnected}.
     */
    public boolean isConnected()
    {
        return myIsConnected;
    }

    /**
     * Sets flag whether the current instance is connected or not.
     * @param isConnected flag which indicates if connection is active.
     */
    public void setIsConnected(boolean isConnected)
    {
        myIsConnected = isConnected;
    }

    protected void setActiveHost(String strActiveHost)
	{  myActiveHost = strActiveHost; }

	/**
	 * Sets the interface major version
	 * @param strMajorVersion
	 */
	protected void setInterfaceMajorVersion(String strMajorVersion)
	{
		// Any value marks the major version as known, including RPMaster.UNKNOWN_STRING or null.
		myMajorInterfaceKnown = true;
		myMajorVersion = strMajorVersion;
	}

	/**
	 * Sets the used interface minor version of OM in remote BTS
	 * @param strMinorVersion
	 */
	protected void setInterfaceMinorVersion(String strMinorVersion)
	{
		// As with the major version, any value marks the minor version as known.
		myMinorInterfaceKnown = true;
		myMinorVersion = strMinorVersion;
	}

	/**
	 * Sets the flag whether authorisation is required for this interface
	 * @param blnRequired
	 */
	protected void setAuthorisationRequired(boolean blnRequired)
	{ myAuthorisationRequired = blnRequired; }

	/**
	 * Returns whether both interface version numbers ave been set
	 * @return true if interface version is know.
	 */
	protected boolean isInterfaceKnown()
	{ return ((myMajorInterfaceKnown) && (myMinorInterfaceKnown)); }
    
    /**
     * Sets the host, authorisation and interface versions from another information instance to this instance.
     * @param newInformation Another information instance which data is used to update
     * this instance.
     */
	protected void update(HandShakeInformation newInformation)
	{
		myActiveHost = newInformation.getActiveHost();
		myAuthorisationRequired = newInformation.isAuthorisationRequired();
		// Copying through the setters marks both versions as known, so isInterfaceKnown() is true
		// after any update, even if the source still held unknown versions.
		setInterfaceMajorVersion(newInformation.getInterfaceMajorVersion());
		setInterfaceMinorVersion(newInformation.getInterfaceMinorVersion());

		// The exception and the connected flag are not copied. Once set, myIsUpdated never returns
		// to false.
		myIsUpdated = true;
	}
    
    /**
     * Adds an exception that has happened during the retrieval of information.
     * @param ie The exception which has happened during retrieval.
     */
    protected void setException(Exception ie)
    {
    	// Holds only the latest exception. A later call replaces it, and passing null clears it.
    	myException = ie;
    }
    
    /**
     * @return The exception which has happened during the retrieval.
     */
    protected Exception getException()
    {
    	return myException;
    }
    
    /**
     * Check whether this information instance has been updated with new information
     * after it was created.
     * @return <code>true</code> if this information instance has been
     * updated with new information after it was created.
     */
    protected boolean isUpdated()
    {
        return myIsUpdated;
    }
}
