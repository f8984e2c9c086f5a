package com.nokia.em.bts.rp.master.snapshot;

import com.nokia.em.bts.rp.master.Recorder;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's snapshot module, as far as the tests need it: keeps the savers, has them save into a folder
 * while it records their progress, and tells where a snapshot is opening.
 */
public class HostSnapshotManager extends Recorder implements SnapshotManager {

    /**
     * A copy-on-write list lets a saver be added or removed while save() walks the list, without a
     * ConcurrentModificationException.
     */
    public final List<SnapshotSaver> mySavers = new CopyOnWriteArrayList<SnapshotSaver>();

    /** Folder of the snapshot being opened, or null. */
    public URL myOpenLocation;

    /**
     * Has each saver save into the folder and waits until all have completed.
     *
     * @param folder the snapshot folder
     * @throws InterruptedException if interrupted
     */
    public void save(File folder) throws InterruptedException {
        for (SnapshotSaver saver : mySavers) {
            saver.save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA, this);
        }
        // The count is read after the loop, so the number of saveCompleted events awaited follows
        // the list as it stands then. A saver that never reports keeps this waiting.
        await("saveCompleted", mySavers.size());
    }

    public void addSnapshotSaver(SnapshotSaver saver) {
        mySavers.add(saver);
    }

    public void removeSnapshotSaver(SnapshotSaver saver) {
        mySavers.remove(saver);
    }

    /**
     * Returns the manager's own list, not a copy.
     */
    public List getSnapShotSavers() {
        return mySavers;
    }

    public boolean isSnapshotOpening() {
        return myOpenLocation != null;
    }

    /**
     * Always false here.
     */
    public boolean isConnectionInterrupted() {
        return false;
    }

    public URL getSnapshotOpenLocation() {
        return myOpenLocation;
    }
}
