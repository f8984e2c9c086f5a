package com.nokia.em.bts.rp.master.snapshot.saving;

import com.nokia.em.bts.rp.master.snapshot.SaverProgressListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceChecker;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;

import java.io.Closeable;
import java.io.File;
import java.security.InvalidParameterException;

import org.apache.log4j.Logger;

/**
 * General notifier for snapshot file writes.
 * <p>
 * Call to one of the provided methods usually communicates with the snapshot
 * GUI and logs status to the snapshot operation log.
 * </p>
 *
 * @see SnapshotFileWriter#writeData(SnapshotData)
 */
public class SnapshotFileSaverNotifier
{
	/** Used divider between the logger task name and its message. */
	private static final String COLON = ": ";
	/**
	 * Default failure text; it is also part of every exception log message.
	 */
	private static final String FAILED_TO_SAVE = "failed to save";
	/**
	 * Appended after the file path or "Null file", for example "/tmp/a.txt doesn't exist."
	 */
	private static final String DOESNT_EXIST = " doesn't exist.";
	/** Failed to create directory message */
	private static final String FAILED_TO_CREATE_DIRECTORY = "Failed to create directory: ";

	/** The current task name */
	private String myTaskName;
	/** Whether interface requires task name to be localised name instead of logical name. */
	private boolean myLocalisation;
	/** Logger instance */
	private Logger myLogger;
	/** Default status in success and data update at {@link #updateSuccess}.*/
	private int myDefaultSuccessStatus;
	
	/**
	 * Constructs a notifier with the default success status.
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 *          
	 * @throws InvalidParameterException Thrown if taskName parameter
	 *          does not have any value.
	 */
	public SnapshotFileSaverNotifier(String taskName, boolean localisation)
		throws InvalidParameterException
	{
		// The default success status is SAVING_COMPLETED.
		this(taskName,localisation, SnapshotManager.SAVING_COMPLETED);
	}
	
	/**
	 * Constructs a notifier fully configurable with parameter values. This 
	 * version allows defining non-default last success status.
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * 
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 * 
	 * @param defaultSuccessStatus Status to be used after success file update.
	 *          
	 * @throws InvalidParameterException Thrown if taskName parameter
	 *          does not have any value.
	 */
	public SnapshotFileSaverNotifier(String taskName, boolean localisation, int defaultSuccessStatus)
		throws InvalidParameterException
	{
		// Only null and empty names are rejected; a name of blanks passes.
		if (!hasValue(taskName)) 
		{
			throw new InvalidParameterException("Task name needs to have a value.");
		}
	
		myTaskName = taskName;
		myLocalisation = localisation;
		myLogger = Logger.getLogger(getClass());
		myDefaultSuccessStatus = defaultSuccessStatus;
		
	}
	
	/**
	 * Checks if the given value has a value.
	 * 
	 * @param value Value to be checked.
	 * @return True for all other but null and zero length values. 
	 */
	private boolean hasValue(String value)
	{
		return value != null && value.length() > 0;
	}
	
	/**
	 * Writes default updates to SnapshotMngr and executes optional logging
	 * operation on a successfully saved file data.
	 *  
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for logging data name and its logger.
	 */
	public void updateSuccess(SaverProgressListener listener, SnapshotLoggingData data)
	{
		updateSuccess(listener, data, "successfully written");
	}
	
	/**
	 * Writes default updates to SnapshotMngr and executes optional logging
	 * operation on a successfully saved file data with given custom message.
	 *  
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for logging data name and its logger.
	 * @param message Message to be added into the log. 
	 */
	public void updateSuccess(SaverProgressListener listener, SnapshotLoggingData data, String message)
	{
		// The listener is notified before logging and is skipped when null. Invalid logging data
		// falls back to this class's logger at error level.
		updateStatus(listener, myDefaultSuccessStatus);
		
		if (isLoggingDataValid(data))
		{
			data.getLogger().debug(data.getLoggerTaskName() + COLON + message);
		}
		else
		{
			myLogger.error("Failed to log success with message: " + message);
		}
	}
	
	/**
	 * Checks whether given snapshot logging data is valid.
	 * 
	 * @param data Given logging data for snapshot; may be null.
	 * @return True if data is not null and has values. False
	 *          otherwise.
	 */
	private boolean isLoggingDataValid(SnapshotLoggingData data)
	{
		return data != null && data.isValid();
	}
	
