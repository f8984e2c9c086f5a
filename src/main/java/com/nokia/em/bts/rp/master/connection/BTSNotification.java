/*
 * Keeps a duplicate-free list of notification listeners and delivers each notification message to
 * them in the order they registered.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.message.BTSMessage;

import java.util.Vector;

public class BTSNotification
{
	
	/**
	 * member variables
	 */
	private Vector myBTSNotificationListeners = new Vector(RPMaster.MEDIUM);

	
	public BTSNotification()
	{
	}
	
	/**
	 * Add, remove and the snapshot in fireNotificationReceived all use this object's monitor, so a
	 * snapshot never sees a change that is only half done.
	 */
	public synchronized void addBTSNotificationListener(BTSNotificationListener btsNotificationListener)
	{
		// Duplicates are found with the Vector's equals-based contains, so a listener equal to one
		// already registered is ignored.
		if (myBTSNotificationListeners.contains(btsNotificationListener))
		{
			return;
		}

		myBTSNotificationListeners.addElement(btsNotificationListener);
	}


	public synchronized void removeBTSNotificationListener(BTSNotificationListener btsNotificationListener)
	{
		myBTSNotificationListeners.removeElement(btsNotificationListener);
	}
	
	public void sendNotification(BTSMessage btsMessage) throws Exception
	{
		fireNotificationReceived(btsMessage);
	}
	
	
	/**
	 * private methods
	 */
	private void fireNotificationReceived(BTSMessage btsMessage) throws Exception
	{
		Vector vecTl = null;
		
		synchronized(this)
		{
			// the Vector is cloned because the elements of the Vector might be removed before the loop ends
			vecTl = (Vector)myBTSNotificationListeners.clone();
		}

		
		int intSize = vecTl.size();

		if(intSize == 0)
		{
			return;
		}

		BTSNotificationListener btsNotificationListener;

		for (int i=0;i<intSize;i++)
		{
			 btsNotificationListener = (BTSNotificationListener)vecTl.elementAt(i);
	  		// A listener that throws stops delivery to the listeners after it, and the exception
	  		// reaches the caller of sendNotification.
	  		btsNotificationListener.btsNotificationReceived(btsMessage);
		}
	}
}
