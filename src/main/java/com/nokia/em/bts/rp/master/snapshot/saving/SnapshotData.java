package com.nokia.em.bts.rp.master.snapshot.saving;

import java.io.File;
import java.security.InvalidParameterException;

import org.w3c.dom.Document;

/**
 * Data holder of snapshot data.
 */
public class SnapshotData
{
	/** Snapshot directory to save into. */
	private String myDirectoryName;
	
	/** Snapshot file to save into inside the {@link #myDirectoryName}. */
	private String myFileName;
	
	/** Snapshot data, see {@link #getSnapshotData()}. */
	private Object myData;
	
	/**
	 * Constructs snapshot data with given values.
	 * 
	 * @param directory Where to locate file inside the snapshot. 
	 * @param fileName Name of the saved file. 
	 * @param data The session data. {@link File} data leads to
	 *         a file copy, other data is written as text.
	 *  
	 * @throws InvalidParameterException Thrown if directory is null or if
	 *          file name does not have any value. 
	 */
	public SnapshotData(String directory, String fileName, String data)
		throws InvalidParameterException
	{
		initialize(directory, fileName, data);
	}
	
	/**
	 * Constructs snapshot data with given values. File data leads to
	 * a file copy instead of write. Use this when you need to copy the file to 
	 * the snapshot. 
	 * 
	 * @param directory Where to locate file inside the snapshot. 
	 * @param fileName Name of the saved file. 
	 * @param data The file to be copied.
	 *  
	 * @throws InvalidParameterException Thrown if directory is null or if
	 *          file name does not have any value. 
	 * 
	 * @see SnapshotData#SnapshotData(String, String, String)
	 * @see SnapshotData#SnapshotData(String, String, org.w3c.dom.Document)
	 */
	public SnapshotData(String directory, String fileName, File data)
		throws InvalidParameterException
	{
		initialize(directory, fileName, data);
	}
	
	/**
	 * Constructs snapshot data with given values holding an XML document.
	 * 
	 * @param directory Where to locate file inside the snapshot. 
	 * @param fileName Name of the saved file. 
	 * @param data The session data as XML document.
	 *  
	 * @throws InvalidParameterException Thrown if directory is null or if
	 *          file name does not have any value. 
	 *        
	 * @see SnapshotData#SnapshotData(String, String, String)
	 * @see SnapshotData#SnapshotData(String, String, java.io.File)
	 */
	public SnapshotData(String directory, String fileName, Document data)
		throws InvalidParameterException
	{
		initialize(directory, fileName, data);
	}
	
	/**
	 * Initializes this snapshot data with given values.
	 * 
	 * @param directory Where to locate file inside the snapshot. 
	 * @param fileName Name of the saved file. 
	 * @param data The session data.
	 *  	 
	 * @throws InvalidParameterException Thrown if directory is null or if
	 *          file name does not have any value. 
	 */
	private void initialize(String directory, String fileName, Object data)
		throws InvalidParameterException
	{
		// The directory may be empty but not null, and the file name must be non-empty. The data
		// itself is not checked and may be null; see hasSnapshotData.
		if (isNull(directory))
		{
			throw new InvalidParameterException("Directory cannot be null.");	
		}
		else if (!hasValue(fileName))
		{
			throw new InvalidParameterException("File name must have a value.");
		}
		
		myDirectoryName = directory;
		myFileName = fileName;
		// Data is kept as Object. The public constructors limit it to String, File or Document,
		// and that type later decides between copy and write.
		myData = data;
	}
	
	/**
	 * Checks if the given value is null.
	 * 
	 * @param value Value to be checked.
	 * @return True if value is null.
	 */
	private boolean isNull(Object value)
	{
		return value == null;
	}
	
	/**
	 * Checks if the given value has a value.
	 * 
	 * @param value Value to be checked.
	 * @return True for all other but null and zero length values. 
	 */
	private boolean hasValue(String value)
	{
		return !isNull(value) && value.length() > 0;
	}
	
	/**
	 * Returns the directory in the snapshot to write this data into.
	 * 
	 * @return Snapshot directory.
	 */
	public String getDirectory()
	{
		return myDirectoryName;
	}
	
	/**
	 * Returns the name of the file in the {@link #getDirectory() directory}
	 * that will contain the data.
	 * 
	 * @return Name of the data file.
	 */
	public String getFileName()
	{
		return myFileName;
	}
	
	/**
	 * Returns the data to be written into the snapshot at the {@link 
	 * #getDirectory() directory}. 
	 * <p>
	 * {@link File} data is copied, other data is written as the string
	 * returned by its <code>toString()</code>.
	 * </p>
	 * 
	 * @return The object to be written.
	 */
	public Object getSnapshotData()
	{
		return myData;
	}
	
	/**
	 * Checks if this snapshot data holds any data.
	 * <p>
	 * This can be used to ignore snapshot data that does not have any data.
	 * </p>
	 * 
	 * @return True if there is data. 
	 */
	public boolean hasSnapshotData()
	{
		// Only null counts as no data. An empty string is still data and ends up as an empty file.
		return !isNull(myData);
	}
}
