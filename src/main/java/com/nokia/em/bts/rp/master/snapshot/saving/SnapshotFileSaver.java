package com.nokia.em.bts.rp.master.snapshot.saving;

import com.nokia.em.bts.rp.master.snapshot.SaverProgressListener;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.InvalidParameterException;

/**
 * Helper class for saving snapshot data into files.
 * <p>
 * The instance can be used to save {@link SnapshotData} objects into given
 * snapshot directories and files. Its main benefit is the logging and status
 * handling and ease in writing simple data.
 * </p>
 * <p>
 * When {@link #saveToUrl(String, SaverProgressListener, SnapshotLoggingData, SnapshotData)}
 * is invoked, the snapshot directory is created in the URL and the actual file
 * is then created under it with name specified. Progress and errors are logged
 * using the provided logging data.
 * </p>
 * @see SnapshotFileWriter#writeData(SnapshotData)
 */
public class SnapshotFileSaver
{
	/** Creates a file for writing. */
	private SnapshotFileWriter myFileWriter;
	/** Writer class to write snapshot data with optionally. */
	private Class<SnapshotFileWriter> myFileWriterClass;
	/** 
	 * The parent object of this file saver to be passed to
	 * {@link #myFileWriterClass} creation. 
	 */
	private Object myParentObject;
	/** Status notifier and logging helper. */
	private SnapshotFileSaverNotifier myNotifier;
	
	/**
	 * Constructs a snapshot file saver that uses the default
	 * {@link SnapshotFileWriter}.
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 * 
	 * @throws InvalidParameterException Thrown if task name does not have any value. 
	 */
	public SnapshotFileSaver(String taskName, boolean localisation)
		throws InvalidParameterException
	{
		this(new SnapshotFileSaverNotifier(taskName,localisation));
	}
	
	/**
	 * Constructs a snapshot file saver that uses the default
	 * {@link SnapshotFileWriter}. This version allows to use non-default
	 * status on success.
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 * @param defaultSuccessStatus Default status to be used after success 
	 *          and data update. 
	 * 
	 * @throws InvalidParameterException Thrown if task name does not have any value. 
	 */
	public SnapshotFileSaver(String taskName, boolean localisation, int defaultSuccessStatus)
		throws InvalidParameterException
	{
		this(new SnapshotFileSaverNotifier(taskName, localisation,defaultSuccessStatus));
	}

	/**
	 * Constructs a file saver for usage in basic snapshot data writing without
	 * any parent object. 
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * 
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 * @param fileWriterClass Used class to write data file into snapshot. 
	 *        This is a writer implementation class that needs to implement 
	 *        a constructor with one {@link File} parameter.
	 *  
	 * @throws InvalidParameterException Thrown if task name or fileWriterClass 
	 *          does not have any value. 
	 */
	public <T extends SnapshotFileWriter> SnapshotFileSaver(String taskName, boolean localisation, Class<T> fileWriterClass)
		throws InvalidParameterException
	{
		// With no parent object, the writer class must declare a constructor taking only a File.
		this(new SnapshotFileSaverNotifier(taskName, localisation), null, fileWriterClass);
	}
	
	/**
	 * Constructs a file saver for usage in basic snapshot data writing.
	 * <p>
	 * Use this when the {@link SnapshotFileWriter} implementation class needs
	 * access to another object for data writing.
	 * </p>
	 * 
	 * @param taskName Snapshot task name that should be used in GUI.
	 * 
	 * @param localisation Whether task name is localisation key and require to
	 *         resolve it to localized value.
	 * @param parentObject Passed to the writer constructor before the file.
	 * @param fileWriterClass Used class to write data file into snapshot. 
	 *        This is a writer implementation class that needs to implement 
	 *        a constructor with the parent object type and {@link File}
	 *        parameters.
	 *  
	 * @throws InvalidParameterException Thrown if task name or fileWriterClass 
	 *          does not have any value. 
	 */
	public <T extends SnapshotFileWriter> SnapshotFileSaver(String taskName, boolean localisation, Object parentObject, Class<T> fileWriterClass)
		throws InvalidParameterException
	{
		this(new SnapshotFileSaverNotifier(taskName, localisation), parentObject, fileWriterClass);
	}
	
