package com.nokia.em.bts.rp.master.snapshot.saving;

import org.apache.log4j.Logger;

/**
 * Snapshot logging data for passing logger and snapshot saver (task) names.
 */
public class SnapshotLoggingData
{
	private Logger myLogger;
	private String myLoggerTaskName;
	
	/**
	 * Constructs snapshot logging data.
	 *  
	 * @param logger For logging snapshot saving process.
	 * @param loggerTaskName Prepended to all log messages.
	 */
	public SnapshotLoggingData(Logger logger, String loggerTaskName)
	{
		myLogger = logger;
		myLoggerTaskName = loggerTaskName;
	}
	
	/** Returns the name of the logging task. Used as message prefix. */ 
	public String getLoggerTaskName()
	{
		return myLoggerTaskName;
	}
	
	/** Returns the logger for logging messages. */
	public Logger getLogger()
	{
		return myLogger;
	}
	
	/**
	 * Checks whether all mandatory values for logging have values. If not,
	 * logging cannot be done properly.
	 * 
	 * @return True if logger and its task name have a value.
	 */
	public boolean isValid()
	{
		// Only null values fail, so an empty task name is valid. When this is false, the notifier
		// logs to its own logger instead.
		return getLogger() != null && getLoggerTaskName() != null;		
	}
}
