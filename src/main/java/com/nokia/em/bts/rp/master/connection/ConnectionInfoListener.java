package com.nokia.em.bts.rp.master.connection;

import java.util.EventListener;

/**
 *	Listener interface for receiving information from the BTS connection.
 */
public interface ConnectionInfoListener extends EventListener
{
    /**
     * Informs that the connection to the BTS has been disconnected.
     */
    public void btsDisconnected();
	
	/**
	 * Informs that the client has been connected to the BTS.
	 */
	public void btsConnected();

	/**
	 * Request from user to disconnect from the current BTS.
	 * Disconnect attempt has failed
	 */
	public void disconnectingFailed();

	/**
	 * Request from user to disconnect from the current BTS.
	 * Request succeeded
	 */
	public void disconnectingSucceeded();
	
	/**
	 * Informs that the connection has been rejected by the BTS.
	 */
	public void btsConnectionRefused(String message);

	/**
	 * Notifies that the certification has been rejected.
	 */
	public void btsCertificateRejected();
		
	/**
	 * Asks whether a non-secure connection to BTS could be created.
	 * @return flag that indicates if the non-secure connection is accepted.
	 */
	public boolean btsRequestUnsecureConnection();
}
