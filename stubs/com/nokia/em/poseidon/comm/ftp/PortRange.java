/*
 * Stand-in for the Poseidon framework's PortRange: the ports a server may listen on.
 */
package com.nokia.em.poseidon.comm.ftp;

/**
 * A range of ports, both ends included.
 */
public class PortRange
{
    private final int myFirst;
    private final int myLast;

    /**
     * Creates a range.
     *
     * @param first first port
     * @param last last port
     */
    public PortRange(int first, int last)
    {
        myFirst = first;
        myLast = last;
    }

    public int getFirst()
    {
        return myFirst;
    }

    public int getLast()
    {
        return myLast;
    }
}
