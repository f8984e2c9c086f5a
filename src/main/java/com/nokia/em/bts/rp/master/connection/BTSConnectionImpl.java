/*
 * Manages the HTTP connection to a single BTS. connect() starts a background worker that keeps
 * calling BTSURLConnection.connect until a handshake succeeds, is refused or is stopped. On
 * success it starts a BTSReceiver that feeds the message creator and the time receiver, then
 * blocks until the receiver's lock is released and reports the disconnection. Requests and
 * responses are matched through scenarios keyed by sequence number: create a scenario, sendToBTS,
 * receiveFromBTS (which waits on the scenario's monitor), then deleteScenario. start() must run
 * before the other methods, because it builds the logger, scenario manager, message creator,
 * notification hub and handshake listener list that they use.
 */
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;
import com.nokia.em.bts.rp.master.filetransfer.TempFileStore;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.message.Disconnect;
import com.nokia.em.bts.rp.master.message.FileTransferProtocolRequest;
import com.nokia.em.bts.rp.master.message.FileTransferProtocolResponse;
import com.nokia.em.bts.rp.master.message.LoginRequest;
import com.nokia.em.bts.rp.master.message.RPMessageFactory;
import com.nokia.em.bts.rp.master.message.Timeout;
import com.nokia.em.bts.rp.master.snapshot.SaverProgressListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotData;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotFileSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotLoggingData;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class is responsible for handling the connection to one BTS.
 * One BTSConnectionImpl object handles only one BTS.
 * <br>It sets up the HttpUrlConnection (connectionurl to send http messages to the BTS and
 * receiving http messages from the BTS) and retries connecting while a connection
 * cannot be established.
 *
 */

public class BTSConnectionImpl implements BTSConnection, SnapshotSaver, Service {

    /**
     * Constant representing the system's line separator.
     */
    private static final String LINE_SEPARATOR = "line.separator";


    /**
     * Stays null until start() creates it, so addHandShakeListener and sendHandShakeInformation
     * need start() to have run first.
     */
    private Vector<HandShakeListener> myHandShakeListeners;




    /**
     * Constructor
     */
    public BTSConnectionImpl() {
        // Passes false as the randomSeqnum flag, which start() later hands to
        // BTSScenarioManagerImpl.
        this(false);
    }

    /**
     * The listener is assigned after delegation, so the chained constructor's setup is already
     * done when it is stored.
     */
    public BTSConnectionImpl(TimeZoneChangeListener listener){
        this(false);
        myTimeListener=listener;
    }

    /**
     * Every constructor ends up here. The message factory list starts with an RPMessageFactory,
     * and start() passes this same list object to BTSMessageCreator.
     */
    public BTSConnectionImpl(boolean randomSeqnum) {
        myFileTransferFactory=new FileTransferFactory();
        this.myRandomSeqnum=randomSeqnum;
        messageFactories = new ArrayList<MessageFactory>();
        addMessageFactory(new RPMessageFactory());
    }
    /**
     * Same as the single-listener constructor, but with the caller's choice of randomSeqnum.
     */
    public BTSConnectionImpl(TimeZoneChangeListener listener, boolean randomSeqnum){
        this(randomSeqnum);
        myTimeListener=listener;
    }

    /**
     * {@inheritDoc}
     */
    public int getBTSId() {
        return myBTSId;
    }

    /**
     * {@inheritDoc}
     */
    public int getSessionId() {
        return mySessionId;
    }

    /**
     * Created in start(). subscribeNotification and unsubscribeNotification dereference it
     * directly.
     */
    private BTSNotification myBtsNotification = null;
    /**
     * Created in start() and reused by connect(); destroy() sets it to null, after which sendToBTS
     * reports "Not connected".
     */
    private BTSURLConnection myBtsURLConnection = null;
    private BTSScenarioManagerImpl myBtsScenarioManagerImpl = null;
    /**
     * A new receiver is created for each successful handshake in the connect worker. disconnect()
     * and destroy() act on the latest one.
     */
    private BTSReceiver myBtsReceiver = null;
    private String myServerName = null;
    private int myServerPort = 0;
    /**
     * Set true by the connect worker after a successful handshake. Set false by disconnect() and
     * sendBTSDisconnected().
     */
    private boolean myConnected = false;
    private int myBTSId = -1;
    /**
     * Starts at -1 and is reset to -1 by disconnect(). receiveFromBTS overwrites it with any
     * positive session id found in a response.
     */
    private int mySessionId = -1;


    /**
     * Handed to BTSURLConnection.connect. The notify methods clone it under this object's monitor
     * and iterate the copy, so listeners added or removed during a callback don't disturb the
     * loop.
     */
    private final Vector<ConnectionInfoListener> myConnectionInfoListeners = new Vector<ConnectionInfoListener>();

    /**
     * If a connection could not be established, the reconnection is done after this amount of time.
     */
    private static final int RECONNECTION_INTERVAL = 5000;

