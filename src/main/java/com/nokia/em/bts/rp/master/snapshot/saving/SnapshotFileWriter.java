package com.nokia.em.bts.rp.master.snapshot.saving;

import com.nokia.em.bts.rp.master.tool.Tools;
import com.nokia.em.poseidon.util.file.PFileWriter;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Node;

/**
 * Helper class for writing session data into snapshot.
 * <p>
 * This class can be extended to save String data or {@link SnapshotData}
 * contents into files supplied with separate File class instances. In
 * constructor {@link PFileWriter#PFileWriter(File)} should be used.
 * </p>
 * 
 * @see SnapshotFileSaver
 * @see PFileWriter
 */
public class SnapshotFileWriter extends PFileWriter
{
	/**
	 * Creates a writer for the given snapshot file.
	 * 
	 * @param file File to write into.
	 *  
	 * @throws IOException If the file cannot be opened for writing.
	 */
	public SnapshotFileWriter(File file)
		throws IOException
	{
		super(file);
	}
	
	/**
	 * Saves data into a file managed by this instance. 
	 * 
	 * @param data Of appropriate type to be writable by this subclass instance.
	 *  
	 * @throws SnapshotSavingException If there is no data to be written.
	 *         
	 * @exception Exception If writing failed in some part.
	 * 
	 * @see SnapshotData#hasSnapshotData()
	 */
	public void writeData(SnapshotData data)
		throws Exception
	{
		if (hasDataToSave(data))
		{
			// XML nodes are serialised through Tools.xmlToString. Any other data, a File included,
			// is written as its toString() text.
			write(data.getSnapshotData() instanceof Node ? Tools.xmlToString((Node) data.getSnapshotData()) : data.getSnapshotData().toString());
			// Flushed but not closed; closing is left to the caller, as SnapshotFileSaver does in
			// its finally block.
			flush();
		}
		else
		{
			// Null SnapshotData and null content both end here, so an empty save is reported as an
			// exception rather than a success.
			throw new SnapshotSavingException("No data to be written.");
		}		
	}
	
	/**
	 * Checks if there is any data to save.
	 * 
	 * @param data Snapshot data that may have {@link SnapshotData#getSnapshotData() data}.
	 * @return True if data has data to be written.
	 */
	private boolean hasDataToSave(SnapshotData data)
	{
		return data != null &&
			   data.hasSnapshotData();
	}
}
