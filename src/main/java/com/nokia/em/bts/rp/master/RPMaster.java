package com.nokia.em.bts.rp.master;

import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.snapshot.SnapshotManager;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.time.TimeManager;
import com.nokia.em.bts.rp.master.time.TimeManagerImpl;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This is the entry point for getting the functionality of RP Master.
 * 
 */
public class RPMaster {

   // Interface versions
   public static final String IF_MAJOR_VERSION = "1";
   public static final String IF_MINOR_VERSION = "0";
   
   // Constants
   public static final int SMALL = 10; 
   
   public static final int MEDIUM = 20; 
   
   public static final int LARGE = 50; 
   
   /**
    * The -1 UNKNOWN values are sentinels for data that could not be read.
    */
   public static final int UNKNOWN_INT = -1;
   
   public static final String UNKNOWN_STRING = "Coreasset_Unknown";

   public static final String UNAUTHORIZED_STRING = "Unauthorized";
   
   public static final float UNKNOWN_FLOAT = -1.0f;
   
   public static final long UNKNOWN_LONG = -1L; 
   
   /**
    * This is platform dependent, "/" or "\".
    */
   public static final String FILE_SEPARATOR = System.getProperty("file.separator");

   /**
    * Sets the value indicating whether the file transfer protocol needs to be queried.
    *
    * @param   needs The boolean value indicating whether the query is needed or not.
    */    
   public static void setNeedsQueryFileTransferProtocol(boolean needs)
   {
      myNeedsQueryFileTransferProtocol = needs;
   }     

   /**
    * Returns the value indicating whether the file transfer protocol needs to be queried.
    *
    */    
   public static boolean getNeedsQueryFileTransferProtocol() 
   {
      return myNeedsQueryFileTransferProtocol;
   }

   /**
    * Initialize snapshot manager
    *
    * @param   manager Snapshot manager
    */    
   public static void initSnapshotManager(SnapshotManager manager)
   {
      myLogger.debug("Initting snapshotmanager.");
      mySnapshotManager = manager;
   }
   
   /**
    * Starts BTS Connection. If a snapshot is being opened, snapshot connection is opened.
    *
    * @return  BTSConnection
    */    
   public static BTSConnection startBTSConnection()
   {
      return startBTSConnection(false);
   }

   /**
    * Starts BTS Connection. If a snapshot is being opened, snapshot connection is opened.
    *
    * @return  BTSConnection
    */    
   public static BTSConnection startBTSConnection(boolean randomSeqnum)
   {
      // Start connection. Either to snapshot or to real BTS.
      if (isSnapshotOpening()){
         myLogger.debug("Starting BTS Connection in snapshot open mode.");
         // In snapshot mode a new connection is built on every call and never registered as a
         // service.
         SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
         connection.start();
         return connection;
      }
      else{
         myLogger.debug("Starting BTS connection.");
         // A connection already registered with the runtime is reused, so randomSeqnum only
         // matters when a new one is created. start() is called on every call, including on a
         // reused connection.
         BTSConnectionImpl conn = (BTSConnectionImpl)PoseidonRuntime.getRuntime().getService(BTSConnectionImpl.class);
         if (conn == null) {
            conn = new BTSConnectionImpl(randomSeqnum);
            PoseidonRuntime.getRuntime().addService(conn, "BTSConnection", false);
         }
         conn.start();
         return conn;
      }         
   }

   /**
    * Starts BTS Connection. If a snapshot is being opened, snapshot connection is opened.
    *
    * @return  BTSConnection
    */    
   public static BTSConnection startBTSConnection(TimeZoneChangeListener listener)
   {
      return startBTSConnection(listener, false);
   }

