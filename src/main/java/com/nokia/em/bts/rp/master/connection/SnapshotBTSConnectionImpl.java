package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.filetransfer.TempFileStore;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.poseidon.plugin.service.Service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * BTSConnection implementation used when opening a snapshot. No messages are
 * exchanged with a BTS; the connection state is only simulated.
 */
public class SnapshotBTSConnectionImpl implements BTSConnection, Service
{
    private boolean myConnected = false;

    private int myBTSId = -1;

    private int mySessionId = -1;

    private Vector myConnectionInfoListeners = new Vector();

    private Vector myHandShakeListeners;

    private long myTimeOffset;

    private long myTimeDiff1900Century;

    /**
     * Stays true unless the snapshot file's second line says otherwise.
     */
    private boolean myTimeOffsetSet = true;

    private TimeZoneChangeListener myTimeListener;
    
    private Logger myLogger;
    
    private TimeZone myTimeZone;
    

    /**
     * constructor
     */
    public SnapshotBTSConnectionImpl()
    {

    }

    public SnapshotBTSConnectionImpl(TimeZoneChangeListener listener) 
    {
    	this();
    	myTimeListener = listener;
    }
    
    public int getBTSId()
    {
        return myBTSId;
    }
    
    /**
     * get the time from the file, set that as a timediff in master
     */
    private void initSnapshotTimeDiff()
    {
        // The path is <snapshot location>/<SNAPSHOT_TASK>/<SNAPSHOT_TASK>.txt. Its first three
        // lines are the time difference, the offset-set flag and a time zone ID.
        String activeTestFile =
                RPMaster.getSnapshotOpenLocation().getFile() +
                 RPMaster.FILE_SEPARATOR +
                 BTSConnectionImpl.SNAPSHOT_TASK +
                 RPMaster.FILE_SEPARATOR + 
                 BTSConnectionImpl.SNAPSHOT_TASK +
                 ".txt";
        BufferedReader bufferedReader = null;
        try
        {
            bufferedReader =
                    new BufferedReader(new InputStreamReader(
                            new FileInputStream(new File(activeTestFile))));
            // At end of file readLine returns null. Long.parseLong then throws
            // NumberFormatException, which leaves the time difference unchanged, and
            // Boolean.valueOf(null) gives false.
            myTimeDiff1900Century = Long.parseLong(bufferedReader.readLine());
            myTimeOffsetSet = Boolean.valueOf(bufferedReader.readLine());
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
            myTimeZone = TimeZone.getTimeZone(bufferedReader.readLine());
        }
        catch (FileNotFoundException fnfE)
        {
            // myLogger is assigned in start() just before this method runs, so the logger exists
            // here.
            myLogger.debug("Snapshot file not found, use 0.");
            myTimeDiff1900Century = 0;
        }
        catch (NumberFormatException nfE)
        {
            myLogger.error("Timediff was not number, cannot set timediff, time could be wrong.", nfE);
        }
        catch (Exception e)
        {
            myLogger.error("Unknown problem in timediff snapshot opening", e);
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException ie)
                {
                    // ignore
                }
            }
        }
    }

    /**
     * Reports the time offset state and the snapshot's time zone to the time
     * listener after a short delay.
     */
    private void setBTSTimeOffset()
    {
        CoreAssetThread worker = new CoreAssetThread()
        {
            protected Object construct()
            {
                try
                {
                    // Listeners hear about the time offset about 5 seconds after this thread
                    // starts, so it comes after the handshake and connected events.
                    Thread.sleep(5000);
                }
                catch (Exception e)
                {
                	myLogger.warn(e);
                }
                if (myTimeListener != null)
                {
                    if (myTimeOffsetSet)
                    {
                        // A snapshot needs no offset against a live BTS, so 0 is reported.
                        myTimeListener.timeOffsetResolved(0);
                    }
                    else 
                    {
                        myTimeListener.timeOffsetResolveFailed();
                    }
                    if (myTimeZone != null) 
                    {
                    	myTimeListener.timeZoneResolved(myTimeZone);
                    }

                }
                return(new Boolean(true));
            }
        };
        worker.start();
    }

    /**
     * Sends a ConnectionInfoEvent to the GUI/tools to indicate that the
     * connection to the BTS has terminated
     */
    private void sendBTSDisconnected()
    {
        Vector vecListeners;
        synchronized (this)
        {
        	// must be cloned because otherwise synnchronized only takes while getting listeners, then others can remove/add
        	vecListeners = (Vector)myConnectionInfoListeners.clone();
        }
        int size = vecListeners.size();
        // Returns early if the list was emptied before the clone.
        if (size == 0) return; // The list cleared while waiting here
        for (int i=0; i<size; ++i) {
        	ConnectionInfoListener connectionListener = (ConnectionInfoListener) vecListeners.elementAt(i);
        	connectionListener.btsDisconnected();
        }
    }

    /**
     * Sends a ConnectionInfoEvent to the GUI/tools to indicate that the
     * connection to the BTS has been established
     */
    private void sendBTSConnected()
    {
        // Every simulated connect resets the offset to 0.
        myTimeOffset = 0;
        Vector vecListeners;
        synchronized (this)
        {
        	// must be cloned because otherwise synnchronized only takes while getting listeners, then others can remove/add
        	vecListeners = (Vector)myConnectionInfoListeners.clone();
        }
        int size = vecListeners.size();
        for (int i=0; i<size; ++i) {
        	ConnectionInfoListener connectionListener = 
        		(ConnectionInfoListener) vecListeners.elementAt(i);
        	connectionListener.btsConnected();
        }
    }

    /**
     * Sends a HandShakeInformation event to the tools/GUI listeners. This event
     * informs the tools of the authorisation status and the em interface
     * version Will give out info that there is incompatibility if:
     * OM is null -> OM does not support EM that is on RP OM does not respond ->
     * OM does not support EM that is on RP OM is incompatible (either major or
     * minor version mismatch) -> tools can decide if they want to or cannot
     * continue
     * 
     * @param aHandShakeInformation
     */
    private void sendHandShakeInformation(
            HandShakeInformation aHandShakeInformation)
    {
        // Any value whose parse failed stays -1; intReason records that.
        int intOMMajorVersion = -1;
        int intEMMajorVersion = -1;
        int intOMMinorVersion = -1;
        int intEMMinorVersion = -1;
        int intReason = -1; // -1 => no problem; 1 => number format exception
        try
        {
            intOMMajorVersion = Integer.parseInt(aHandShakeInformation
                    .getInterfaceMajorVersion());
            intEMMajorVersion = Integer.parseInt(RPMaster.IF_MAJOR_VERSION);
            intOMMinorVersion = Integer.parseInt(aHandShakeInformation
                    .getInterfaceMinorVersion());
            intEMMinorVersion = Integer.parseInt(RPMaster.IF_MINOR_VERSION);
        }
        catch (NumberFormatException nfe)
        {
            intReason = HandShakeListener.NUMBER_FORMAT_ERROR;
        }
        // Check version compatibility
        for (int i = 0; i < myHandShakeListeners.size(); i++)
        {
            HandShakeListener someListener = (HandShakeListener) myHandShakeListeners
                    .elementAt(i);
            if (!aHandShakeInformation.isInterfaceKnown())
            {
                someListener.interfaceUnknown(HandShakeListener.NOT_PROVIDED_BY_OM); // the OM doesn't even know
                                                    // about our EM version
            }
            else if (intReason == HandShakeListener.NUMBER_FORMAT_ERROR)
            {
                someListener.interfaceUnknown(HandShakeListener.NUMBER_FORMAT_ERROR); // the version numbers could
                                                    // not be parsed
            }
            else if (intOMMinorVersion != intEMMinorVersion)
            {
                if (intOMMajorVersion != intEMMajorVersion)
                {
                    someListener.interfaceMajorVersionMismatch(intOMMajorVersion,
                            intEMMajorVersion);
                }
                else
                {
                    someListener.interfaceMinorVersionMismatch(intOMMinorVersion,
                            intEMMinorVersion);
                }
            }
            else if (intOMMajorVersion != intEMMajorVersion)
            {
                someListener.interfaceMajorVersionMismatch(intOMMajorVersion,
                        intEMMajorVersion);
            }
            // Get authorisation information
            someListener.authorisationRequired(aHandShakeInformation
                    .isAuthorisationRequired());
        }
    }

    /**
     * BTS notifications is not supported in Snapshot opening mode. do nothing
     */
    public void subscribeNotification(BTSNotificationListener someListener)
    {

    }

    /**
     * BTS notifications is not supported in Snapshot opening mode. do nothing
     */
    public void unsubscribeNotification(BTSNotificationListener someListener)
    {

    }

    /**
     * not used in snapshot opening mode.
     */
    public void destroy() {

    }

    /**
     * indicates if connection is still active 
     */
    public final boolean isBTSConnected()
    {
        return myConnected;
    }

    /**
     * not implemented. not used in snapshot opening mode
     */
    public String getLocalIPAddress() {
        return "127.0.0.1";
    }

    /**
     * set BTSId
     */
    public void setBTSId(int intBTSId)
    {        
        myBTSId = intBTSId;
    }

    /**
     * set session id
     */    
    public void setSessionId(int sessionId)
    {
        mySessionId = sessionId;
    }

    /**
     * get session id
     */    
    public int getSessionId()
    {
        return mySessionId;
    }

    /**
     * add handshakelistener to set
     */    
    public final void addHandShakeListener(HandShakeListener someHandShakeListener)
    {
        // myHandShakeListeners is created in start(), so this needs start() to have run first.
        if (myHandShakeListeners.contains(someHandShakeListener))
        {
            return;
        }
        // Duplicates and null are ignored, so each listener is held at most once.
        if (someHandShakeListener == null)
        {
            return;
        }
        myHandShakeListeners.addElement(someHandShakeListener);
    }

    /**
     * remove hand shake listener
     */    
    public final void removeHandShakeListener(
            HandShakeListener someHandShakeListener)
    {
        if (!myHandShakeListeners.contains(someHandShakeListener))
        {
            return;
        }
        if (someHandShakeListener == null)
        {
            return;
        }
        myHandShakeListeners.removeElement(someHandShakeListener);
    }

    /**
     * returns time offset. reset to 0 when connected
     */
    public final long getTimeOffset()
    {       
        return myTimeOffset;
    }

    /**
     * returns timediff. set in initSnapshotTimeDiff
     */
    public final long getTimeDiff1900Century()
    {     
        return myTimeDiff1900Century;
    }

    /**
     * returns whether the time offset is set
     */
    public final boolean isTimeOffsetSet()
    {
        return myTimeOffsetSet;
    }

    /**
     * ends the simulated connection.
     */    
    public void disconnect()
    {
        synchronized (this)
        {
            myConnected = false;
            // Wakes the thread in connect() that waits while myConnected is true.
            notify();
        }
    }

    /**
     * not supported in snapshot opening mode. only logs an error.
     */    
    public boolean sendToBTS(BTSMessage btsMessage)
    {
        myLogger.error("Cannot send in Snapshot opening mode " + btsMessage.getClass());
        // Always returns true; nothing is sent.
        return true;
    }

    /**
     * not implemented. cannot receive anything in snapshot opening mode.
     */    
    public BTSMessage receiveFromBTS(int intSeqNbr)
    {
        myLogger.error("Cannot receive in Snapshot opening mode.");
        // Always null; no message is ever received here.
        return null;
    }

    /**
     * not implemented. cannot receive anything in snapshot opening mode.
     */   
    public BTSMessage receiveFromBTS(int intSeqNbr, long timeout)
    {
        myLogger.error("Cannot receive in Snapshot opening mode.");
        return null;
    }

    /**
     * not used in snapshot opening mode.
     */   
    public void addMessageFactory(MessageFactory messageFactory)
    {

    }

    /**
     * not used in snapshot opening mode.
     */    
    public int createScenario()
    {
        return 0;
    }

    /**
     * not used in snapshot opening mode.
     */   
    public void createScenario(int intSeqNbr)
    {

    }

    /**
     * not used in snapshot opening mode.
     */
    public int createScenario(boolean blnKeepAlive)
    {
        return 0;
    }

    /**
     * not used in snapshot opening mode.
     */   
    public void createScenario(int intSeqNbr, boolean blnKeepAlive)
    {

    }

    /**
     * not used in snapshot opening mode.
     */   
    public void deleteScenario(int intSeqNbr)
    {

    }

    /**
     * used in closing the temp file that we gave to the snapshot saver earlier
     */
    public void deleteTempFiles(long timeout)
    {
        // A timeout of zero or less falls back to MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES.
        if (timeout < 1)
        {
            TempFileStore.getInstance().deleteTempFiles(MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES);
        }
        else
        {
            TempFileStore.getInstance().deleteTempFiles(timeout);
        }
    }

    /**
     * not used in snapshot opening mode.
     */ 
    public void setAuthEnableBlockOn()
    {

    }

    /**
     * not used in snapshot opening mode.
     */ 
    public void setAuthEnableBlockOff()
    {

    }

    /**
     * used in snapshot opening mode to simulate that connection to BTS was made.
     */ 
    public void reEstablishConnection()
    {
        // Only the connected event is re-sent; myConnected is not changed here.
        sendBTSConnected();
    }


    /**
     * simulates the connection to the snapshot and waits until disconnect is called.
     */
    public void connect(String strIPAddress, int intPort)
    {

        CoreAssetThread receiverWorker = new CoreAssetThread()
        {
            protected Object construct()
            {
                try
                {
                    final HandShakeInformation handShakeInformation = new HandShakeInformation();
                    handShakeInformation.setAuthorisationRequired(false);
                    handShakeInformation.setInterfaceMajorVersion(RPMaster.IF_MAJOR_VERSION);
                    handShakeInformation.setInterfaceMinorVersion(RPMaster.IF_MINOR_VERSION);
                    // Set before the worker starts, so listeners that query isBTSConnected during
                    // the connected event see true.
                    myConnected = true;
                    myLogger.debug("connection created.");

                    // send time offset info and info that we're connected in a worker thread so
                    // that stuff can listen and act.

                    CoreAssetThread worker = new CoreAssetThread()
                    {
                        protected Object construct()
                        {
                            // This only starts another thread with its own delay, so it does not
                            // hold up the handshake and connected events.
                            setBTSTimeOffset();
                            sendHandShakeInformation(handShakeInformation);
                            sendBTSConnected();
                            return null;
                        }
                    };
                    worker.start();
                    
                    //Wait until BTSConnectionMaster wants to end this thread
                    synchronized (SnapshotBTSConnectionImpl.this)
                    {
                        try
                        {
                            // The loop re-waits after spurious wakeups; it exits only once
                            // disconnect() has cleared myConnected.
                            while (myConnected)
                            {
                                SnapshotBTSConnectionImpl.this.wait();
                            }
                        }
                        catch (Exception ex)
                        {
                            //In catch all exceptions are eaten
                            myLogger.debug("connection wait terminated.", ex);
                        }
                    }
                    myLogger.debug("connection wait notified.");
                }
                catch (Exception e)
                {
                    // On failure the connected event is still re-sent through
                    // reEstablishConnection.
                    myConnected = false;
                    myLogger.error("connection not created", e);
                    reEstablishConnection();
                    return(new Boolean(true));
                }
                return(new Boolean(true));
            }

            protected void finished()
            {
                // Cleanup and the disconnected event happen only if the connection was ended, not
                // when the thread exits for another reason.
                if (!isBTSConnected())
                {
                	deleteTempFiles(MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES);
                	myLogger.debug("(in finished) connection terminated.");
                	myLogger.debug("(in finished) removing active snapshot savers.");
                    // this closes the snapshot savers for logtypes.
                    RPMaster.removeAllSnapshotSavers();
                    sendBTSDisconnected();
                    myConnected = false;
                } 
            }
        };
        receiverWorker.start();
    }

    /**
     * adds the listener th listen for states
     */
    public void addConnectionInfoListener(
            ConnectionInfoListener connectionInfoListener)
    {
        if (myConnectionInfoListeners.contains(connectionInfoListener))
        {
            // do nothing
        }
        else if (connectionInfoListener != null)
        {
            myConnectionInfoListeners.addElement(connectionInfoListener);
            // A new listener gets the current state right away, so it does not miss a connect that
            // already happened.
            if (isBTSConnected())
            {
                connectionInfoListener.btsConnected();
            }
            else
            {
                connectionInfoListener.btsDisconnected();
            }
        }
    }

    /**
     * removes the listener
     */
    public void removeConnectionInfoListener(
            ConnectionInfoListener connectionInfoListener)
    {
        if (connectionInfoListener == null)
        {
            // do nothing
        }
        else if (myConnectionInfoListeners.contains(connectionInfoListener))
        {
            myConnectionInfoListeners.removeElement(connectionInfoListener);
        }
    }

    /**
     * not used in snapshot opening mode.
     */    
    public void endSession()
    {

    }
    
    /**
     * eventListener for timezonechanges
     */
    public void addTimeZoneChangeListener(TimeZoneChangeListener listener)
    {
    	myTimeListener = listener;
    }
    
    /**
     * Service implementation. gets a logger instance
     */
    public void start()
    {
    	myLogger = Logger.getLogger(getClass());
        // start() replaces both listener lists, which drops any listener added earlier.
        myConnectionInfoListeners = new Vector();
        myHandShakeListeners = new Vector();
        // This must stay after the logger is assigned, because the file reading logs errors.
        initSnapshotTimeDiff();
    }

    /**
     * Service implementation. does nothing
     */
    public void stop()
    {

    }
    
    /**
     * not used in snapshot opening mode.
     */
    public FileTransferFactory getFileTransferFactory()
    {
    	return(null);
    }
    
    /**
     * not used in snapshot opening mode.
     */
    public boolean isNtpTimeExpected() 
    {
    	return true;
    }
    
    /**
     * not used in snapshot opening mode.
     */
    public boolean isSecureConnection()
    {
    	return true;
    }
    
    /**
     * not used in snapshot opening mode.
     */
    public void setWriteAccess(boolean writeAccess) {

    	// do nothing
    }
    
    /**
     * not used in snapshot opening mode.
     */
    public boolean hasWriteAccess() {
    	
        return true;
    }

    /**
     * not used in snapshot opening mode.
     */
	@Override
	public void clearPreviousResponse(int seqNbr) {
	    // do nothing
	}

	@Override
    public void interruptScenario(int seqNbr) {
        
    }

    @Override
    public BTSScenario getScenario(int seqNbr) {
        // Each call returns a new scenario, not one kept per sequence number.
        return new BTSScenario(0, false);
    }

	

}
