/*
 * Translates transfer updates from a server session into FileTransferListener calls for one user
 * name, with file names made relative to the root folder. A single started flag makes the first
 * ongoing update of a transfer report a start and later ones report progress, and a completion
 * update clears the flag so the next transfer starts afresh. A completion counts as a failure when
 * the content length is below 1 or the transfer fraction is below 1.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Adapter which adapts FTP listener to Poseidon Session listener.
 */
public class FTPSessionAdapter implements TransferListener {

	/** File transfer listener. */
	private FileTransferListener myFileTransferListener;
	private String myUserName;
	/**
	 * True from the first ongoing update until the completion update for this user; one flag
	 * covers every file in the session.
	 */
	private boolean started;
	private File myRootFolder = null;

	/** Local logger. */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Creates FTP session adapter.
	 *
	 * @param listener
	 *            Listener used to adapt FTP events.
	 * @param userName
	 *            used user name.
	 * @param rootFolder
	 *            root folder of the transferred files.
	 */
	protected FTPSessionAdapter(final FileTransferListener listener, final String userName, final File rootFolder) {
		myFileTransferListener = listener;
		myUserName = userName;
		started = false;
		myRootFolder = rootFolder;
	}

	/**
	 * Notify adaptation for file transfer.
	 *
	 * @param transferInfo
	 *            Transfer information.
	 */
	public void transferUpdated(final TransferInfo transferInfo) {
		String fileName = RelativePathResolver.resolveRelativePath(myRootFolder, transferInfo.getFile());

		if (transferInfo.getTransferStatus().equals(TransferInfo.TransferStatus.TRANSFER_ONGOING)) {
			// Updates for other user names on the same session are ignored.
			if (transferInfo.getUserName().equals(myUserName)) {
				Double percentage = transferInfo.getTransferPercentage();
				if (!started) {
					myLogger.debug("User " + myUserName + " started transferring file " + fileName);
					myFileTransferListener.fileTransferStarted(fileName, transferInfo.getContentLength());
					started = true;
				} else {
					// The fraction is scaled to a percent, so 0.25 is reported as 25.0; the
					// fraction carried by the first update is not reported.
					myFileTransferListener.fileTransferUpdated(fileName, (percentage.floatValue() * 100));
				}
			}
		} else if (transferInfo.getTransferStatus()
				.equals(TransferInfo.TransferStatus.TRANSFER_COMPLETED)) {
			if (transferInfo.getUserName().equals(myUserName)) {
				started = false;

				// A content length of 0 is taken to mean the file does not exist.
				if (transferInfo.getContentLength() < 1) {
					myLogger.debug("User " + myUserName + " transferring file " + fileName
							+ " failed, file does not exist.");
					myFileTransferListener.fileTransferFailed(fileName);
				} else if (transferInfo.getTransferPercentage() < 1) {
					myLogger.debug("User " + myUserName + " transferring file " + fileName + " failed.");
					myFileTransferListener.fileTransferFailed(fileName);
				} else {
					myLogger.debug("User " + myUserName + " completed transferring file " + fileName);
					myFileTransferListener.fileTransferSucceeded(fileName);
				}
			}
		}
	}

}
