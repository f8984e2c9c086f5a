/*
 * Stand-in for the Poseidon framework's TransferListener: told of the progress of a file transfer.
 */
package com.nokia.em.poseidon.comm.common;

/**
 * Listener of file transfers.
 */
public interface TransferListener
{
    /**
     * Called when a transfer starts or ends.
     *
     * @param transferInfo the state of the transfer
     */
    void transferUpdated(TransferInfo transferInfo);
}
