package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the temporary files that the file transfer clients create, so that they can be deleted when the
 * connection ends.
 */
public final class TempFileStore {

	/** Interval of the retries to delete a file still in use, in milliseconds. */
	private static final long RETRY_INTERVAL = 200;

	/** The one store. */
	private static final TempFileStore myInstance = new TempFileStore();

	/** Temporary files not yet deleted. */
	private final List<File> myTempFiles = new ArrayList<File>();

	/** Local logger instance. */
	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Returns the store.
	 *
	 * @return the store.
	 */
	public static TempFileStore getInstance() {
		return myInstance;
	}

	/**
	 * Adds a temporary file to be deleted later.
	 *
	 * @param file
	 *            Temporary file.
	 */
	public synchronized void addTempFile(final File file) {
		myTempFiles.add(file);
	}

	/**
	 * Deletes the stored temporary files. A file that cannot be deleted yet, being still in use, is retried until
	 * the maximum waiting time is up; it is then kept for a later call.
	 *
	 * @param maximumWaitingTime
	 *            Maximum waiting time in milliseconds.
	 */
	public void deleteTempFiles(final long maximumWaitingTime) {
		long deadline = System.currentTimeMillis() + maximumWaitingTime;
		List<File> files;
		synchronized (this) {
			files = new ArrayList<File>(myTempFiles);
			myTempFiles.clear();
		}
		while (true) {
			Iterator<File> iterator = files.iterator();
			while (iterator.hasNext()) {
				File file = iterator.next();
				if (!file.exists() || file.delete()) {
					iterator.remove();
				}
			}
			if (files.isEmpty() || System.currentTimeMillis() >= deadline) {
				break;
			}
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (!files.isEmpty()) {
			myLogger.warn("Cannot delete temporary files " + files);
			synchronized (this) {
				myTempFiles.addAll(files);
			}
		}
	}

	/**
	 * Private constructor.
	 */
	private TempFileStore() {
	}
}
