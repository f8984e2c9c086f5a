package com.nokia.em.bts.rp.master.filetransfer;

import java.util.EventListener;

/**
 * This interface defines the methods which are called as a response to file transfer management commands. These methods
 * are called during the file transfer and provide information about the progress of the file transfer.
 */
public interface FileTransferListener extends EventListener {
	/** BUSY cause number used in failure nack. */
	int BUSY = 27;

	/** INVALID_MESSAGE cause number used in failure nack. */
	int INVALID_MESSAGE = 28;

	/** BAD_VALUE cause number used in failure nack. */
	int BAD_VALUE = 29;

	/** EXECUTION_ERROR cause number used in failure nack. */
	int EXECUTION_ERROR = 30;

	/** UNKNOWN_OBJECT cause number used in failure nack. */
	int UNKNOWN_OBJECT = 31;

	/** File transfer operation TIMEOUT. */
	int TIMEOUT = 68;
	
	/** Snapshot operation failed due to no files left in folder to snapshot. */
	int NO_FILES_TO_ZIP = 304;

    /** Snapshot operation failed due to no valid snapshot. */
    int NO_SNAPSHOT = 85;
    
    /** Invalid data error code. */
    int INVALID_DATA = 65;

    /** ftp port already in use. */
    int FTP_PORT_IN_USE = 300;

    /** File not found error code. */
    int FILE_NOT_FOUND = 66;
    
    /** Parameter update failed error code. */
    int PARAM_UPDATE_FAILED = 67;

    /** Disconnected error code. */
    int DISCONNECTED = 110;
    
    /** FTP HEAD request was successful but the target file was not found in BTS. */
    int FAILED_IN_BTS = 301;
    
    /** FTP HEAD request was rejected by BTS. */
    int BTS_REJECTED = 302;
    
	/** Used with ftp GET, returned when Hostname is invalid or unknown in network. */
    int UNKNOWN_HOST = 303;
	
	/**
	 * Called when the file has been sent successfully.
	 *
	 * @param strFileId
	 *            The ID of the file that was transferred.
	 */
	void fileTransferSucceeded(String strFileId);

	/**
	 * Called when the file transfer has failed.
	 *
	 * @param strFileId
	 *            The ID of the file.
	 */
	void fileTransferFailed(String strFileId);

	/**
	 * Called when the file transfer has started.
	 *
	 * @param strFileId
	 *            The ID of the file.
	 * @param intFileLength
	 *            The length (in bytes) of the file.
	 */
	void fileTransferStarted(String strFileId, long intFileLength);

	/**
	 * Called when the file transfer has been updated.
	 *
	 * @param strFileId
	 *            The ID of the file.
	 * @param fTransferredPercent
	 *            Percentage of bytes transferred.
	 */
	void fileTransferUpdated(String strFileId, float fTransferredPercent);

	/**
	 * Called when the file set transfer has been updated.
	 *
	 * @param fTransferredPercent
	 *            Percentage of bytes transferred.
	 */
	void fileSetTransferUpdated(float fTransferredPercent);

	/**
	 * Called when the file transfer has started.
	 */
	void fileSetTransferStarted();

	/**
	 * Called when the file transfer has been cancelled.
	 */
	void fileSetTransferCancelled();

	/**
	 * Called when cancelling the file transfer has failed.
	 *
	 * @param intFailReason
	 *            The reason for the failure.
	 */
	void fileSetTransferCancellingFailed(int intFailReason);
	
    
    /**
     * Called when the file transfer request has been rejected.
     *
     * @param nackReason The reason for failure.  
     */
    void fileSetTransferRejected(final int nackReason);
    
	/**
	 * Called when the file transfer has failed.
	 *
	 * @param intFailReason
	 *            The reason for the failure.
	 */
	void fileSetTransferFailed(int intFailReason);

	/**
     * Called when file transfer has failed.
     *
     * @param error The error code.
     * @param errorMessage The error message.
	 */
	void fileSetTransferFailed(int error, String errorMessage);

	/**
	 * Called when the file set has been transferred.
	 *
	 * @param strFileId The ID of the file, null if ID is unknown.
	 */
    void fileSetTransferCompleted(String strFileId);

    /**
     * Called during the file transfer to indicate the completion of the file transfer phase.
     *
     * @param fileId
     *            The ID of the file.
     * @param fileTransferPhase
     *            The file transfer phase.
     * @param fileTransferError
     *            The error code.
     */
    void fileTransferPhaseCompleted(String fileId, int fileTransferPhase, int fileTransferError);
}
