/*
 * Declares the operations of a connection to a BTS: sending messages, receiving replies matched by
 * scenario sequence number, creating and deleting scenarios, managing the link and its listeners,
 * and holding the BTS and session ids, time offset and write-access state.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

public interface BTSConnection
{	
	public static final int MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES = 4000;

	public boolean sendToBTS(BTSMessage btsMessage);
	
	public void destroy();
	
	/**
	 * Replies are matched to scenarios by sequence number, because BTSMessageCreator queues each
	 * response in the scenario with the same number and notifies it.
	 */
	public BTSMessage receiveFromBTS(int intSeqNbr);
	
	public BTSMessage receiveFromBTS(int intSeqNbr, long timeout);
	  
	public void addMessageFactory(MessageFactory messageFactory);

	/**
	 * A keep-alive scenario stays in place when the BTS disconnects, because BTSMessageCreator
	 * interrupts and removes only scenarios without keep-alive.
	 */
	public int createScenario();
  	public void createScenario(int intSeqNbr);
	public int createScenario(boolean blnKeepAlive);
	public void createScenario(int intSeqNbr, boolean blnKeepAlive);
	public void deleteScenario(int intSeqNbr);
	
	/* connection management */
	public void disconnect();	
	public void deleteTempFiles(long maximumWaitingTime);	
	public void reEstablishConnection(); 
	/**
	 * Listeners registered here get the messages whose sequence number is even and matches no
	 * scenario.
	 */
	public void subscribeNotification(BTSNotificationListener sls);
	public void unsubscribeNotification(BTSNotificationListener sls);   
	public boolean isBTSConnected();
	public boolean isTimeOffsetSet();
	public boolean isNtpTimeExpected();
	public long getTimeOffset();
	public long getTimeDiff1900Century();

	public String getLocalIPAddress();


	public void interruptScenario(int intSeqNbr);
  	public BTSScenario getScenario(int intSeqNbr);
  	public void connect(String strHost, int intPort);

  	public void addConnectionInfoListener(ConnectionInfoListener cis);
  	public void addHandShakeListener(HandShakeListener hsl);
  	public void removeHandShakeListener(HandShakeListener hsl);
  	public void addTimeZoneChangeListener(TimeZoneChangeListener tmZCh);
  	public void removeConnectionInfoListener(ConnectionInfoListener cis);
  	
  	
  	public void setBTSId(int id);   
  	public int getBTSId();
  	public void setSessionId(int id);
  	public int getSessionId();
    public FileTransferFactory getFileTransferFactory();
    public boolean isSecureConnection();
    public void setWriteAccess(boolean writeAccess);
    public boolean hasWriteAccess();
	public void clearPreviousResponse(int btsScenarioSeqNbr);
}
