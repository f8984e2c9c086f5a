package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.bts.rp.master.RPMaster;

/**
 * The attributes specifying the FTP server information.
 */
public class FTPTransferInfo {

	/**
	 * File ID.
	 *
	 */
	private String myFileId;

	/**
	 * Server address.
	 *
	 */
	private String myServerAddress;	

	/**
	 * User name.
	 *
	 */
	private String myUsername;

	/**
	 * Password.
	 *
	 */	
	private char[] myPassword;


    /**
     * Constructor of this class.
     *
     * @param strFileId The file ID.
     * @param strServerAddress The FTP server address.
     * @param strUsername User name.
     * @param strPassword Password.
     */
    public FTPTransferInfo(final String strFileId, final String strServerAddress, final String strUsername,
    		final char[] strPassword) {
        super();
        myFileId = strFileId;
        myServerAddress = strServerAddress;
        myUsername = strUsername;
        
		// A null password is stored as an empty array, so getPassword never returns null. A
		// non-null array is kept as passed, not copied.
		if (strPassword != null) {
			myPassword = strPassword;
		} else {
			myPassword = new char[0];
		}
	}

	/**
	 * Constructor of this class.
	 */
	public FTPTransferInfo() {
		// All four values default to RPMaster.UNKNOWN_STRING.
		this(RPMaster.UNKNOWN_STRING, RPMaster.UNKNOWN_STRING, RPMaster.UNKNOWN_STRING, 
				RPMaster.UNKNOWN_STRING.toCharArray());
	}

    /**
     * @return Returns the file ID.
     */
    public final String getFileId() {
        return myFileId;
    }

    /**
     * @return Returns the server address.
     */
    public final String getServerAddress() {
        return myServerAddress;
    }    

    /**
     * @return Returns the user name.
     */
    public final String getUserName() {
        return myUsername;
    }    

    /**
     * Returns password.
     *
     * @return password.
     */
    public final char[] getPassword() {
        // Returns the stored array itself; changes to it affect this object.
        return myPassword;
    }
    
    
    /**
     * Set the file name.
     * @param strFileName The file name.
     */
    public final void setFileName(final String strFileName) {
        // Sets the file id, which FTPClientAdapter uses as the remote file name.
        this.myFileId = strFileName;
    }

    /**
     * Set the server address.
     * @param strServerAddress The server address.
     */
    public final void setServerAddress(final String strServerAddress) {
        this.myServerAddress = strServerAddress;
    }

    /**
     * Set the username.
     * @param strUsername Username.
     */
    public final void setUserName(final String strUsername) {
        this.myUsername = strUsername;
    }

    /**
     * Set the password.
     * @param strPassword Password.
     */
    public final void setPassword(final char[] strPassword) {
        if (strPassword == null) {
        	myPassword = new char[0];
        } else {
        	myPassword = strPassword;
        }    
        
    }
    
    
}