	/**
	 * Constructs snapshot file saver with the given notifier. 
	 *  
	 * @param notifier Used to notify save operation status.
	 * 
	 * @throws InvalidParameterException Thrown if notifier is null.
	 */
	public SnapshotFileSaver(SnapshotFileSaverNotifier notifier)
		throws InvalidParameterException
	{
		// Uses the plain SnapshotFileWriter and its File constructor.
		this(notifier, null,SnapshotFileWriter.class);	
	}
	
	/**
	 * Constructs a snapshot file saver with given notifier and data writer.
	 * 
	 * @param notifier Used to notify save operation status.
	 * @param parentObject Passed to the writer constructor, or null.
	 * @param fileWriterClass Used file writer to write the snapshot data
	 *          files.
	 *  
	 * @throws InvalidParameterException Thrown if notifier is null or
	 *         fileWriterClass is null.
	 */
	public <T extends SnapshotFileWriter>SnapshotFileSaver(SnapshotFileSaverNotifier notifier, Object parentObject, Class<T> fileWriterClass)
		throws InvalidParameterException
	{
		if (notifier == null)
		{
			throw new InvalidParameterException("Notifier should have a value");
		}
		else if (fileWriterClass == null)
		{
			throw new InvalidParameterException("SnapshotFileWriter class needs to have a value");
		}
		
		myNotifier = notifier;
		myParentObject = parentObject;
		// The cast only widens the generic type. T is bounded by SnapshotFileWriter, so instances
		// created later are still of that type.
		myFileWriterClass = (Class<SnapshotFileWriter>)fileWriterClass;
	}
	
	/**
	 * Saves the given data into given directory under snapshot url location.
	 *          
	 * @param url Where to write data.
	 * @param listener User interface status updater or null if not to be used.
	 * @param logData Writes logging data for all writings and their errors. 
	 * @param data Complete data for writing. 
	 *  
	 * @return True if the data was saved successfully.
	 */
	public boolean saveToUrl(String url,
		SaverProgressListener listener,
		SnapshotLoggingData logData,
		SnapshotData data)
	{
		// Never throws. Null data or any exception is reported through the notifier, and false is
		// returned.
		boolean isSuccess = false;
		
		try
		{
			if (data == null)
			{
				throw new SnapshotSavingException("Snapshot data is null.");
			}
			
			File dir = new File(url, data.getDirectory());
			
			// A false result from makeDirectory is only logged, and the save is still attempted.
			if (!PFileUtils.makeDirectory(dir))
			{
				myNotifier.createDirectoryFailure(logData, dir.getAbsolutePath());
			}

			isSuccess = save(listener, 
					logData,
					new File(dir, data.getFileName()),
					data);	
		}
		catch (Exception e)
		{
			myNotifier.exceptionHandling(listener, logData, e);			
		} 
		
		return isSuccess;
	}
	
	/**
	 * Saves given data into given file.
	 * <p>
	 * If any exceptions occur in writing, they are logged and reported as
	 * status. If data has a "File" instance, then data is considered
	 * to be a file that should be copied and the write method is not invoked.
	 * </p> 
	 * 
	 * @param listener User interface status updater or null if not to be used.
	 * @param logData Writes logging data for all writings and their errors.
	 * @param destination Data to this file.
	 * @param data Complete data for writing. 
	 *  
	 * @return True on success or False, if some errors occurred.
	 */
	private boolean save(SaverProgressListener listener,
		SnapshotLoggingData logData,
		File destination,
		SnapshotData data)
	{
		boolean isSuccess = false;
		// Reset so the finally block closes only a writer created by this call, never one left
		// from an earlier save.
		myFileWriter = null;
		
		try
		{
			// File data is copied and no writer is created for it, so the finally block has
			// nothing to close.
			if (data.getSnapshotData() instanceof File)
			{
				isSuccess = doCopy(listener, logData, destination, data);
			}
			else
			{
				doWrite(listener, logData, destination, data);
				// Success here is provisional. When a writer exists, the finally block replaces it
				// with the close result.
				isSuccess = true;			
			}
		}
		catch (Exception e)
		{
			myNotifier.exceptionHandling(listener, logData, e);
		}
		finally
		{
			if (myFileWriter != null)
			{
				// This value replaces whatever was set above, including false after an exception
				// in writeData. The listener then sees the failure status first and the success
				// status after it.
				isSuccess = myNotifier.finallyHandling(listener, logData, myFileWriter);
			}
		}
		return isSuccess;
	}
	