    /**
     * Value of 30 seconds in milliseconds given for waiting a response from BTS for synchronous
     * commands, before time out.
     */
    public static final int PROTOCOL_TIMEOUT = 30000;

    /**
     * Created in start() from the scenario manager, notification hub and factory list. It is
     * registered both as a connection info listener and as an HTTP listener on each receiver.
     */
    private BTSMessageCreator myBTSMessageCreator;
    /**
     * BTS time minus local time in milliseconds. It is set only when the BTS Date header shows a
     * year of 2005 or later.
     */
    private long myTimeOffset;
    /**
     * Local time minus BTS time in milliseconds, recorded when the BTS date is before 2005. It is
     * written only while it is still 0, so the first value sticks until the next connect attempt
     * resets it.
     */
    private long myTimeDiff1900Century;
    private boolean myTimeOffsetSet;

    private TimeZoneChangeListener myTimeListener;

    /**
* Nature of time saving task used in save().
*/
    protected static final String SNAPSHOT_TASK = "Time";

    /**
     * Used as the single task name in getSavingTasks and in every progress report from runSave.
     */
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_"+SNAPSHOT_TASK;

    /**
* Timeout of the time saving task in milliseconds.
*/
    private static final int SNAPSHOT_TIMEOUT = 10000;


    /**
* Listener for obtaining the real BTS time, so that Poseidon can figure out
* what the offset from BTS clock is.
*/
    private TimeReceiver btsOffsetlistener = new TimeReceiver();




    /**
     * Assigned only in start(). Any method that logs before then has no logger.
     */
    private Logger myLogger;
    /**
     * While true, sendToBTS holds every message except a LoginRequest. It is cleared by
     * setAuthEnableBlockOff or by the timer that setAuthEnableBlockOn registers.
     */
    private boolean myAuthEnableBlocked = false;
    private FileTransferFactory myFileTransferFactory;

    /**
* Flag for the reconnection. If true, try to reconnect forever. If false, stop.
*/
    private boolean reConnect = true;

    private boolean ntpTimeExpected = true;

    /**
     * Message factories, in insertion order. This list is passed to BTSMessageCreator in start(),
     * and destroy() clears it.
     */
    private List<MessageFactory> messageFactories;

    /**
     * A plain flag kept for callers of hasWriteAccess. Nothing in this class checks it before
     * sending.
     */
    private boolean myWriteAccess = true;

    private boolean myRandomSeqnum;


