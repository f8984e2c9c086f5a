package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSNotificationListener;
import com.nokia.em.bts.rp.master.message.Ack;
import com.nokia.em.bts.rp.master.message.AlarmObservation;
import com.nokia.em.bts.rp.master.message.AlarmStatusReply;
import com.nokia.em.bts.rp.master.message.AlarmStatusRequest;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.message.Timeout;
import com.nokia.em.bts.rp.master.snapshot.SaverProgressListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotData;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotFileSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotLoggingData;
import com.nokia.em.bts.rp.master.tool.CoreAssetThread;
import com.nokia.em.bts.rp.master.tool.Tools;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *	The Alarm Manager provides control over alarms
 *	sent by BTS.<br>
 */

public class AlarmManagerImpl implements AlarmManager, BTSNotificationListener, SnapshotSaver
{
    private static final String ALARM_MANAGER = "Alarm Manager";
    private Vector<Alarm> vecAlarms;
    private Vector<AlarmNotifListener> vecAlarmListeners;
    private BTSConnection myBtsConnection;
    private Logger myLogger;
    /**
     * Names both the snapshot folder and the file. Saving writes Alarms.xml under Alarms, and
     * openSnapshotAlarms reads <open location>/Alarms/Alarms.xml, so the two must stay the same.
     */
    private static final String SNAPSHOT_TASK = "Alarms";
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_Alarms";
    /**
     * Handed to the progress listener when the save task starts.
     */
    private static final int SNAPSHOT_TIMEOUT = 10000;
    private static final int STATUS_REPLY_TIMEOUT = 15000;

    /**
     * Constructor for the AlarmManager.
     * <p>
     * @param btsConnection	BTSConnection to BTS.
     */
    public AlarmManagerImpl(BTSConnection btsConnection)
    {
	myLogger = Logger.getLogger(getClass());
	vecAlarmListeners = new Vector<AlarmNotifListener>(RPMaster.MEDIUM);
	vecAlarms = new Vector<Alarm>(RPMaster.MEDIUM);
	myBtsConnection = btsConnection;
	// From here on, every AlarmObservation from this connection is stored in vecAlarms and
	// forwarded to listeners.
	myBtsConnection.subscribeNotification(this);
	RPMaster.addSnapshotSaver(this);
    }

/**
     * Constructor for the AlarmManager.
     * <p>
     * @param btsConnection	BTSConnection to BTS.
     * @param type BTSMessage type
     */
    public AlarmManagerImpl(BTSConnection btsConnection, BTSMessage.Type type)
    {
	myLogger = Logger.getLogger(getClass());
	vecAlarmListeners = new Vector<AlarmNotifListener>(RPMaster.MEDIUM);
	vecAlarms = new Vector<Alarm>(RPMaster.MEDIUM);
	myBtsConnection = btsConnection;
	// Sets the instance field declared below, which hides the interface constant of the same name.
	// The interface constant stays BTS.
	myType = type;
	myBtsConnection.subscribeNotification(this);
	RPMaster.addSnapshotSaver(this);
    }
    
    /**
     * Leaves myBtsConnection null and subscribes to nothing. Both requestActiveAlarms methods then
     * throw UnsupportedOperationException.
     */
    public AlarmManagerImpl(){
    vecAlarmListeners = new Vector<AlarmNotifListener>(RPMaster.MEDIUM);
	vecAlarms = new Vector<Alarm>(RPMaster.MEDIUM);
	RPMaster.addSnapshotSaver(this);
    }

    /**
     * This per-instance type is used by every AlarmStatusRequest and by getType and setType.
     */
    private BTSMessage.Type myType = BTSMessage.Type.BTS;
    /**
     * Bounds the wait for the Ack. STATUS_REPLY_TIMEOUT then bounds the wait for the
     * AlarmStatusReply that follows it.
     */
    private static final int STATUS_REQUEST_TIMEOUT = 30000;

