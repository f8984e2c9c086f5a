package com.nokia.em.bts.rp.master.connection;

import java.util.Random;
import java.util.Vector;

/**
 * Tracks live scenarios and hands out odd sequence numbers from 65537 up to, but not including,
 * 131071.
 */
public class BTSScenarioManagerImpl
{
	public BTSScenarioManagerImpl() {
		this(false);
	}


	public BTSScenarioManagerImpl(boolean randomSeqnum) {
		if(randomSeqnum)
		{
			//randomize the starting sequence number, keeping it odd
			int randBase = 2*(new Random(System.currentTimeMillis())).nextInt(32767);
			this.currentSeqNbr = MIN_SEQUENCE_NUMBER+randBase;
		}
	}


	// MARK: Public methods

	/**
	 * @return the created scenario sequence number
	 */
	public synchronized int createScenario(boolean blnKeepAlive)
	{
		int intSeqNbr = getSeqNbr();
		BTSScenario btsScenario = new BTSScenario(intSeqNbr, blnKeepAlive);
		myBTSScenarios.addElement(btsScenario);
		return intSeqNbr;
	}

	public synchronized void createScenario(int intSeqNbr,boolean blnKeepAlive)
	{
		if (getScenario(intSeqNbr) == null)    // create scenario only when sequence number is not in use.
		{
			BTSScenario btsScenario = new BTSScenario(intSeqNbr, blnKeepAlive);
			myBTSScenarios.addElement(btsScenario);
		}
	}

	public synchronized void removeScenario(int intSeqNbr)
	{
		BTSScenario someScenario = null;

		Vector vecTl = (Vector)myBTSScenarios.clone();

		int intSize = vecTl.size();
		for (int i=0;i<intSize;i++)
		{
			someScenario = (BTSScenario)vecTl.elementAt(i);
			if (someScenario.getSeqNbr() == intSeqNbr)
			{
				myBTSScenarios.removeElement(someScenario);
				
				//advance past the removed sequence number, wrapping around at MAX
				if(intSeqNbr == this.currentSeqNbr)
				{
					this.currentSeqNbr += 2;
					if(currentSeqNbr >= MAX_SEQUENCE_NUMBER)
					{
						currentSeqNbr = MIN_SEQUENCE_NUMBER;
					}
				}
				break;
			}
		}
	}

	public BTSScenario getScenario(int intSeqNbr)
	{
		BTSScenario someScenario = null;

		Vector vecTl;
		synchronized(this)
		{
			// The copy is taken under the lock, so the scan runs without holding it. getSeqNbr
			// calls this while already holding the lock, and Java monitors are reentrant.
			vecTl = (Vector)myBTSScenarios.clone();
		}


		int intSize = vecTl.size();
		if(intSize == 0)
			return null;
		
		for (int i=0;i<intSize;i++)
		{
			someScenario = (BTSScenario)vecTl.elementAt(i);
			if (someScenario.getSeqNbr() == intSeqNbr)
			{
				return someScenario;
			}
		}

		return null;
	}

	// MARK: Private methods
	private synchronized int getSeqNbr()
	{
		// increment by 2 while a scenario with the seq number already exists
		while(getScenario(currentSeqNbr)!=null)
		{	
			this.currentSeqNbr+=2;
			if(currentSeqNbr >= MAX_SEQUENCE_NUMBER)
			{
				currentSeqNbr = MIN_SEQUENCE_NUMBER;
			}
		}
		return currentSeqNbr;
	}


	public Vector getScenarios(){
		Vector vecTl = (Vector)myBTSScenarios.clone();
		return vecTl;
	}
	
	public int getCurrentSequenceNumber()
	{
		return currentSeqNbr;
	}
	
	// MARK: Variables
	private int currentSeqNbr = MIN_SEQUENCE_NUMBER;

	private final Vector myBTSScenarios = new Vector(MEDIUM);
	private static final int MAX_SEQUENCE_NUMBER = 131071;
	private static final int MIN_SEQUENCE_NUMBER = 65537;
	
	/**
	 * Estimated amount of simultaneous scenarios
	 */
	private static final int MEDIUM = 20;
	
}
