package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BTSMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-sequence-number queue of received messages, in arrival order. It has no locking of its own.
 * In the code shown, callers lock the scenario around addMessage and notify().
 */
public class BTSScenario
{

	/**
	 * member variables
	 */
	private List myBtsMessages;

	private int mySeqNbr;
	
	private boolean myKeepAlive;


	public BTSScenario(int intSeqNbr, boolean blnKeepAlive)
	{
		mySeqNbr = intSeqNbr;
		myKeepAlive = blnKeepAlive;
		myBtsMessages = new ArrayList(1);
	}

	// Return first message received from the bts and removes it from the list
	public final BTSMessage getMessage()
	{
		 if(this.hasMessage())
		 {
			 return (BTSMessage)myBtsMessages.remove(0);
		 }
		 else
		 {
			 return null;
		 }
	}
	
	// Add a message received from the bts
	public final void addMessage(BTSMessage btsMessage)
	{
		// Accepts null, which marks a lost connection. getMessage() returns null both for that
		// marker and for an empty queue, so hasMessage() tells the two cases apart.
		myBtsMessages.add(btsMessage);
	}
	
	public final boolean hasMessage()
	{
		return !(myBtsMessages.isEmpty());
	}
	
	public final int getSeqNbr()
	{
		return mySeqNbr;
	}

	public final boolean isKeepAliveSet()
	{
		return myKeepAlive;
	}    
}