    /**
     * Returns only the Ack flag and does not wait for AlarmStatusReply; the alarms themselves
     * arrive as notifications. It returns false when the request is unauthorized, gets no reply,
     * or gets a reply that is not an Ack.
     */
    private Boolean doRequestActiveAlarms() {
        // send it
        int seqNbr = myBtsConnection.createScenario();
        AlarmStatusRequest alarmStatusRequest = new AlarmStatusRequest(seqNbr, myType);
        // Clear previous alarm history
        clearSessionAlarmHistory();
        myBtsConnection.sendToBTS(alarmStatusRequest);
        // Wait for a response.
        BTSMessage response = myBtsConnection.receiveFromBTS(seqNbr);
        // The scenario is deleted right after the first reply, so nothing more is awaited on this
        // sequence number.
        myBtsConnection.deleteScenario(seqNbr);
        if (response != null && response.isUnauthorized()) {
            myLogger.error("Active alarms request unauthorized.");
            return false;
        } else if (response instanceof Ack) {
            Ack ackResponse = (Ack) response;
            return ackResponse.getAck();
        } else {
            myLogger.debug("Wrong reply received from BTS. Ack expected, "
		       + (response==null?null:response.getClass()) + " received.");
            return false;
        }
    }

/**
     * Sends the alarm notifications to the observers.
     * @param alarm Alarm instance.
     * @return Have alarms been send any observer?
     */
    private boolean sendAlarmNotif(final Alarm alarm)
    {
	final Vector<AlarmNotifListener> vecAlarmLis;

	// Lock and copy the listener vector.
	synchronized(this)
	{
	    // Listeners are notified from a copy, so adding or removing a listener during the loop
	    // does not change this pass.
	    vecAlarmLis = (Vector<AlarmNotifListener>) vecAlarmListeners.clone();
	}

	// Notify all alarm listeners.
	int size = vecAlarmLis.size();

	if(size == 0)
	    return false;

	for(int i=0 ; i<size ; i++)
	{
	    final AlarmNotifListener alarmListener = vecAlarmLis.elementAt(i);
			
	    // There is no catch here. An exception thrown by a listener leaves the loop, and later
	    // listeners do not get this alarm.
	    alarmListener.alarmNotifReceived(alarm);
		
	}

	return true;
    }

    /**
     * Adds an alarm to the list of the alarms.
     * <p>
     * @param alarm
     *            Alarm to be added to the list of the alarms.
     */
    private void addAlarm(final Alarm alarm) {
        vecAlarms.addElement(alarm);
    }

    private String getData() {
	// The result is "<Alarms>" followed by each alarm's coded message and then "</Alarms>"; no
	// alarms gives "<Alarms></Alarms>". Reading back picks up only AlarmObservation elements.
	StringBuilder sb = new StringBuilder("<Alarms>");
	Vector<Alarm> alarms = (Vector<Alarm>) getAlarms().clone();
	for (int i=0; i<alarms.size(); i++) {
	    Alarm alarm = alarms.get(i);
	    sb.append(alarm.getCodedMessage());
	}
	sb.append("</Alarms>");
	return sb.toString();
    }

    private void openSnapshotAlarms() {
	String alarmFile = RPMaster.getSnapshotOpenLocation().getFile()+
	    RPMaster.FILE_SEPARATOR+SNAPSHOT_TASK+RPMaster.FILE_SEPARATOR+SNAPSHOT_TASK+".xml";
	Element root = Tools.parseElement(alarmFile);
	// If the file is missing or cannot be parsed, this is logged and no alarms are added.
	if (root == null) {
	    myLogger.error("Cannot parse alarm snapshot.");
	    return;
	}
	NodeList dataNodeList = root.getElementsByTagName("AlarmObservation");
	for (int i=0; i<dataNodeList.getLength(); i++) {
	    try {
		// Each element is replayed through btsNotificationReceived, so it is stored and passed to
		// listeners exactly like a live notification. A bad element is logged and the loop moves
		// on to the next one.
		AlarmObservation alarmObservation =
		    new AlarmObservation(0, dataNodeList.item(i));
		// send it as a notification
		btsNotificationReceived(alarmObservation);
	    } catch (Exception e) {
		myLogger.error("Cannot send alarm snapshot.", e);
	    }
	}
    }

