package com.nokia.em.bts.rp.master.filetransfer;

/**
 * This adapter class provides default implementations for the methods described by the FileTransferListener interface.
 * <p>
 * Classes that wish to deal with the events defined by the interface, needs to override the corresponding methods of
 * this class.
 */
public class FileTransferAdapter implements FileTransferListener {

    /**
     * This method is called when file transfer is successfully completed.
     *
     * @param strFileId The ID of the file that was transferred.
     */
    public void fileTransferSucceeded(final String strFileId) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer has failed.
     *
     * @param strFileId The ID of the file.
     */
    public void fileTransferFailed(final String strFileId) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer has started.
     *
     * @param strFileId The ID of the file.
     * @param intFileLength The length (in bytes) of the file.
     */
    public void fileTransferStarted(final String strFileId, final long intFileLength) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer has been updated.
     *
     * @param strFileId The ID of the file.
     * @param floatTransferredPercent Percentage of bytes transferred.
     */
    public void fileTransferUpdated(final String strFileId, final float floatTransferredPercent) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file set transfer has been updated.
     *
     * @param floatTransferredPercent The percentage of file set transferred.
     */
    public void fileSetTransferUpdated(final float floatTransferredPercent) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer has started.
     */
    public void fileSetTransferStarted() {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer has been cancelled.
     */
    public void fileSetTransferCancelled() {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the file transfer request has been rejected.
     *
     * @param nackReason The reason for failure.
     */
    public void fileSetTransferRejected(final int nackReason) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when cancelling the file transfer has failed.
     *
     * @param intFailReason The reason for the failure.
     */
    public void fileSetTransferCancellingFailed(final int intFailReason) {
    	//Does nothing on purpose.
    }


    /**
     * This method is called when the file transfer has failed.
     *
     * @param intFailReason The reason for the failure.
     */
    public void fileSetTransferFailed(final int intFailReason) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when file transfer has failed.
     *
     * @param fileSetTransferError The error code.
     * @param errorMessage The error message.
     */
    public void fileSetTransferFailed(final int fileSetTransferError, final String errorMessage) {
    	//Does nothing on purpose.
    }

    /**
     * This method is called when the transfer of a file set has been completed.
     * @param strFileId The ID of the file.
     */    
    public void fileSetTransferCompleted(final String strFileId) {
        //Does nothing on purpose.
    }

    /**
     * This method is called during the file transfer to indicate the completion of the file transfer phase.
     *
     * @param fileId The ID of the file.
     * @param fileTransferPhase The file transfer phase.
     * @param fileTransferError The error code.
     */
    public void fileTransferPhaseCompleted(final String fileId, final int fileTransferPhase,
    		final int fileTransferError) {
        //Does nothing on purpose, it is allowed that this method is not overridden.
    }

}