   /**
    * Starts BTS Connection. If a snapshot is being opened, snapshot connection is opened.
    *
    * @return  BTSConnection
    */    
   public static BTSConnection startBTSConnection(TimeZoneChangeListener listener, boolean randomSeqnum)
   {
      if (isSnapshotOpening()){
         myLogger.debug("Starting BTS connection in snapshot open mode with timezone listener.");
                  SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl(listener);
         connection.start();
         return connection;
      }
      else{
         myLogger.debug("Starting BTS connection with timezone listener.");
         BTSConnectionImpl conn = (BTSConnectionImpl)PoseidonRuntime.getRuntime().getService(BTSConnectionImpl.class);
         if (conn == null) {
            conn = new BTSConnectionImpl(listener, randomSeqnum);
            PoseidonRuntime.getRuntime().addService(conn, "BTSConnection", false);
         }
         // The listener is added even when an existing connection is reused.
         conn.addTimeZoneChangeListener(listener);
         conn.start();
         return conn;
      }
   }
   
   /**
    * Starts the TimeManager.
    *
    * @return  TimeManager
    */    
   public static TimeManager startTimeManager()
   {
      myLogger.debug("Starting time manager.");
      // Each call replaces the shared manager; getTimeManager returns null until this has run.
      myTimeManager = new TimeManagerImpl();
      return myTimeManager;
   }
   
   /**
    * If the common TimeManager has been initialized by RPMaster then return that. Otherwise
    * return null.
    * 
    * 
    * @return common time manager
    */
   public static TimeManager getTimeManager()
   {
      return myTimeManager;
   }

   /**
   *
   * Fetch version string from the package and return it to the user.
   *
   * @return  version string
   *
   */

   public static String getVersion()
   {
       try{
           Package pckg = RPMaster.class.getPackage();
           // This is null when the package has no implementation version, for example when not
           // loaded from a jar manifest. getPackage itself may return null, and the catch turns
           // that into UNKNOWN_STRING.
           String version = pckg.getImplementationVersion();
           if (version == null)
               return UNKNOWN_STRING;
           else
               return version;
       }
       catch (Exception ex){
           myLogger.error("Cannot get version, ", ex);
           return UNKNOWN_STRING;
       }
   }
   
   public static PortRange getFTPServerPortRange(){
       return myPortRange;
   }
   public static void setFTPServerPortRange(PortRange portRange){
       myPortRange = portRange;
   }
   
   
   /****
    * Returns the certificate service unless acceptAllCerts or certs
    * has been given as a start parameter.
    * @return certificate service, or null if either parameter is defined
    */
   public static CertificateService getPoseidonCertificateService()
   {
      if (!isAcceptingAllCertificates()) {
         return (CertificateService)PoseidonRuntime.getRuntime().getService(CertificateService.class);
      }
      else {
         return null;
      }
   }

   /**
    * Returns true if acceptAllCerts or certs has been given as a start parameter,
    * so that any certificate is accepted without a check.
    * @return true if certificates are not checked
    */
   public static boolean isAcceptingAllCertificates()
   {
      // Either parameter alone is enough, and getPoseidonCertificateService then returns null.
      return PoseidonRuntime.getRuntime().getParameters().isDefined("acceptAllCerts")
            || PoseidonRuntime.getRuntime().getParameters().isDefined("certs");
   }

   /**
    * Add new snapshot saver. If same saver existed already, it will be replaced.
    *
    * @param   saver Snapshot saver
    */    
   public static void addSnapshotSaver(SnapshotSaver saver)
   {
      if (saver != null) {
         // Savers are keyed by their task list, so a different saver with the same tasks replaces
         // the stored one.
         String key = generateKey(saver);
         if (mySnapshotManager != null)
         {
            if (key.length() > 0) {
               if (mySavers.containsKey(key)) {
                  // The old saver leaves the manager before the new one is added, so the two are
                  // never registered together.
                  mySnapshotManager.removeSnapshotSaver(mySavers.get(key));
                  mySavers.remove(key);
               }
               mySnapshotManager.addSnapshotSaver(saver);
               mySavers.put(key, saver);
               myLogger.debug("Added snapshot saver (" + key +")");
            }
            else {
               myLogger.error("Cannot add snapshot saver without tasks");
            }
         }
         else
         {
            myLogger.error("Cannot add snapshot saver (" + key +") because snapshot manager has not been set");
         }
      }
      else {
         myLogger.error("Cannot add null snapshot saver");
      }
   }

   
   /**
    * Removes a snapshot saver.
    *
    * @param   saver Snapshot saver
    */    
   public static void removeSnapshotSaver(SnapshotSaver saver)
   {
      if (saver != null) {
         String key = generateKey(saver);
         if (mySnapshotManager != null)
         {
            mySnapshotManager.removeSnapshotSaver(saver);
            // The map entry is removed by task key, not by instance.
            mySavers.remove(key);
            myLogger.debug("Removed snapshot saver (" + key +")");
         }
         else
         {
            myLogger.error("Cannot remove snapshot saver (" + key +") because snapshot manager has not been set");
         }
      }
      else {
         myLogger.error("Cannot remove null snapshot saver");
      }
   }