    /**
     * Request the active alarms from the BTS asynchronously.
     * The result of request is returned to the AlarmControlListener.
     * <p>
     * @param alarmControlListener AlarmControlListener that
     *                              will receive feedback.
     */
    @Override
    public void requestActiveAlarms(final AlarmControlListener alarmControlListener) {
        if ( myBtsConnection == null ) {
            throw new UnsupportedOperationException();
        } else {
            CoreAssetThread worker = new CoreAssetThread() {
                @Override
                protected Object construct() {
		    // While a snapshot is opening, no request goes to the BTS. The listener is told the
		    // request was made, and the saved alarms are replayed instead.
		    if (RPMaster.isSnapshotOpening()) {
			alarmControlListener.activeAlarmsRequested();
			openSnapshotAlarms();
			return false;
		    }
                    // send it
                    int seqNbr = myBtsConnection.createScenario();
                    AlarmStatusRequest alarmStatusRequest =
			new AlarmStatusRequest(seqNbr, myType);
                    // Clear previous alarm history
                    clearSessionAlarmHistory();
                    myBtsConnection.sendToBTS(alarmStatusRequest);
                    BTSMessage response = myBtsConnection.receiveFromBTS(
			seqNbr, STATUS_REQUEST_TIMEOUT);
                    if ((response != null) && response.isUnauthorized()) {
                        myBtsConnection.deleteScenario(seqNbr);
                        alarmControlListener.activeAlarmsRequestFailed(BTSMessage.UNAUTHORIZED);
                        myLogger.error("Getting active alarms unauthorized.");
			return false;
                    } else if (response instanceof Ack) {
                        Ack ackResponse = (Ack) response;
                        // The exchange has two steps: first an Ack, then an AlarmStatusReply on
                        // the same sequence number.
                        if (ackResponse.getAck()) {
			    // Request accepted, notify alarm listener
			    alarmControlListener.activeAlarmsRequested();
			    // Wait for the AlarmStatusReply message
			    response = myBtsConnection.receiveFromBTS(seqNbr, STATUS_REPLY_TIMEOUT);
			    myBtsConnection.deleteScenario(seqNbr);
			    if (response instanceof AlarmStatusReply) {
				AlarmStatusReply reply = (AlarmStatusReply) response;
				alarmControlListener.alarmStatusReplyReceived(reply.getFailReason());
				return true;
			    } else if (response instanceof Timeout) {
				alarmControlListener.activeAlarmsRequestFailed(BTSMessage.TIMEOUT);
				myLogger.debug("Timeout reached for AlarmStatusReply.");
				return false;
			    } else {
				alarmControlListener.activeAlarmsRequestFailed(BTSMessage.INVALID_MESSAGE);
				myLogger.debug("Wrong reply received from BTS. "
					+"AlarmStatusReply expected, "
					+(response==null?null:response.getClass())
					    + " received.");
                            }
			    return false;
			} else {
			    alarmControlListener.activeAlarmsRequestFailed(
				ackResponse.getNackReason());
			    return false;
                        }
                    } else {
                        alarmControlListener.activeAlarmsRequestFailed(BTSMessage.INVALID_MESSAGE);
                        myLogger.debug("Wrong reply received from BTS. Ack expected, "
				       +(response==null?null:response.getClass())
				       + " received.");
                        myBtsConnection.deleteScenario(seqNbr);
			return false;
		    }
		}
	    };
	    // The request runs on the worker thread, so this method returns at once. Results reach the
	    // listener from that thread.
	    worker.start();
	}
    }

