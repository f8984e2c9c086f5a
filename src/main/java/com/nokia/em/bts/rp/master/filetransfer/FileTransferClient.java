/*
 * Download contract: set the transfer info and an optional target path, then fetch, optionally
 * with a listener, or abort.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;

public interface FileTransferClient {

	File getFile(FileTransferListener listener) throws FileTransferException;

	File getFile() throws FileTransferException;

	void abort();

	void setFTPTransferInfo(final FTPTransferInfo ftpTransferInfo);
	
	void setFilePath(final String filePath);
}
