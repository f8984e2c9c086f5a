package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BTSMessage;

import java.util.EventListener;

/**
 * Listener interface for notifications from the BTS.<br>
 * Messages received from the BTS that aren't a response to a request of the master,
 * these messages are treaded like notifications.
 */
public interface BTSNotificationListener extends java.util.EventListener
{
	/**
	 * is called from BTSConnection when a notification is received from the BTS.
	 * see also com.nokia.em.bts.rp.master.message.Notification
	 * @param message notification message
	 */
	public void btsNotificationReceived(BTSMessage message);
}
