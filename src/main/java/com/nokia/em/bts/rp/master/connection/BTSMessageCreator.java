/*
 * Turns HTTP content received from the BTS into BTSMessage objects and routes each one. A message
 * goes to the waiting scenario with the same sequence number; if none matches, it goes to the
 * notification broadcaster when the number is even, and to the debug log otherwise. On a
 * disconnect event it wakes and removes each scenario without keep-alive. The scenario manager,
 * broadcaster and factory list come from the constructor; after destroy the routing methods must
 * not run, because they use the cleared fields.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BTSMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BTSMessageCreator implements HttpListener,ConnectionInfoListener
{

	private BTSNotification myBTSNotification;
	private BTSScenarioManagerImpl myScenarioManager;
	/**
	 * The factories are tried in list order, and the first non-null message wins.
	 */
	private List<MessageFactory> myMessageFactories;
	private Logger myLogger = Logger.getLogger(getClass());
	
	public BTSMessageCreator( BTSScenarioManagerImpl btsScenarioManagerImpl,
							  BTSNotification btsNotification, 
							  List<MessageFactory> messageFactories)
	{
		myScenarioManager  = btsScenarioManagerImpl ;
		myBTSNotification = btsNotification;
		myMessageFactories = messageFactories;
	}
	
	public void destroy()
	{
		myScenarioManager = null;
		myBTSNotification = null;
	}


    private void interruptAll()
    {
    	BTSScenario btsScenario;

        // The loop works on a copy because removeScenario changes the manager's vector while the
        // loop runs.
        Vector btsScenarios = (Vector)myScenarioManager.getScenarios().clone();

        // go through the vector of scenarios one by one
        for (int i = 0; i < btsScenarios.size(); i++)
        {
            btsScenario = (BTSScenario)btsScenarios.elementAt(i);
            if(!btsScenario.isKeepAliveSet())
            {
	            synchronized(btsScenario)
	            {
	               	// A null entry is queued so that a thread waiting on this scenario wakes to an
	               	// entry that holds no response; notify must run while this thread holds the
	               	// scenario's monitor.
	               	btsScenario.addMessage(null); 
	               // notify the current scenario
	        		btsScenario.notify();
	            }
	            // Once the scenario is removed, a later reply with this number matches no scenario
	            // and is handled by the fallback branches in processReceivedContent.
	            myScenarioManager.removeScenario(btsScenario.getSeqNbr()); 
            }
 
        }
    }
    
    private void processReceivedContent(HttpContent httpContent)
    {       	
 
        BTSMessage btsMessage = null;

	    	if (httpContent.hasContent())
	    	{
	        	try
	        	{
	        		Iterator<MessageFactory> iterator = myMessageFactories.iterator();
	        		while(iterator.hasNext())
	        		{
		        		MessageFactory mf = iterator.next();
		        		btsMessage = mf.createMessage(httpContent);
		        		if(btsMessage != null)
	        			{
	        				break;
	        			}
	        		}
	        	}
	        	catch(Exception e)
	        	{
	        		// If a factory throws, processing of this content ends: the remaining
	        		// factories are not tried and the content is dropped.
	        		myLogger.error("exception in message factory: ", e);
	    			return;
	        	}
		
        		
	            if (btsMessage != null)
	            {
	                // get the scenario for received response
	                BTSScenario btsScenario = myScenarioManager.getScenario(btsMessage.getSeqNbr());
	
	                // Example: BTSScenarioManagerImpl hands out odd numbers from 65537 upward, so
	                // a reply numbered 65539 goes to its scenario if it still exists, while an
	                // unmatched 65540 is even and becomes a notification.
	                if (btsScenario != null)
	                {
	                    synchronized(btsScenario)
	                    {
	                        // add the bts message to the list that is read in the method receiveFromBTS
	                        btsScenario.addMessage(btsMessage);
	                        // notify the current scenario
	                		btsScenario.notify();
	                    }
	                }
	                else if (btsMessage.getSeqNbr()%2 == 0) // notification
	                {
	                    try
	                    {	
	                        // Exceptions from notification listeners are logged here so they do
	                        // not reach the receiver thread.
	                        myBTSNotification.sendNotification(btsMessage);
	                    }
	                    catch (Exception e)
	                    {
	                        myLogger.error("sendNotification: ", e);
	                    }
	                }
	                else
	                {
	                	myLogger.debug("Ignoring message "+btsMessage.getClass()+" due the sequence number "+
	                			btsMessage.getSeqNbr()+
	                			" which has no scenario or is not a notification.");
	                }
	            }
	        }

    }
    
    /*
     * Is called when HTTP content is received from the other side.
     * (non-Javadoc)
     * @see com.nokia.em.bts.rp.master.connection.HttpListener#httpReceived(com.nokia.em.bts.rp.master.connection.HttpContent)
     */
	public void httpReceived(HttpContent httpContent)
	{
		processReceivedContent(httpContent);
	}

	public void btsDisconnected()
	{
		myLogger.debug("btsDisconnect event received");
		interruptAll();
	}
	public void btsConnected() {
		myLogger.debug("btsConnected event received");
	}


	public boolean btsRequestUnsecureConnection() {
		
		throw new UnsupportedOperationException();
	}

	public void btsConnectionRefused(String strActiveHost) {
		// ignore
		
	}

	public void disconnectingFailed() {
		// ignore
		
	}

	public void disconnectingSucceeded() {
		// ignore
		
	}


	public void btsCertificateRejected() {
		// ignore
	}

}
