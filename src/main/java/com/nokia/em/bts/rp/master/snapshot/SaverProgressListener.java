package com.nokia.em.bts.rp.master.snapshot;

/**
 * Contains the callback methods for notifying the SnapshotManager about saving
 * progress.
 * Sub-components may save their data to single or multiple files. If multiple
 * files are used, subcomponent should call taskUpdated() separately for each
 * file. If component does not save any files, it should call
 * <code>taskNameUpdateforUI</code>, which will provide original task name and its
 * task name to appear in GUI.
 */
public interface SaverProgressListener
{
	/**
	 * Notifies taskname and its status updated.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status      Updated status of the task.
	 * @param isLogicalName Whether strTaskName is logical name and requires to resolve to localized value.
	 */
	public void taskUpdated(String strTaskName, int status, boolean isLogicalName);

	/**
	 * Notifies taskname and its status started.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status      status of the task.
	 */
	public void taskStarted(String strTaskName, int status, int priority, boolean isLogicalName);

	/**
	 * Notifies that saving is completed successfully.
	 *
	 * @param caller Who called this.
	 */
	public void saveCompleted(SnapshotSaver caller);

	/**
	 * Notifies that snapshot save has been cancelled.
	 *
	 * @param caller Who called this.
	 */
	public void saveCancelled(SnapshotSaver caller);

	/**
	 * Notifies that saving task name needs to updated for UI.
	 *
	 * @param strOrignalTaskName The taskName initially used.
	 * @param strNewTaskName The task name to show in UI.
	 */
	public void taskNameUpdateforUI(String strOrignalTaskName,
		String strNewTaskName);
}