    /** Checks if the message to be sent is allowed to be sent - cannot be sent while
      waiting  authentication to be enabled after login.
      * @param message current message. Only exception is LoginRequest, which is always allowed.
      */
    private void checkAuthEnableBlock(BTSMessage message){
        // Fast path: with no block set, the message goes straight through.
        if ( ! myAuthEnableBlocked)
            return;
        //unlock
        if (message instanceof LoginRequest)
            return;
        myLogger.debug(myServerName + " Message send in hold, seq: "+message.getSeqNbr());
        // Polls once a second until another thread clears the flag. An interrupt is only logged
        // and the loop keeps waiting, so the hold ends only when the flag goes false.
        while (myAuthEnableBlocked) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                myLogger.debug(myServerName + " Sleep interrupted.");
            }
        }
        myLogger.debug(myServerName + " Message send hold released, seq: "+message.getSeqNbr());
    }

    /**
    * Determines if the given Date is at least from year 2005.
    * @param date The Date to check.
    * @return true if the Date represents a time at least from the year 2005, otherwise false.
    */
    private boolean isAfter2005(Date date) {
    // the very basic time requirement for now
        Calendar calendar = Calendar.getInstance();
        // The Calendar uses the default time zone. A Date near a year boundary is judged by the
        // local year, not by the year of the zone the BTS stated.
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) >= 2005) {
            return true;
        }
        return false;
    }

    /**
* Figures out the time offset between this PC and the BTS.
*/
    private void setBTSTimeOffset() {
        // Subtracts the current local time from the Date of the last HTTP content seen by the time
        // receiver. Example: BTS 1,000,005,000 ms and local 1,000,000,000 ms give an offset of
        // +5000, meaning the BTS is 5 s ahead. On failure the stored offset is left untouched and
        // the listener is told the resolve failed.
        boolean success = false;
        long lTimeDiff = 0;
        try {
            long sendTime = System.currentTimeMillis();
            long btsTime = btsOffsetlistener.getTime();
            lTimeDiff = btsTime - sendTime;
            success = true;
        } catch (Exception e) {
            myLogger.debug(myServerName + " Failed to set time offset", e);
        }
        if (!success) {
            if (myTimeListener!=null)
                myTimeListener.timeOffsetResolveFailed();
            return;
        }
        // The offset is stored and flagged before the listener is called, so a listener that reads
        // getTimeOffset or isTimeOffsetSet sees the new value.
        myTimeOffsetSet = true;
        myTimeOffset = lTimeDiff;
        if (myTimeListener!=null)
            myTimeListener.timeOffsetResolved(myTimeOffset);
    }



    /**
     * Call listeners when BTS is disconnected.
     */
    private void sendBTSDisconnected() {
        // Cleared before the callbacks, so listeners that query isBTSConnected get false.
        myConnected = false;

        Vector<ConnectionInfoListener> vecListeners;
        synchronized (this) {
          vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }

      myLogger.debug(myServerName + " BTSDisconnected, sending notify to " + vecListeners.size() +
          " listeners");

      int size = vecListeners.size();

      ConnectionInfoListener connectionListener;
      for (int i = 0; i < size; i++) {
          connectionListener = vecListeners.elementAt(i);
          connectionListener.btsDisconnected();
      }
  }



    /**
     * Call listeners if BTS can't be connected because of active connection.
     *
     */
    private void sendBTSConnectionRefused(String strActiveHost) {
        // Called when the handshake names another active host. Each listener receives that host
        // string.
        Vector<ConnectionInfoListener> vecListeners;
        synchronized (this) {
            vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }

        int size = vecListeners.size();

        ConnectionInfoListener connectionListener;
        for (int i = 0; i < size; i++) {
            connectionListener = vecListeners.elementAt(i);
            connectionListener.btsConnectionRefused(strActiveHost);
        }
    }

    /**
    * Call listeners if certificate is rejected.
    *
    */
   private void sendBTSCertificateRejected() {
       // Called by the connect worker when BTSURLConnection.connect throws a SecurityException.
       Vector<ConnectionInfoListener> vecListeners;
       synchronized (this) {
           vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
       }

       int size = vecListeners.size();

       ConnectionInfoListener connectionListener;
       for (int i = 0; i < size; i++) {
           connectionListener = vecListeners.elementAt(i);
           connectionListener.btsCertificateRejected();
       }
   }

   /**
    * Call listeners when BTS is connected.
    */
   private void sendBTSConnected() {
       // Called by the connect worker after the receiver is running and the handshake listeners
       // have been served.
       Vector<ConnectionInfoListener> vecListeners;
       synchronized (this) {
           vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
       }
       int size = vecListeners.size();
       ConnectionInfoListener connectionListener;
       for (int i = 0; i < size; i++) {
           connectionListener = vecListeners.elementAt(i);
           connectionListener.btsConnected();
       }
   }

    /**
     * Call listeners to send handShakeInformation.
     *
     */
    private void sendHandShakeInformation(HandShakeInformation information) {
        // -1 marks "not parsed". A NumberFormatException in any of the four parses sets intReason,
        // and the listeners are then told NUMBER_FORMAT_ERROR instead of a version mismatch.
        int intOMMajorVersion = -1;
        int intEMMajorVersion = -1;
        int intOMMinorVersion = -1;
        int intEMMinorVersion = -1;
        int intReason = -1;

        HandShakeListener someListener;

        try {
            intOMMajorVersion = Integer
                    .parseInt(information.getInterfaceMajorVersion());
            intEMMajorVersion = Integer.parseInt(RPMaster.IF_MAJOR_VERSION);
            intOMMinorVersion = Integer.parseInt(information
                    .getInterfaceMinorVersion());
            intEMMinorVersion = Integer.parseInt(RPMaster.IF_MINOR_VERSION);
        } catch (NumberFormatException nfe) {
            intReason = HandShakeListener.NUMBER_FORMAT_ERROR;
        }
        // For each listener, at most one interface callback fires, in this order: interface not
        // provided, number format error, minor differs (major mismatch if the majors also differ,
        // otherwise minor mismatch), only major differs. Example: OM 3.1 against EM 3.2 gives
        // interfaceMinorVersionMismatch(1, 2); OM 2.1 against 3.2 gives
        // interfaceMajorVersionMismatch(2, 3); equal versions give no interface callback.
        for (int i = 0; i < myHandShakeListeners.size(); i++) {
        	someListener = myHandShakeListeners.elementAt(i);
            if (!information.isInterfaceKnown()) {
                someListener.interfaceUnknown(HandShakeListener.NOT_PROVIDED_BY_OM);
            } else if (intReason == HandShakeListener.NUMBER_FORMAT_ERROR) {
                someListener.interfaceUnknown(HandShakeListener.NUMBER_FORMAT_ERROR);
            } else if (intOMMinorVersion != intEMMinorVersion) {
                if (intOMMajorVersion != intEMMajorVersion) {
                    someListener.interfaceMajorVersionMismatch(
                        intOMMajorVersion, intEMMajorVersion);
                } else {
                    someListener.interfaceMinorVersionMismatch(
                        intOMMinorVersion, intEMMinorVersion);
                }
            } else if (intOMMajorVersion != intEMMajorVersion) {
                someListener.interfaceMajorVersionMismatch(intOMMajorVersion,
                        intEMMajorVersion);
            }

            // This sits inside the listener loop. Each listener triggers its own protocol query,
            // which creates a scenario, sends the request, waits up to PROTOCOL_TIMEOUT and
            // deletes the scenario. With no listeners, no query is sent. A Timeout, null or other
            // response leaves the factory's protocol unchanged.
            if (!information.isAuthorisationRequired() && RPMaster.getNeedsQueryFileTransferProtocol()) {
        		int seqNbr = createScenario();
        		FileTransferProtocolRequest message = new FileTransferProtocolRequest(seqNbr);
        		sendToBTS(message);
        		BTSMessage response = receiveFromBTS(seqNbr, PROTOCOL_TIMEOUT);
        		deleteScenario(seqNbr);
        		if (response instanceof FileTransferProtocolResponse) {
        			myFileTransferFactory.setUsedProtocol(((FileTransferProtocolResponse)response).getUsedFileTransferProtocol());
        		}
        	}

        	// Called for every listener, whatever the version comparison above found.
        	someListener.authorisationRequired(information
                    .isAuthorisationRequired());
        }
    }


    /**
     * {@inheritDoc}
     */

    public void setBTSId(int intBTSId) {
        myBTSId = intBTSId;
    }


    /**
     * {@inheritDoc}
     */
    public void setSessionId(int sessionId) {
        mySessionId = sessionId;
    }




    /**
     * {@inheritDoc}
     */
    public final void addHandShakeListener(HandShakeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !myHandShakeListeners.contains(listener)) {
          myHandShakeListeners.addElement(listener);
        }
    }

    /**
     * No null or duplicate check: factories are simply appended to the list shared with the
     * message creator.
     */
    final public void addMessageFactory(MessageFactory factory){
        messageFactories.add(factory);
    }

    /**
     * {@inheritDoc}
     */
    public final void removeHandShakeListener(HandShakeListener listener) {
          myHandShakeListeners.removeElement(listener);
    }


    /**
     * {@inheritDoc}
     */
    public final long getTimeOffset(){
        return myTimeOffset;
    }


    /**
     * {@inheritDoc}
     */
    public final long getTimeDiff1900Century(){
        return myTimeDiff1900Century;
    }


    /**
     * {@inheritDoc}
     */
    public final boolean isTimeOffsetSet(){
        return myTimeOffsetSet;
    }


    /**
     * {@inheritDoc}
     */
    public final boolean isNtpTimeExpected(){
        return ntpTimeExpected;
    }

    /**
     * {@inheritDoc}
     */
    public boolean sendToBTS(BTSMessage btsMessage) {
        // Returns true only when sendHTTP returned without an IOException. It returns false when
        // there is no live connection or when the send fails.
        boolean blnStatus = false;

        if (myBtsURLConnection != null && myBtsURLConnection.isConnected()) {
            try {
                // The ids are set before construct(), so whatever construct() builds sees the
                // current BTS id and session id.
                btsMessage.setBtsId(getBTSId());
                btsMessage.setSessionId(getSessionId());
                btsMessage.construct();

                // The authentication hold is applied after the message is built and before it goes
                // out. A LoginRequest always passes.
                checkAuthEnableBlock(btsMessage);
                myBtsURLConnection.sendHTTP(btsMessage, true);

                blnStatus = true;
            } catch (IOException e) {
            	myLogger.error(myServerName + " sendToBTS: ", e);
            }
        } else {
            myLogger.error(myServerName + " Cannot send " + btsMessage.getClass() + ". Not connected.");
        }
        return blnStatus;
    }

    /**
     * {@inheritDoc}
     */
    public BTSMessage receiveFromBTS(int intSeqNbr) {
        // A timeout of -1 falls into the no-timeout branch below and waits until the scenario is
        // notified.
        return receiveFromBTS(intSeqNbr, -1);
    }

    /**
     * {@inheritDoc}
     */
    public BTSMessage receiveFromBTS(int intSeqNbr, long timeout) {
        // The result is null when not connected, when the scenario is missing or when an exception
        // occurs. It is a Timeout object when the timed wait runs out, and otherwise whatever the
        // scenario holds.
        BTSMessage message = null;
        BTSScenario btsScenario = null;

        if (myBtsScenarioManagerImpl != null) {
            btsScenario = myBtsScenarioManagerImpl.getScenario(intSeqNbr);
            if (btsScenario != null) {
                try {
                    synchronized (btsScenario) {
                        message = null;
                        // A response that arrived before this call is returned without waiting.
                        if (btsScenario.hasMessage()) {
                            message = btsScenario.getMessage();
                        } else {
                            if (timeout > 0) {
                                long startvalue = System.currentTimeMillis();
                                btsScenario.wait(timeout);
                                long endvalue = System.currentTimeMillis();
                                // The wait counts as timed out once elapsed time plus a 50 ms
                                // margin exceeds the timeout. Example: timeout 30000 with a
                                // wake-up after 29960 ms gives 30010 > 30000, so a Timeout is
                                // returned; a wake-up after 29900 ms gives 29950, and the
                                // scenario's message is read.
                                if ((endvalue - startvalue + 50) > timeout) {
                                    return new Timeout();
                                }
                                message = btsScenario.getMessage();
                            } else {
                                // Blocks until some thread notifies the scenario, for example the
                                // message creator delivering a response or interruptScenario
                                // queuing a null.
                                btsScenario.wait();
                                message = btsScenario.getMessage();
                            }
                        }
                        // A positive session id in a response becomes the session id that
                        // sendToBTS stamps on later messages.
                        if (message != null && message.getSessionId() > 0) {
                            setSessionId(message.getSessionId());
                        }
                    }
                } catch (Exception e) {
                	myLogger.error(myServerName + " Error in receiving ", e);
                	return null;
                }
            } else {
            	myLogger.error(myServerName + " Cannot receive, scenario with sequence number " +
                    intSeqNbr + " not found.");
            }
        } else {
        	myLogger.error(myServerName + " Cannot receive, not connected");
        }
        return message;
    }


    /**
     * {@inheritDoc}
     */
    public int createScenario() {
        // These overloads all delegate to the scenario manager created in start(). The plain forms
        // pass keepAlive false, so interruptScenario can cancel those scenarios.
        return myBtsScenarioManagerImpl.createScenario(false);
    }

    /**
     * {@inheritDoc}
     */
    public void createScenario(int intSeqNbr) {
        myBtsScenarioManagerImpl.createScenario(intSeqNbr, false);
    }

    /**
     * {@inheritDoc}
     */
    public int createScenario(boolean blnKeepAlive) {
        return myBtsScenarioManagerImpl.createScenario(blnKeepAlive);
    }

    /**
     * {@inheritDoc}
     */
    public void createScenario(int intSeqNbr,boolean blnKeepAlive) {
        myBtsScenarioManagerImpl.createScenario(intSeqNbr, blnKeepAlive);
    }

    /**
	 * {@inheritDoc}
     */
    public void deleteScenario(int intSeqNbr) {
        // Pair this with each createScenario once the response has been read, so the manager drops
        // the entry.
        myBtsScenarioManagerImpl.removeScenario(intSeqNbr);
    }


    /**
     * {@inheritDoc}
     */
    public void disconnect() {
        // Cleared first so that the connect worker's loop does not start another attempt after
        // this disconnect.
        reConnect = false;

        if (myConnected) {
            // sendToBTS checks the URL connection rather than myConnected, so clearing the flag
            // here does not stop the Disconnect message below from being sent.
            myConnected = false;
            int intSeqNumber = createScenario();
            Disconnect disconnect = new Disconnect(intSeqNumber);
            sendToBTS(disconnect);

            // Wakes any thread waiting on the time receiver's monitor.
            synchronized (btsOffsetlistener) {
                btsOffsetlistener.notify();
            }
        } else {
            myLogger.debug("Not connected.");
        }
        // The session id is reset even when no connection was up.
        setSessionId(-1);
        if (myBtsReceiver != null) {
            myBtsReceiver.terminate();
        }
    }

    public void deleteTempFiles(long maximumWaitingTime){
        // A waiting time below 1 is replaced by the default MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES.
        if(maximumWaitingTime<1){
            TempFileStore.getInstance().deleteTempFiles(MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES);
        }else{
            TempFileStore.getInstance().deleteTempFiles(maximumWaitingTime);
        }
    }

    /**
     * Method for setting the flag to block authenticated services.
     */
    public void setAuthEnableBlockOn(){
        myLogger.debug(myServerName +" Setting block on.");
        // A second call while the block is on is ignored and does not start another timer.
        if (myAuthEnableBlocked){
            myLogger.debug(myServerName +" Was already on, cannot set.");
            return;
        }

        myAuthEnableBlocked = true;
        // Registers a timer action, set at 15000 ms, that clears the flag even if
        // setAuthEnableBlockOff is never called.
        TimerService.getInstance().startTimer(new ActionListener() {
           public void actionPerformed(ActionEvent ev) {
               myLogger.debug(myServerName +" Making sure that block is off.");
               myAuthEnableBlocked = false;
           }
       }, 15000, 1);
    }

    /**
     * Released the lock set by setAuthEnableBlockOn
     */
    public void setAuthEnableBlockOff(){
        myLogger.debug(myServerName +" Setting block off.");
        // Clearing the flag lets any sender polling in checkAuthEnableBlock continue within about
        // a second.
        myAuthEnableBlocked = false;
    }

    /**
     * {@inheritDoc}
     */
    public void reEstablishConnection() {
        // Allowed only after an earlier connect() has stored the server name and port, and only
        // while reConnect is false (the worker loop has ended or disconnect() was called).
        // Otherwise it throws IllegalStateException.
        if (myServerName != null && myServerPort != 0 && !reConnect) {
            connect(myServerName, myServerPort);
        } else {
        	myLogger.error("Called reestablish() before connect(), or called reconnect when connection is already on");
            throw new IllegalStateException("Called reestablish() before connect(), or called reconnect when connection is already on");
        }
    }


    /**
     * {@inheritDoc}
     */
    public void subscribeNotification(BTSNotificationListener btsNotificationListener) {
        myBtsNotification.addBTSNotificationListener(btsNotificationListener);
    }

    /**
     * {@inheritDoc}
     */
    public void unsubscribeNotification(BTSNotificationListener btsNotificationListener) {
        myBtsNotification.removeBTSNotificationListener(btsNotificationListener);
    }


    /**
     * {@inheritDoc}
     */
    public final boolean isBTSConnected() {
        return myConnected;
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalIPAddress(){
        // Returns null when there is no connection or it has no HTTP implementation.
        if(myBtsURLConnection != null){
            if(myBtsURLConnection.getHttpImpl() != null){
                return myBtsURLConnection.getHttpImpl().getLocalIPAddress();
            }
        }
        return null;
    }

    /**
     * Interrupts the scenario unless its keep alive flag is set.
     * A null response is sent to the receiving thread and the scenario is deleted.
     *
     * @param seqNbr Sequence number of the scenario to be interrupted.
     *
     */
    public void interruptScenario(int seqNbr){
        // For a scenario without keep-alive, a null is queued and the waiter is notified, so a
        // thread blocked in receiveFromBTS wakes and takes the null. The scenario is then removed.
        // Keep-alive scenarios are left running.
        BTSScenario btsScenario = myBtsScenarioManagerImpl.getScenario(seqNbr);

        if(btsScenario!= null){

            if(!btsScenario.isKeepAliveSet()){

                synchronized(btsScenario) {
                    btsScenario.addMessage(null);
                    btsScenario.notify();
                }
                myBtsScenarioManagerImpl.removeScenario(btsScenario.getSeqNbr());
            } else {
                myLogger.debug(myServerName + " Unable to interrupt, scenario with sequence number " +
                    seqNbr + " Keepalive flag is on.");
            }
        } else {
            myLogger.debug(myServerName + " Unable to interrupt, scenario with sequence number " +
                seqNbr + " does not exist.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public BTSScenario getScenario (int seqNbr){
        return myBtsScenarioManagerImpl.getScenario(seqNbr);
    }

    /**
     * {@inheritDoc}
     */
    public void connect(final String strIPAddress, final int intPort) {
        myLogger.debug(myServerName + " connecting to BTS");
        // Returns early only once a handshake has succeeded. myConnected is still false while
        // attempts are in progress.
        if (myConnected) {
            myLogger.error("Trying to connect while connection already exist.");
            return;
        }

        // Reuses the connection built in start(). A new one is created only after destroy() has
        // nulled it.
        if (myBtsURLConnection == null) {
            myBtsURLConnection = new BTSURLConnection(this);
        }
        myServerPort = intPort;
        myServerName = strIPAddress;

        // Set before the worker starts so that its loop runs at least once.
        reConnect = true;

        CoreAssetThread receiverWorker = new CoreAssetThread() {
            protected Object construct() {

                // Each attempt resets all time state, so the offset and the pre-2005 difference
                // are measured again for every connection.
                while (reConnect) {
                    myLogger.info(myServerName + "trying to connect/reconnect...");
                    myTimeOffsetSet = false;
                    myTimeOffset = 0;
                    myTimeDiff1900Century = 0;
                    try {
                        HandShakeInformation handShakeInformation = myBtsURLConnection.connect(
                            strIPAddress, intPort, myConnectionInfoListeners);
                        // Another host holds the BTS. Listeners are told which host, and the loop
                        // stops retrying.
                        if (handShakeInformation.getActiveHost() != null) {
                                sendBTSConnectionRefused(handShakeInformation.getActiveHost());
                                myLogger.error(myServerName + " connection refused, active connection from " +
                            handShakeInformation.getActiveHost() + " found.");
                                reConnect = false;
                        } else {
                            if (handShakeInformation.isConnected()) {
                                myLogger.info(myServerName + "connected, start to receive messages from BTS...");
                                myConnected = true;
                                    // The listeners are added before start() so that no response
                                    // is missed. The receiver must be running before
                                    // sendHandShakeInformation, because the file transfer protocol
                                    // query there waits in receiveFromBTS for a response that the
                                    // receiver delivers.
                                    myBtsReceiver = new BTSReceiver(myBtsURLConnection);
                                    myBtsReceiver.addHttpListener(myBTSMessageCreator );
                                    myBtsReceiver.addHttpListener(btsOffsetlistener);
                                    myBtsReceiver.start();
                                sendHandShakeInformation(handShakeInformation);

                                    sendBTSConnected();

                                    Object lock = myBtsReceiver.getLock();

                                    // The running check is done under the lock, so a receiver that
                                    // has already stopped does not leave this thread waiting for a
                                    // notify that will never come.
                                    synchronized (lock) {
                                        if(myBtsReceiver.isReceiverRunning()) {
                                            myLogger.debug("use object lock wait connection lost");
                                            lock.wait();
                                            myLogger.debug("object lock connection lost" );
                                        }
                                    }
                                // After a lost connection the loop ends instead of reconnecting.
                                // reEstablishConnection() is needed to connect again.
                                reConnect = false;

                                    sendBTSDisconnected();
                            } else {
                                // The handshake gave neither an active host nor a connection. The
                                // worker waits RECONNECTION_INTERVAL (5 s) and tries again while
                                // reConnect is still true.
                                myLogger.debug("Handshake information is invalid.");
                                if (reConnect) {
                                    synchronized (this) {
                                        try {
                                            sleep(RECONNECTION_INTERVAL);
                                        } catch (InterruptedException ie) {
                                            myLogger.error(myServerName + " Exeption while waiting reconnect", ie);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException ie) {
                        myLogger.error("InterruptedException when myBtsURLConnection.wait(), should never happen", ie);
                    }
                        catch (SecurityException se){
                                    myLogger.error("oops... SecurityException when connecting" , se);
                                    sendBTSCertificateRejected();
                                    reConnect = false;
                                }
                    catch (IOException e) {
                        myLogger.error(myServerName + " Exception in connect, can't connect, reconnecting", e);
                        if (reConnect) {
                            synchronized (this) {
                                try {
                                    sleep(RECONNECTION_INTERVAL);
                                } catch (InterruptedException ie) {
                                    myLogger.error(myServerName + " Exeption while waiting reconnect", ie);
                                }
                            }
                        }
                        }
                }
                // Runs once the loop ends by refusal, certificate rejection, lost connection or
                // disconnect(), and uses the default waiting time.
                deleteTempFiles(MAXIMUM_WAITING_FOR_DELETE_TEMP_FILES);
                myLogger.debug(myServerName + " (in finished) connection terminated.");
                return this;
            }
        };
        receiverWorker.start();
    }


    /**
     * {@inheritDoc}
     */
    public void addConnectionInfoListener(ConnectionInfoListener listener) {
        // Null and duplicate listeners are ignored. A new listener is immediately told the current
        // state, so it never has to query isBTSConnected first.
        if (listener != null && !myConnectionInfoListeners.contains(listener)) {
          myConnectionInfoListeners.addElement(listener);
          if (isBTSConnected()) {
            listener.btsConnected();
          } else {
            listener.btsDisconnected();
          }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeConnectionInfoListener(ConnectionInfoListener listener) {
        myConnectionInfoListeners.removeElement(listener);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
        // Returns the same single task for every snapshot level.
        List<String> l = new ArrayList<String>();
        l.add(SNAPSHOT_TASK_NAME);
        return l;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLocalisationRequired() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void save(String url, PSnapshotConst.SNAPSHOT_LEVEL level, SaverProgressListener sp) {
        // The save runs on a CoreAssetThread, so save() returns at once and the outcome arrives
        // through the progress listener.
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                runSave(url, sp);
                return null;
            }
        };
        worker.start();
    }

    private void runSave(String url, SaverProgressListener sp) {
        // Order of reports: taskStarted with the 10 s timeout, then the file is saved to the URL,
        // then saveCompleted.
        sp.taskStarted(SNAPSHOT_TASK_NAME, SnapshotManager.STARTED, SNAPSHOT_TIMEOUT,
                   isLocalisationRequired());

        SnapshotFileSaver fileSaving = new SnapshotFileSaver(SNAPSHOT_TASK_NAME,
                                             isLocalisationRequired());

        SnapshotLoggingData logData = new SnapshotLoggingData(myLogger, myServerName + " Timediff");
        SnapshotData data = new SnapshotData(SNAPSHOT_TASK, SNAPSHOT_TASK + ".txt",
                                             getSaveData());

        fileSaving.saveToUrl(url, sp, logData, data);
        sp.saveCompleted(this);
    }

    private String getSaveData() {
        // Three lines joined by the platform line separator: the pre-2005 difference, whether the
        // offset was set, and the BTS calendar's time zone ID. Example: "0", "true", "GMT".
        String newLine = System.getProperty(LINE_SEPARATOR);
        String data = Long.toString(myTimeDiff1900Century) + newLine +
                      String.valueOf(myTimeOffsetSet) + newLine +
                      RPMaster.getTimeManager().getBTSCalendar().getTimeZone().getID();
        return data;
    }

    /**
     * {@inheritDoc}
     */
    public void cancel(SaverProgressListener sp) {
        // Nothing runs here to stop; cancelling only reports back to the listener.
        sp.saveCancelled(this);
    }


    /**
     * {@inheritDoc}
     */
    public int getSavingPriority() {
        return SnapshotManager.HIGH_PRIORITY;
    }


    /**
     * {@inheritDoc}
     */
    public void stopProcess(int process) {
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // Undoes what start() and connect() registered. It dereferences myBTSMessageCreator, so it
        // needs start() to have run. After the URL connection is nulled, sendToBTS reports "Not
        // connected".
        removeConnectionInfoListener(myBTSMessageCreator);

        if (myBtsReceiver != null) {
            myBtsReceiver.removeHttpListener(myBTSMessageCreator);
            myBtsReceiver.removeHttpListener(btsOffsetlistener);
        }

        RPMaster.removeSnapshotSaver(this);
        messageFactories.clear();
        myBTSMessageCreator.destroy();
        myBtsURLConnection = null;
        myTimeListener=null;
    }

    /**
     * Initialises the connection, scenario manager and message creator.
     */
    public void start() {
        // Creates every collaborator used by the other methods. Calling it again replaces them,
        // including the scenario manager and any scenarios it held.
        BTSURLConnection connection = new BTSURLConnection(this);

        myLogger=Logger.getLogger(getClass());
        myBtsNotification = new BTSNotification();
        myBtsURLConnection = connection;
        myBtsScenarioManagerImpl = new BTSScenarioManagerImpl(myRandomSeqnum);
        myBTSMessageCreator = new BTSMessageCreator(myBtsScenarioManagerImpl,myBtsNotification,messageFactories);
        // Because myConnected is false here, the message creator receives an immediate
        // btsDisconnected callback.
        addConnectionInfoListener(myBTSMessageCreator);
        myTimeOffsetSet = false;
        myTimeOffset = 0;

        myHandShakeListeners= new Vector<HandShakeListener>();
        // Registers this object for snapshots; destroy() removes it.
        RPMaster.addSnapshotSaver(this);
    }

    public void addTimeZoneChangeListener(TimeZoneChangeListener listener) {
        // Replaces any listener given to a constructor; only one listener is kept.
        myTimeListener = listener;
    }

    public void stop() {}

    /**
     * Returns the file transfer factory.
     */
    public FileTransferFactory getFileTransferFactory() {
        return myFileTransferFactory;
    }



    /**
    * Listener for the time offset
    */
   private class TimeReceiver implements HttpListener{

       /**
       * This is the one that we care about, we don't have to
       * know the actual date:
       */
       private long time = 0;

       public void httpReceived(HttpContent content) {
           // The Date of each HTTP content is stored for setBTSTimeOffset. The latest Date header
           // string is then parsed with the RFC 1123 pattern in the UK locale. An unparsable
           // header makes parse return null, and the exception raised when isAfter2005 uses it is
           // caught and logged below.
           time = content.getDate();

           try{
               String strDate= myBtsURLConnection.getLatestDate();

               if(strDate != null){
                   SimpleDateFormat formatter =
                       new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK);
                   Date dateBtsTime = formatter.parse(strDate, new ParsePosition(0));

                   // A plausible date (2005 or later) triggers offset resolution. An earlier date
                   // records the local-minus-BTS difference instead, once per connection attempt.
                   if(isAfter2005(dateBtsTime)){
                       setBTSTimeOffset();
                       ntpTimeExpected=true;
                   }else if (myTimeDiff1900Century == 0) {
                       // Positive when the BTS clock is behind. Example: local 1,200,000,000,000
                       // ms against a BTS date of 1,000,000,000 ms gives 1,199,000,000,000.
                       myTimeDiff1900Century = System.currentTimeMillis() - dateBtsTime.getTime();
                   }
               }
           }catch(Exception e){
               myLogger.error(myServerName +  " checking time:" , e);
           }
       }

       public long getTime(){
           return time;
       }
   }

   /**
    * Drains every queued message so that the next receiveFromBTS on a reused scenario waits for a
    * fresh response instead of returning a stale one. Missing scenarios are ignored.
    */
   public void clearPreviousResponse(int seqNbr) {
     BTSScenario btsScenario = myBtsScenarioManagerImpl.getScenario(seqNbr);
     if(btsScenario!= null){
       synchronized(btsScenario) {
         while (btsScenario.hasMessage()) {
           btsScenario.getMessage();
         }
       }
     }

   }

   public boolean isSecureConnection() {
       // Reports false when no URL connection exists, for example after destroy().
       return myBtsURLConnection != null ? myBtsURLConnection.isSecureConnection() : false;
   }

   public void setWriteAccess(boolean writeAccess) {
       this.myWriteAccess = writeAccess;
   }

   public boolean hasWriteAccess() {
       return myWriteAccess;
   }

}
