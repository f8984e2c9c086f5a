package com.nokia.em.bts.rp.master.filetransfer;

/**
 * This exception is thrown when errors in file transfer occur.
 */
public class FileTransferException extends Exception {

	/** Error response code. */
	private int myErrorResponseCode;

    /**
     * Instantiates FileTransferException without message.
     */
    public FileTransferException() {
    	super();
    }

    /**
     * Instantiates FileTransferException with message as string.
     *
     * @param strMessage The description of the exception as string.
     */
    public FileTransferException(final String strMessage) {
        super(strMessage);
    }

    /**
     * Instantiates FileTransferException with message and cause.
     *
     * @param strMessage The description of the exception as string.
     * @param cause The cause of the exception.
     */
    public FileTransferException(final String strMessage, final Throwable cause) {
        super(strMessage, cause);
    }

    /**
     * Instantiates FileTransferException with message, cause and error response code.
     *
     * @param strMessage The description of the exception as string.
     * @param cause The cause of the exception.
     * @param responseCode The response code of the exception.
     */
    public FileTransferException(final String strMessage, final Throwable cause, final int responseCode) {
        super(strMessage, cause);
        // Only this constructor sets the code. All others leave it 0.
        myErrorResponseCode = responseCode;
    }

    /**
     * Get the error response code.
     *
     * @return the errorResponseCode
     */
    public int getErrorResponseCode() {
        // Returns 0 when the exception was built without a response code.
        return myErrorResponseCode;
    }
}