	/**
	 * Writes default updates to SnapshotMngr and executes optional logging
	 * operation on a failed file save operation.
	 *  
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for logging data name and its logger.
	 * @param message Optional message to substitute the default
	 *         {@link #FAILED_TO_SAVE}.
	 */
	public void updateFailure(SaverProgressListener listener, SnapshotLoggingData data, String message)
	{
		String errorMessage = message;
		
		// A null message means the default text; an empty string is used as it is.
		if (errorMessage == null)
		{		
			errorMessage = FAILED_TO_SAVE;
		}

		updateStatus(listener, SnapshotManager.FAILED);
		logError(data, errorMessage);
	}
	
	private void logError(SnapshotLoggingData data,String errorMessage)
	{
		if (isLoggingDataValid(data))
		{
			data.getLogger().error(data.getLoggerTaskName() + COLON + errorMessage);
		}
		else
		{
			myLogger.error("Failed to log failure with message: " + errorMessage);
		}
	}
	
	/**
	 * Writes to logs about failure to create a directory into snapshot.
	 * 
	 * @param data Logging data for snapshot namings.
	 * @param directory Directory for which a create operation failed.
	 */
	public void createDirectoryFailure(SnapshotLoggingData data, String directory)
	{
		// Only logs. The listener is not updated, so the task status stays unchanged.
		logError(data, FAILED_TO_CREATE_DIRECTORY + directory);
	}
	
	/**
	 * Writes default notifications and log entries on a source file
	 * not existing.
	 * 
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for snapshot namings.
	 * @param source Copy source that does not exist. May be null.
	 */
	public void sourceNotExistFailure(	SaverProgressListener listener, 
										SnapshotLoggingData data,
										File source)
	{
		updateFailure(listener, data, createMessageFileNotExist(source));
	}
	
	/**
	 * Writes to logs and updates status upon an exception.
	 *  
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for snapshot writes for logger names
	 *         and messages.
	 * @param exception Thrown exception.
	 */
	public void exceptionHandling(SaverProgressListener listener, 
			SnapshotLoggingData data, 
			Exception exception)
	{
		// The checker decides the reported cause. A DiskSpaceException there selects
		// FAILED_DISK_FULL (16) instead of FAILED (4).
		DiskSpaceChecker cause = new DiskSpaceChecker.Builder(exception).build();
		boolean diskSpace = cause.getCause() instanceof DiskSpaceException;
		
		updateStatus(listener, diskSpace ? SnapshotManager.FAILED_DISK_FULL : SnapshotManager.FAILED);
		
		StringBuilder message = new StringBuilder();
		// With null data the prefix becomes the text "null", giving "null: failed to save: ". Disk
		// full gives "task: failed to save Disk is full: ".
		message.append(data != null ? data.getLoggerTaskName() : null);
		message.append(COLON);
		message.append(FAILED_TO_SAVE);
		message.append(diskSpace ? " Disk is full: " : COLON);
	
		if (isLoggingDataValid(data))
		{
			// The checker's cause is logged as the throwable, which need not be the exception
			// passed in.
			data.getLogger().error(message.toString(), cause.getCause());
		}
		else
		{
			myLogger.error("Failed to log exception with message: " + message.toString(), cause.getCause());
		}
	}
	
	/**
	 * Handles logging upon file writer close. This has the benefit of closing
	 * the writer no matter what, but also to prevent any of its exceptions
	 * to leak to snapshot and cause data loss.
	 * 
	 * @param listener User interface status updater or null if not to be used.
	 * @param data Logging data for snapshot writes for logging and messages.
	 * @param out Writer to be closed.
	 * @return True if the writer was closed successfully.
	 */
	public boolean finallyHandling(SaverProgressListener listener, 
		SnapshotLoggingData data, 
		Closeable out)
	{
		// Any exception from close is caught here, so a close failure cannot propagate into the
		// saver; it is reported and yields false.
		boolean isSuccess = true;
		
		try 
		{
			out.close();
			// Success is reported again after close, so on a normal write the listener receives
			// the success status twice.
			updateSuccess(listener, data, "Snapshot file successfully created.");
		}
		catch (Exception e) 
		{
			exceptionHandling(listener, data, e);
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/** 
	 * Creates an error message when snapshot saving file does not exist. 
	 * 
	 * @param source The missing file; may be null.
	 * @return The error message.
	 */
	public String createMessageFileNotExist(File source)
	{
		String message;
		
		if (source == null)
		{
			message = "Null file" + DOESNT_EXIST;
		}
		else
		{
			message = source.getPath() + DOESNT_EXIST;
		}
		return message;
		
	}
	
	/**
	 * All listener updates pass through here. A null listener turns off GUI updates but not
	 * logging.
	 */
	public void updateStatus(SaverProgressListener listener, int status)
	{
		if (listener != null)
		{
			listener.taskUpdated(myTaskName, status, myLocalisation);		
		}
	}	
}
