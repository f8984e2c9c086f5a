package com.nokia.em.bts.rp.master.snapshot;

/**
 * Abstract no-op implementation of SaverProgressListener. Every callback is empty, so a subclass
 * overrides only what it needs, and the rest, including saveCompleted and saveCancelled, is
 * dropped.
 */
public abstract class SaverProgressAdapter implements SaverProgressListener
{

	public SaverProgressAdapter()
	{
		super();
	}

	/**
	 * Notifies taskname and its status updated.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status      Updated status of the task.
	 * @param isLogicalName Whether strTaskName is logical name and requires to resolve to localized value.
	 */
	public void taskUpdated(String strTaskName, final int status, boolean isLogicalName)
	{

	}

	/**
	 * Notifies taskname and its status started.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status      status of the task.
	 */
	public void taskStarted(String strTaskName, int status, int priority, boolean isLogicalName)
	{

	}

	/**
	 * Notifies that saving is completed successfully.
	 *
	 * @param caller Who called this.
	 */
	public void saveCompleted(SnapshotSaver caller)
	{

	}

	/**
	 * Notifies that snapshot save has been cancelled.
	 *
	 * @param caller Who called this.
	 */
	public void saveCancelled(SnapshotSaver caller)
	{

	}

	/**
	 * Notifies that saving task name needs to updated for UI.
	 *
	 * @param strOrignalTaskName The taskName initially used.
	 * @param strNewTaskName The task name to show in UI.
	 */
	public void taskNameUpdateforUI(String strOrignalTaskName,
		String strNewTaskName)
	{

	}
}
