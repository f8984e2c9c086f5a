package com.nokia.em.bts.rp.master.snapshot;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.util.Collection;

/**
 * Interface for objects that want to save snapshot data asynchronously.
 * Object supplied with an instance of this interface will save data on
 * background when running Snapshot.
 * <p>
 * Cancellable SnapshotSavers should be added only when the task and taskUI are
 * in place. So this should not be called in from a constructor of a class; it
 * should rather be added explicitly. I.e; after fully loaded or after
 * setVisible(true) for DockingPanels.
 * </p>
 */
public interface SnapshotSaver
{

	/**
	 * Executed before a cancellable task is executed. Communicates started
	 * tasks responsible for data saving.
	 *
	 * @param level Snapshot Level.
	 * @return Collection of the first started tasks.
	 */
	public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level);

	/**
	 * Perform saving data in the java-thread, to ensure that GUI will not
	 * freeze when saving data.
	 *
	 * @param pathString Snapshot path.
	 * @param level Snapshot Level.
	 * @param listener Receives the saving progress.
	 */
	public void save(final String pathString, final PSnapshotConst.SNAPSHOT_LEVEL level,
		final SaverProgressListener listener);

	/**
	 * Stops the current operation of the snapshot manager. There will be no
	 * reply to the SnapshotMngr in this case. Implementing class must take care
	 * of the clean up operation.
	 *
	 * @param caller The UI callback object in case there is a cancel
	 *        operation, or null if no UI callback expected.
	 */
	public void cancel(SaverProgressListener caller);

	/**
	 * Returns the snapshot saving priority. A saver with a high priority will
	 * save its data before a saver with lower priority. Priority value is one
	 * of the constants defined at interface
	 * {@link SnapshotManager SnapshotManager}.
	 *
	 * @return Priority value of this saver
	 */
	public int getSavingPriority();

	/**
	 * Stops the current operation of the snapshot manager. There will be no
	 * reply to the SnapshotMngr in this case. Implementing class must take care
	 * of the clean up operation.
	 *
	 * @param eReason The reason to stop the process.
	 */
	public void stopProcess(int eReason);

	/**
	 * Indicates, whether a SnapshotSaver intents to send notifications to the
	 * SnapshotManager with a logical name instead of a localized name.
	 *
	 * @return {@code True} if notifications do contain a logical name.
	 *         {@code False} if notifications do contain a localized name.
	 */
	public boolean isLocalisationRequired();
}
