package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.bts.rp.master.RPMaster;

/**
 * This factory generates filetransfer clients and servers.
 */
public class FileTransferFactory {

	/** Default file transfer protocol. */
	private static final String DEFAULT_PROTOCOL = "FTP";

	/** Contains supported file transfer protocols. */
	private static String[] protocols = {"FTP", "HTTP", "HTTPS" };

	/** Used file transfer protocol, FTP is used when not set. */
	private volatile String myUsedProtocol;

	/**
	 * Returns supported file transfer protocols.
	 *
	 * @return a String[] of supported protocols
	 */
	public static String[] getSupportedProtocols() {
		// Returns the shared array, not a copy.
		return protocols;
	}

	/** Object used for synchronizing setUsedProtocol and getFileTransfer(Client|Server) methods. */
	private Object lockObject = new Object();
	
	/**
	 * Sets the used file transfer protocol. Should be called before actual file transfers occur with
	 * getFileTransfer(Client|Server) methods.
	 *
	 * @param protocolName
	 *            protocol name.
	 */
	public void setUsedProtocol(final String protocolName) {
	    synchronized (lockObject) {
	        String protocol = protocolName;
	            
	        if (protocol == null) {
	            protocol = DEFAULT_PROTOCOL;
	        }
	        // Trimmed, so " https " still selects HTTPS, since matching ignores case.
	        myUsedProtocol = protocol.trim();
	        //Notify waiting threads that the protocol is defined. 
	        lockObject.notifyAll();
	    }
	}

	/**
	 * Returns used protocol specified FileTransferClient.
	 *
	 * @return file transfer client in case method is called.
	 *         
	 */
	public FileTransferClient getFileTransferClient() {
	    checkProtocol();
	    
		// Null only when no query is needed and setUsedProtocol was never called. That case gives
		// FTP.
		if (myUsedProtocol == null) { 
			return new FTPClientAdapter();
		} else if (myUsedProtocol.equalsIgnoreCase("FTP")) {
			return new FTPClientAdapter();
		} else if (myUsedProtocol.equalsIgnoreCase("HTTP")) {
			return new HTTPClientAdapter(false);
		} else if (myUsedProtocol.equalsIgnoreCase("HTTPS")) {
			return new HTTPClientAdapter(true);
		} else {
			// Unrecognized protocol names fall back to FTP.
			return new FTPClientAdapter();
		}		
	}

	/**
	 * Returns used protocol specified FileTransferServer.
	 *
	 * @return file transfer server in case method is called.
	 */
	public FileTransferServer getFileTransferServer() {
	    checkProtocol();
	    
		if (myUsedProtocol == null) {
			return new FTPServerAdapter();
		} else if (myUsedProtocol.equalsIgnoreCase("FTP")) {
			return new FTPServerAdapter();
		} else if (myUsedProtocol.equalsIgnoreCase("HTTP")) {
			return new HTTPServerAdapter(false);
		} else if (myUsedProtocol.equalsIgnoreCase("HTTPS")) {
			return new HTTPServerAdapter(true);
		} else {
			return new FTPServerAdapter();
		}		
	}

	/**
     * Waits for the protocol to be set if it needs to be queried and is not yet known.
     */
    private void checkProtocol() {        
        // Waits only when RPMaster requires a queried protocol and none is set yet.
        if (RPMaster.getNeedsQueryFileTransferProtocol() && myUsedProtocol == null) {
            synchronized(lockObject) {
                //If the value isn't yet available wait for it at most 10 seconds, then fall back to the default.
                try {
                    if (myUsedProtocol == null) {
                        // A single wait, ended by notifyAll from setUsedProtocol, by the 10000 ms
                        // timeout, or by an interrupt.
                        lockObject.wait(10000);
                    }
                } catch (InterruptedException e) {
                    //Do nothing intentionally
                }
                // Still unset after the wait, so FTP is stored for later calls.
                if (myUsedProtocol == null) {
                    myUsedProtocol = DEFAULT_PROTOCOL;
                }
            }
        }
    }
	
}
