/*
 * Local transfer server: set the listener and path, start it to get its port, then stop it.
 */
package com.nokia.em.bts.rp.master.filetransfer;

public interface FileTransferServer {

	int startServer() throws FileTransferException;

	void stopServer();

	void initListenerAndPath(FileTransferListener listener, String path);

	String getUserName();

	String getPassword();

}