	/**
	 * Copies file data into separate directory.
	 * 
	 * @param savingProgress User interface status updater or null if not to be used.
	 * @param dataToLog Writes logging data for all writings and their errors.
	 * @param fileToBeSaved Data to this file.
	 * @param snapshotData Complete data for writing. 
	 *  
	 * @return True if the copying seems to have succeeded or False otherwise.
	 * 
	 * @throws IOException If any IO errors occur in the copying.
	 */
	private boolean doCopy(SaverProgressListener savingProgress,
		SnapshotLoggingData dataToLog,
		File fileToBeSaved,
		SnapshotData snapshotData)
		throws IOException
	{
		// A file that cannot be created is logged without a listener, so the GUI receives no
		// FAILED status at that point, and the copy is still attempted.
		File source = (File)snapshotData.getSnapshotData();
		boolean isSuccess;
		
		// A null source counts as missing.
		if (!isSourceExist(source))
		{
			myNotifier.sourceNotExistFailure(savingProgress, dataToLog, source);
			isSuccess = false;
		}
		else 
		{
			if (!fileToBeSaved.exists() && !fileToBeSaved.createNewFile())
			{
				myNotifier.updateFailure(null, dataToLog, "Can't create file: " + fileToBeSaved.getPath());
			}
	
			copy(fileToBeSaved,source);
			
			myNotifier.updateSuccess(savingProgress, 
				dataToLog,
				"Successfully copied " + source.getName());
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/**
	 * Overridable existence check; a null source is treated as not existing.
	 */
	protected boolean isSourceExist(File source)
	{
		return source != null && source.exists();
	}
	
	/**
	 * The destination comes first and the source second, in the same order as passed to
	 * PFileUtils.copyFile.
	 */
	protected void copy(File fileToBeSaved, File source)
		throws IOException
	{
		PFileUtils.copyFile(fileToBeSaved, source);
	}

	/**
	 * Writes data using {@link #myFileWriter}.
	 *  
	 * @param savingProgress User interface status updater or null if not to be used.
	 * @param dataToLog Writes logging data for all writings and their errors.
	 * @param fileToBeSaved Data to this file.
	 * @param snapshotData Complete data for writing. 
	 *         
	 * @exception Exception If data could not be written.
	 */
	private void doWrite(SaverProgressListener savingProgress,
		SnapshotLoggingData dataToLog,
		File fileToBeSaved,
		SnapshotData snapshotData)
		throws Exception
	{
		// Assigned before writing, so if writeData throws, the finally block in save still closes
		// the writer.
		myFileWriter = createSnapshotFileWriter(fileToBeSaved);
		myFileWriter.writeData(snapshotData);	
		myNotifier.updateSuccess(savingProgress, dataToLog);
	}
	
	@SuppressWarnings("unchecked")
	private SnapshotFileWriter createSnapshotFileWriter(File file)
			throws Exception
	{
		// With a parent object, the constructor is looked up by the parent's exact runtime class.
		// A writer declaring a supertype parameter is not found, and NoSuchMethodException is
		// reported as a save failure.
		if (null == myParentObject)
		{
			Constructor<SnapshotFileWriter> constructor = (Constructor<SnapshotFileWriter>) myFileWriterClass
					.getDeclaredConstructor(File.class);
			return constructor.newInstance(file);
		}
		Constructor<SnapshotFileWriter> constructor = (Constructor<SnapshotFileWriter>) myFileWriterClass
					.getDeclaredConstructor(myParentObject.getClass(), File.class);
		return constructor.newInstance(myParentObject, file);
	}
}
