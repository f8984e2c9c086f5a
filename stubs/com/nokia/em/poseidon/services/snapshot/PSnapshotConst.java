/*
 * Stand-in for the Poseidon framework's PSnapshotConst: constants of the host's snapshot module.
 */
package com.nokia.em.poseidon.services.snapshot;

/**
 * Snapshot constants.
 */
public final class PSnapshotConst
{
    /** How much a snapshot holds. */
    public enum SNAPSHOT_LEVEL
    {
        ALL_DATA
    }

    /** Private constructor. */
    private PSnapshotConst()
    {
    }
}
