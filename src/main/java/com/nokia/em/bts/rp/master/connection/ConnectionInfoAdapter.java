/*
 * Gives six ConnectionInfoListener callbacks empty bodies, so a subclass overrides only the
 * connection events it needs.
 */
package com.nokia.em.bts.rp.master.connection;

public abstract class ConnectionInfoAdapter implements ConnectionInfoListener {

	@Override
	public void disconnectingFailed() {
	}

	@Override
	public void btsDisconnected() {
	}

	@Override
	public void disconnectingSucceeded() {
	}

	@Override
	public void btsConnectionRefused(String strActiveHost) {		
	}

	@Override
	public void btsConnected() {
	}

	@Override
	public void btsCertificateRejected() {
	}

	@Override
	public boolean btsRequestUnsecureConnection() {
		// There is no default answer to an unsecure-connection request, so a subclass that can be
		// asked must override this method or the caller gets this exception.
		throw new UnsupportedOperationException();
	}

}
