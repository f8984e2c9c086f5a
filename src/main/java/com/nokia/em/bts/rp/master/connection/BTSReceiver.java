/*
 * Runs a thread that keeps reading HTTP content from a BTSURLConnection and passes each piece to
 * the registered HttpListeners in order. Up to three read timeouts in a row are retried; a fourth,
 * or any other socket or I/O error, stops the loop and disconnects. When the loop ends, and also
 * on terminate, it clears the running flag and notifies one thread waiting on the lock from
 * getLock. Callers can therefore wait for the disconnection and then check isReceiverRunning.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BTSReceiver extends Thread
{
	private volatile boolean blnReceiverRunning = true;
	/**
	 * run sets this back to true when it starts, so terminate stops only a loop that is already
	 * running.
	 */
	private boolean blnRun = true;
	private BTSURLConnection myBTSURLConnection;
	private Vector myHttpListeners;
	private Logger myLogger;
	private Object myLock = new Object();
	/**
	 * Example: the first three timeouts in a row each sleep 2000 ms and retry, and the fourth in a
	 * row ends the loop; any successful read resets the count to zero.
	 */
	private static final int MAX_RETRIES = 3;
	private static final int RETRY_INTERVAL = 2000;
	
	
	public BTSReceiver(BTSURLConnection btsURLConnection)
	{
		super();
		myLogger = Logger.getLogger(getClass());
		if (btsURLConnection == null)
		{
			throw new IllegalArgumentException("null argument not accepted");
		}

		myBTSURLConnection = btsURLConnection;
		myHttpListeners = new Vector(RPMaster.SMALL);
		
	}

	/**
	 * terminate uses the connection, so it must be called before destroy.
	 */
	public void destroy()
	{
		myBTSURLConnection = null;
	}
	
	public void addHttpListener(HttpListener listener)
	{
		if (!myHttpListeners.contains(listener)) 
		{
			myHttpListeners.addElement(listener);
		}
	}

	public void removeHttpListener(HttpListener listener)
	{
		if (myHttpListeners.contains(listener)) 
		{
			myHttpListeners.removeElement(listener);
		}
	}

	public void terminate()
	{
		myLogger.debug("terminate()");
		blnRun = false;
		blnReceiverRunning = false;
		myBTSURLConnection.disconnect();
		notifyBtsDisconnection();
	}

    private void notifyBtsDisconnection()
    {
    	synchronized (myLock)
    	{
    		myLogger.debug("connection lost, notify");
    		blnReceiverRunning = false;
    		myLock.notify();
		}
 
    	
	}

	@Override
	public void run()
	{
		blnRun = true;
		
		HttpContent content = null;
		
		int retryCount = 0;
		myLogger.debug("started.");
		while(blnRun)
		{
			try
			{
				content = myBTSURLConnection.receiveHTTP();
				myLogger.trace("Received Message.");
				informListeners(content);
				retryCount = 0;
			}
			catch (SocketTimeoutException e)
			{
				// ignore socket Timeout and retry
				retryCount++;
				myLogger.error("Socket timeout #"+retryCount, e);
				if(retryCount <= MAX_RETRIES)
				{
					try {
						// An interrupt during the pause is ignored, so it neither ends the loop
						// nor skips the retry.
						Thread.sleep(RETRY_INTERVAL);
					} catch (InterruptedException e1) {
						// ignore
					}
					continue;
				}
				blnRun = false;
				blnReceiverRunning = false;
				myBTSURLConnection.disconnect();

			}
			catch (SocketException e)
			{
				myLogger.debug("Socket was closed:",e);
				blnRun = false;
				blnReceiverRunning = false;
				myBTSURLConnection.disconnect();
				
			}
			catch (IOException e)
			{
				myLogger.error("in receiving: ", e);
				blnRun = false;
				blnReceiverRunning = false;
				myBTSURLConnection.disconnect();
			}
		}
		notifyBtsDisconnection();
		myLogger.debug("exiting.");
	}

	private void informListeners(HttpContent btsMessage)
	{
		for (int i = 0; i < myHttpListeners.size(); i++)
		{
			HttpListener someListener = (HttpListener) myHttpListeners.elementAt(i);
			// Each listener's exception is logged and swallowed so the other listeners and the
			// read loop go on.
			try
			{
				someListener.httpReceived(btsMessage);
			}
			catch (Exception e)
			{
				myLogger.error("Informing listener failed",e);
			}
		}
	}

	/**
	 * @return Returns the myLock.
	 */
	public Object getLock() {
		return myLock;
	}

	public final boolean isReceiverRunning() {
		return blnReceiverRunning;
	}
}