    /**
     * Request the active alarms from the BTS asynchronously.
     * The result of request is saved and can be retrieved
     * either by loading a snapshot or by
     * getAlarms().
     * <p>
     */
    @Override
    public void requestActiveAlarms() {
        if ( myBtsConnection == null ) {
            throw new UnsupportedOperationException();
        } else {
            CoreAssetThread worker = new CoreAssetThread() {
                @Override
                protected Object construct() {
		    if (RPMaster.isSnapshotOpening()) {
			openSnapshotAlarms();
			return true;
		    }
                    return doRequestActiveAlarms();
		}
	    };
	    worker.start();
	}
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.rp.master.connection.BTSNotificationListener#btsNotificationReceived(com.nokia.em.bts.rp.master.message.BTSMessage)
     */
    public void btsNotificationReceived(BTSMessage btsMessage){
	// Any other message type is ignored.
	if (btsMessage instanceof AlarmObservation) {
	    Alarm alarm = new Alarm((AlarmObservation) btsMessage);
	    addAlarm(alarm);
	    sendAlarmNotif(alarm);
        }
    }

    /**
     * Adds an alarm listener. Whenever a alarm notifiation is received
     * from the BTS, it is passed to all Alarm Listeners.
     * @param alarmListener AlarmNotifListener.
     */
    public void addAlarmListener(final AlarmNotifListener alarmListener)
    {
	// Don't add the same listener twice.
	if(vecAlarmListeners.contains(alarmListener))
	    return;

	vecAlarmListeners.addElement(alarmListener);
    }

    /**
     * Removes an alarm listener.
     * @param alarmListener AlarmNotifListener.
     */
    public void removeAlarmListener(final AlarmNotifListener alarmListener)
    {
	vecAlarmListeners.removeElement(alarmListener);
    }

	/**
	 * Get the alarms currently saved in the system.
	 * @return the alarms.
	 */
	@Override
	public Vector<Alarm> getAlarms() {
		// This is the live vector, not a copy, so callers see later additions and clears.
		return vecAlarms;
	}

	/**
	 * Returns a diagnostic report for an alarm unit.
	 * @param intUnitIndex Alarm unit index.
	 * @return Vector of Alarm instances.
	 */
	public Vector getDiagnosticReport(int intUnitIndex) {
	    return null;
	}

	/**
	 * Clears the alarm history.
	 */
	public synchronized void clearSessionAlarmHistory() {
	    // Synchronized on this, the same lock used when sendAlarmNotif copies the listeners.
	    vecAlarms.clear();
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.rp.master.snapshot.SnapshotSaver#getSavingTasks(com.nokia.em.poseidon.services.snapshot.PSnapshotConst.SNAPSHOT_LEVEL)
	 */
	public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
		List<String> l = new ArrayList<String>();
		l.add(SNAPSHOT_TASK_NAME);
		return l;
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.rp.master.snapshot.SnapshotSaver#isLocalisationRequired()
	 */
	public boolean isLocalisationRequired() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.rp.master.snapshot.SnapshotSaver#save(java.lang.String, com.nokia.em.poseidon.services.snapshot.PSnapshotConst.SNAPSHOT_LEVEL, com.nokia.em.bts.rp.master.snapshot.SaverProgressListener)
	 */
	public void save(final String url,
			 PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp) {
	    // Returns at once. Progress and completion are reported through sp from the worker thread.
	    CoreAssetThread worker = new CoreAssetThread() {
		protected Object construct() {
		    runSave(url, sp);
		    return null;
		}
	    };
	    worker.start();
	}

    private void runSave(String url, SaverProgressListener sp) {
        sp.taskStarted(SNAPSHOT_TASK_NAME, SnapshotManager.STARTED, SNAPSHOT_TIMEOUT, isLocalisationRequired());
	SnapshotFileSaver fileSaving =
	                new SnapshotFileSaver(SNAPSHOT_TASK_NAME, isLocalisationRequired());

	SnapshotLoggingData logData = new SnapshotLoggingData(myLogger, ALARM_MANAGER);

	SnapshotData data = new SnapshotData(SNAPSHOT_TASK, SNAPSHOT_TASK+".xml", getData());
	fileSaving.saveToUrl(url, sp, logData, data);
 	// Called once saveToUrl returns.
 	sp.saveCompleted(this);
    }

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.rp.master.snapshot.SnapshotSaver#cancel(com.nokia.em.bts.rp.master.snapshot.SaverProgressListener)
	 */
	public void cancel(SaverProgressListener sp) {
		// Whatever we do here, we can't avoid the file saving to take place...
		sp.saveCancelled(this);
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.rp.master.snapshot.SnapshotSaver#getSavingPriority()
	 */
	public int getSavingPriority() {
		return SnapshotManager.HIGH_PRIORITY;
	}

	public void stopProcess(int process) {

	}

    public BTSMessage.Type getType() {
        return myType;
    }

    /**
     * Affects only requests sent after this call.
     */
    public void setType(BTSMessage.Type type) {
        myType = type;
    }

}