   /**
    * Removes all snapshot savers from the list. Therefore the changes will not be saved anymore when saving snapshots.
    *
    */
   public static void removeAllSnapshotSavers()
   {
      Collection<SnapshotSaver> snapshotSavers = mySavers.values();
      // Each removal is guarded on its own so one failure does not stop the rest. With no manager
      // set, every call fails and is only logged.
      for (SnapshotSaver saver : snapshotSavers) {
         try {
            mySnapshotManager.removeSnapshotSaver(saver);
         }
         catch (Exception ex) {
            myLogger.error("Error when deleting snapshot saver.", ex);
         }
      }
      // The map is cleared even when some removals failed.
      mySavers.clear();
   }
   
   /**
    * Returns true if a snapshot is being opened, i.e. no real BTS is connected.
    * 
    * @return true if a snapshot is being opened
    */
   public static boolean isSnapshotOpening()
   {
      // With no snapshot manager set, this is false, so connections go to a real BTS.
      if (mySnapshotManager != null){
         return mySnapshotManager.isSnapshotOpening();
      }
      else{
         return false;
      }
   }

   /**
    * Returns the location of the snapshot being opened.
    * 
    * @return snapshot open location, or null if snapshot manager has not been set
    */
   public static URL getSnapshotOpenLocation()
   {
      if (mySnapshotManager != null){
         return mySnapshotManager.getSnapshotOpenLocation();
      }
      else{
         return null;
      }
   }

   /**
    * Private constructor
    */    
   private RPMaster() {}

   /**
    * Generates key for saver based on list of tasks
    *
    * @param   saver Saver to be converted to key
    */    
   private static String generateKey(SnapshotSaver saver)
   {
      String key = "";
      try {
         // Any exception here, including a null task collection, is caught below and gives an
         // empty key.
         Collection tasks = saver.getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA);
         Iterator iterator = tasks.iterator();
         StringBuilder keyBuilder = new StringBuilder();
         while (iterator.hasNext()){
            keyBuilder.append(iterator.next().toString() + ", ");
         }
         // Strips the trailing ", ", so tasks A and B give "A, B". With no tasks the builder is
         // empty and substring(0, -2) throws; the catch then yields "", which addSnapshotSaver
         // rejects.
         key = keyBuilder.substring(0, keyBuilder.length() - 2);
      } catch (Exception ex) {
         myLogger.error("Cannot generate key.", ex);
         key = "";
      }
      return key;
   }
   
   // Whether the file transfer protocol needs to be queried
   private static boolean myNeedsQueryFileTransferProtocol = true;
   
   private static TimeManagerImpl myTimeManager;
   
   // Snapshot manager which handles saving
   private static SnapshotManager mySnapshotManager;
   
   // Hashmap of snapshot savers
   private static Map<String, SnapshotSaver> mySavers = new HashMap<>();
   
   private final static Logger myLogger = Logger.getLogger(RPMaster.class);
   
   /**
    * This stays null until setFTPServerPortRange is called.
    */
   private static PortRange myPortRange = null;
}
