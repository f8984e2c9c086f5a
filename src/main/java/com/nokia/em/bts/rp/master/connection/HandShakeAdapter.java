package com.nokia.em.bts.rp.master.connection;

/**
* Adapter implementation for listener interface for receiving information from the BTS connection.
*/
public class HandShakeAdapter implements HandShakeListener
{

	/**
	 * Empty bodies let a subclass override only the callbacks it needs.
	 */
	public void authorisationRequired(boolean blnRequired) {}
	public void interfaceMajorVersionMismatch(int intOMMajorVersion,	int intEMMajorVersion) {}
	public void interfaceMinorVersionMismatch(int intOMMinorVersion, int intEMMinorVersion) {}
	public void interfaceUnknown(int intReason) {}
}
