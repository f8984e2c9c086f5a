package com.nokia.em.bts.rp.master.connection;

/**
 * Listener interface for receiving information from the BTS connection.
 */
public interface HandShakeListener
{
	/**
	 * Constant for NUMBER_FORMAT_ERROR
	 */
	public static final int NUMBER_FORMAT_ERROR = 1;
	/**
	 * Constant for NOT_PROVIDED_BY_OM
	 */
	public static final int NOT_PROVIDED_BY_OM = 2;

	/**
	 * Informs that authorisation is required when connecting to the BTS.
	 * @param blnRequired indicates whether authorisation is required
	 */
	public void authorisationRequired(boolean blnRequired);
	/**
	 * Informs that this program has different major version than the BTS which is being connected
	 * @param intOMMajorVersion BTS major version
	 * @param intEMMajorVersion this program's major version
	 */
	public void interfaceMajorVersionMismatch(int intOMMajorVersion, int intEMMajorVersion);
	/**
	 * Informs that this program has different minor version than the BTS which is being connected
	 * @param intOMMinorVersion BTS minor version
	 * @param intEMMinorVersion this program's minor version
	 */
	public void interfaceMinorVersionMismatch(int intOMMinorVersion, int intEMMinorVersion);
	/**
	 * Informs that this program does not know the version of the BTS which is being connected
	 * @param intReason
	 */
	public void interfaceUnknown(int intReason);
}
