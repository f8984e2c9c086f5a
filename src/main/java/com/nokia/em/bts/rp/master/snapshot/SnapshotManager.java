package com.nokia.em.bts.rp.master.snapshot;

import java.net.URL;
import java.util.List;

/**
 * This interface is implemented by the snapshot module; it manages and stores
 * data sent bytes from a connected BTS. The implementing class is
 * "responsible" for the instantiation of Poseidon's SnapshotPanel.
 */
public interface SnapshotManager
{

	/** Lowest task priority */
	public static final int LOW_PRIORITY = 0;
	/** Medium task priority */
	public static final int MEDIUM_PRIORITY = 1;
	/** Highest task priority */
	public static final int HIGH_PRIORITY = 2;
	/** Ongoing status constant; saving in progress.   */
	public static final int ONGOING = 3;
	/**  Failure status constant, saving has failed.  */
	public static final int FAILED = 4;
	/**  Progress bar status constant.  */
	public static final int KEEP_ALIVE = 5;
	/**   Waiting status constant.  */
	public static final int WAITING = 6;
	/**  Started status constant.  */
	public static final int STARTED = 7;
	/**  Completed status constant. */
	public static final int SAVING_COMPLETED = 8;
	/**  Cancelled status constant. */
	public static final int SAVING_CANCELLED = 9;
	/**  Failure status for disk full cases. */
	public static final int FAILED_DISK_FULL = 16;
	/**  Task saving status constant. */
	public static final int SNAPSHOT_SAVE = 13;
	/**  Task cancel status constant. */
	public static final int SNAPSHOT_CANCEL = 14;
	/** Connection Interrupt status constant. */
	public static final int SNAPSHOT_INTERRUPT = 15;

	/**
	 * Adds the given snapshot saver to the snapshot manager. This should be
	 * called only after the manager is opened.
	 * <p>
	 * Saver has to be added to the SnapshotMngr "after" the UI is in place and
	 * ready to display the progress of taksks. ; i.e. only "after" the snapshot
	 * manager is opened. So this should not be called form a constructor of a
	 * class, it should rather be added explicitly when the snapshot manager
	 * notifies.
	 * </p>
	 *
	 * @param saver The snapshot saver to add.
	 */
	public void addSnapshotSaver(SnapshotSaver saver);

	/**
	 * Removes the given saver from the SnapshotMngr when Snapshot is closed.
	 *
	 * @param saver The snapshotSaver to be removed.
	 */
	public void removeSnapshotSaver(SnapshotSaver saver);

	/**
	 * Notifies SnapshotMngr on a saving completed.
	 *
	 * @param saver The snapshot saver that has completed its work.
	 */
	public void saveCompleted(SnapshotSaver saver);

	/**
	 * Notifies SnapshotMngr on a saving cancelled.
	 *
	 * @param saver The snapshot saver whose saving was cancelled.
	 */
	public void saveCancelled(SnapshotSaver saver);

	/**
	 * Use this method when the saving involves multiple files.
	 * Notifies taskname and its status updated.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status Updated status of the task.
	 * @param isLogicalName Whether strTaskName is logical name and requires to resolve to localized value.
	 */
	public void taskUpdated(String strTaskName, int status, boolean isLogicalName);

	/**
	 * Notifies taskname and its status started.
	 *
	 * @param strTaskName Name of the saving task.
	 * @param status Status of the task.
	 */
	public void taskStarted(String strTaskName, int status, int priority, boolean isLogicalName);

	/**
	 * Returns a list of all registered snapshot savers to SnapshotMngr. From
	 * this list, SnapshotMngr will pick the items based on their priority. Call
	 * to this method should happen only when snapshot manager is open.
	 *
	 * @return List of added SnapshotSavers
	 */
	public List getSnapShotSavers();

	/**
	 * Use this method, if a component is not saving any files, but still wants
	 * to convey saving status. The component should call this method with
	 * original returned as <code>getSnapshotTaskName</code> as first
	 * parameter, and its new name for UI as second parameter.
	 */
	public void taskNameUpdateforUI(String strOrignalTaskName, String strNewTaskName);

	/**
	 * Snapshot open status
	 */
	public boolean isSnapshotOpening();
	/**
	 * Returns the connection state
	 */
	public boolean isConnectionInterrupted();
	/**
	 * Returns the location of the opened snapshot
	 */
	public URL getSnapshotOpenLocation();
}
