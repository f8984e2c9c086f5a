package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.RPMaster;

import java.util.Locale;

/**
 * Super class for all messages.
 * <dl>
 * This class is responsible for:
 * <dd>
 * <ul>
 * Defining certain protocol specific constants to be used by derived classes.
 * </ul>
 * </dd>
 * </dl>
 */
public abstract class BTSMessage
{
    /**
     * Compression method
     */
    public enum Compression
    {
        /**
         * Constant names are written in lower case via toString, so GZIP is sent as "gzip".
         */
        NONE, GZIP, BZIP;

        @Override
        public String toString()
        {
            // Locale.ROOT keeps the result the same under any default locale, which matters here
            // because GZIP and BZIP contain the letter I.
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Encoding method
     */
    public enum Encoding
    {
        BASE64;

        @Override
        public String toString()
        {
            return super.toString().toLowerCase();
        }
    }

    /**
     * True if the authorization check failed for this message. Use the method {@link #setUnauthorized(boolean)} to change
     * it.
     */
    private boolean myUnauthorized = false;

    /**
     * @return true, if the authorization of this message failed, otherwise false
     */
    public boolean isUnauthorized()
    {
        return this.myUnauthorized;
    }

    /**
     * @param unauthorized true, if the this message should be treated as unauthorized (not safe for all users). Otherwise,
     *            false.
     */
    public void setUnauthorized(boolean unauthorized)
    {
        // This only records the flag. Nothing in this class reads it when the message is built.
        this.myUnauthorized = unauthorized;
    }

    /**
     * Shared integer codes. valueOf turns them into protocol strings. Codes without a case there
     * map to RPMaster.UNKNOWN_STRING.
     */
    public static final int UNEXPECTED_CODE = -1;
    public static final int CANCEL = 1;
    public static final int SET = 2;
    public static final int TRANSIENT = 3;
    public static final int WORKING = 4;
    public static final int DEGRADED = 5;
    public static final int FAULTY = 6;
    public static final int BS = 7;
    public static final int CELL = 8;
    public static final int CHANNEL = 9;
    public static final int ALARM_DB = 10;
    public static final int CONFIG_DB = 11;
    public static final int BLOCKED = 12;
    public static final int UNBLOCKED = 13;
    public static final int LOCKED = 14;
    public static final int UNLOCKED = 15;
    public static final int A1 = 16;
    public static final int A2 = 17;
    public static final int A3 = 18;
    public static final int NOTICE = 19;
    public static final int DEFERRED = 20;
    public static final int IMMEDIATE = 21;
    public static final int COMMUNICATION_FAILURE = 22;
    public static final int QUALITY_OF_SERVICE = 23;
    public static final int PROCESSING_FAILURE = 24;
    public static final int EQUIPMENT_FAILURE = 25;
    public static final int ENVIRONMENT_FAILURE = 26;
    public static final int BUSY = 27;
    public static final int INVALID_MESSAGE = 28;
    public static final int BAD_VALUE = 29;
    public static final int EXECUTION_ERROR = 30;
    public static final int UNKNOWN_OBJECT = 31;
    public static final int NORMAL = 32;
    public static final int FAST_TUNING = 33;
    public static final int OK = 34;
    public static final int NOK = 35;
    public static final int SUCCESSFUL = 36;
    public static final int FAILED = 37;
    public static final int IDLE = 38;
    public static final int NO_TEST = 39;
    public static final int ACCESS_DENIED = 40;
    public static final int FILE_WRITE_ERROR = 41;
    public static final int INVALID_PARAMETER = 42;
    public static final int EACS_DB = 43;
    public static final int ON = 44;
    public static final int OFF = 45;
    public static final int INPUT = 46;
    public static final int OUTPUT = 47;
    public static final int ENABLED = 48;
    public static final int DISABLED = 49;
    public static final int NO_CHANGE = 50;
    public static final int RESET = 51;
    public static final int STARTING = 52;
    public static final int READY = 53;
    public static final int USER_DB = 54;
    public static final int SUBUNIT = 55;
    public static final int UNIT = 56;
    public static final int RESETTING = 57;
    public static final int TELECOM_NOT_RESPONDING = 58;
    public static final int TELECOM_REJECTING = 59;
    public static final int INVALID_STATE = 60;
    public static final int EXISTING_TEST_REFERENCED = 61;
    public static final int INTERRUPTED_BY_USER = 62;
    public static final int ACTIVE = 63;
    public static final int INACTIVE = 64;
    public static final int INVALID_DATA = 65;
    public static final int FILE_NOT_FOUND = 66;
    public static final int PARAM_UPDATE_FAILED = 67;
    public static final int TIMEOUT = 68;
    public static final int LOW = 69;
    public static final int HIGH = 70;
    public static final int REJECTED_BY_RNC = 71;
    public static final int FTP_TRANSFERRED = 72;
    public static final int DISTRIBUTED = 73;
    public static final int BURNED_TO_FLASH = 74;
    public static final int INVALID_LOGIN = 75;
    public static final int INVALID_FORMAT = 76;
    public static final int MISSING_LICENCE = 77;
    public static final int MISSING_FEATURE = 78;
    public static final int LICENCE_ALREADY_EXISTS = 79;
    public static final int INVALID_LICENCE = 80;
    public static final int FTP_ERROR = 81;
    public static final int OPERATION_FAILED = 82;
    public static final int UNKNOWN_FEATURE_CODE = 83;
    public static final int WAITING_FOR_RF_CONNECTIONS = 84;
    public static final int NO_SNAPSHOT = 85;
    public static final int OUT_OF_RANGE = 86;
    public static final int CONNECTION_LOST = 87;

    /**
     * None of these codes has a case in valueOf, so valueOf returns RPMaster.UNKNOWN_STRING for
     * them.
     */
    public static final int VALIDATION_FAILURE = 88;
    public static final int FILE_ACTIVATION_FAILURE = 89;
    public static final int RESET_SITE = 90;
    public static final int RESET_BS = 91;
    public static final int RESET_CELL = 92;
    public static final int RESET_UNIT = 93;
    public static final int RESET_NONE = 94;

    public static final int FILETYPE_RNW = 95;
    public static final int FILETYPE_COMBINED = 96;
    public static final int FILETYPE_ALL = 97;
    public static final int FILETYPE_HW_CONFIGURATION = 98;
    public static final int FILETYPE_ALARM_HISTORY = 99;
    public static final int FILETYPE_VENDOR_SPECIFIC = 100;
    public static final int ADJ = 101;
    /**
     * These four-digit codes break the sequential numbering. valueOf has no case for them, nor for
     * ADJ or MME.
     */
    public static final int LNADJ = 1011;
    public static final int LNADJG = 1012;
    public static final int LNADJW = 1013;
    public static final int MME = 102;
    public static final int LNMME = 1021;
    public static final int SETUP_FAILURE = 103;
    public static final int OLD = 104;
    public static final int RROM_NOT_RESPONDING = 105;
    public static final int RROM_REJECTING = 106;
    public static final int RFSW_NOT_RESPONDING = 107;
    public static final int RFSW_REJECTING = 108;
    public static final int FILETYPE_ANTENNA_PARAMETERS = 109;
    public static final int DISCONNECTED = 110;
    public static final int SCTP = 111;
    public static final int GTPU = 112;
    public static final int PDU_NOT_AVAILABLE = 113;
    public static final int RF_POWERCONTROL_NOT_SUPPORTEDBYPDU = 114;
    @Deprecated
    public static final int TOO_MANY_FAILED_LOGINS = 115;
    public static final int WRITE_ACCESS_RESERVED = 116;
    public static final int UNAUTHORIZED = 117;
    public static final int LOGIN_DELAY_ACTIVE = 118;
    public static final int FILETYPE_TROUBLESHOOTING_DATA = 119;
    public static final int ABORTED = 120;
    public static final int FILETYPE_RAMDISKLOG = 121;
    public static final int FILES_NOT_DELETED = 122;
    public static final int REJECTED_BY_CCS = 123;
    public static final int EXECUTING = 124;
    public static final int REJECTED = 125;
    public static final int UNABLE_TO_STORE_FILE = 126;
    public static final int UNABLE_TO_GENERATE_FILE = 127;
    public static final int UNABLE_TO_EXECUTE = 128;
    public static final int INVALID_BTS_STATE = 129;
    public static final int TEST_MODEL_START_FAIL = 130;
    public static final int FILETYPE_RFTEST = 131;
    public static final int UNKNOWN_RESULT = 132;
    public static final int LNM3 = 133;
    public static final int APMOD = 134;
    public static final int TELECOM_NOT_RELEASED = 135;
    public static final int FAILURE = 136;
    public static final int FILETYPE_AUTOCONF_REPORT = 137;
    public static final int UNKNOWN_ERROR = 138;
    public static final int UNABLE_TO_CLEANUP = 138;
    public static final int SWDL_ONGOING = 139; // If SWDL is still ongoing
    /**
     * The numbering jumps from 139 to 300 here, so values in between are unused by this class.
     */
    public static final int FTP_PORT_IN_USE = 300;
    public static final int FAILED_IN_BTS = 301;
    public static final int BTS_REJECTED = 302;
    public static final int UNKNOWN_HOST = 303;
    public static final int NO_FILES_TO_ZIP = 304;
    /**
     * NORA and FLEXI reuse the values of CANCEL and SET, so they form a separate numbering.
     * Passing them to valueOf yields "cancel" or "set".
     */
    public static final int NORA = 1;
    public static final int FLEXI = 2;

    // RF_TEST values
    // Antenna Alignment Tests
    public static final String EST = "est";
    // Tunable Test Models
    public static final String RF_LOOP = "RFLoop";
    public static final String ELEMENTARY_LOOP = "ElementaryLoop";
    public static final String CDMA_TEST = "CDMATest";
    public static final String PIMSWEEP_TEST = "PIMSweep";
    public static final String PIMDTP_TEST = "PIMDTP";
    public static final String PIM_DESENSITIZATION_TEST = "PIMDesensitization";
    public static final String RF_SCANNING_TEST = "RFScanning";
    public static final String BER_TEST = "BER";
    public static final String BERBLER_TEST = "BERBLER";
    // Cabinet Test
    public static final String CABINET_TEST = "cabinetTest";

    public static final String WIMAX_TEST_MODEL = "testModelWimax";
    public static final String WIMAX_TEST_MODEL_TEST_TYPE_TX = "tx";
    public static final String WIMAX_TEST_MODEL_TEST_TYPE_RX = "rx";
    public static final String WIMAX_TEST_MODEL_TEST_TYPE_TXRX = "txrx";
    /**
     * These also overlap CANCEL and SET (1 and 2) and belong to their own numbering.
     */
    public static final int CHANGE_MODE_SYSTEM = 1;
    public static final int CHANGE_MODE_EXTENSION = 2;

    public static final String TESTMODELLTE_DOWNLINK = "testModelLTEDownLink";
    public static final String TESTMODELLTE_UPLINK_TP = "testModelLTEUpLinkTP";
    public static final String TESTMODELLTE_UPLINK_CCM = "testModelLTEUpLinkCCM";
    public static final String AASYSLOG = "AaSyslog";
    public static final String AATRACELOG = "AaTracelog";

    /**
     * All timeouts are plain literals in the same unit, which this class does not fix.
     */
    public static final int DEFAULT_MESSAGE_TIMEOUT = 60000;
    public static final int DEFAULT_ACK_TIMEOUT = 3000;
    public static final int DEFAULT_TESTMODEL_TIMEOUT = 200000;
    public static final int DEFAULT_FILEACTIVATION_TIMEOUT = 360000;
    public static final int DEFAULT_RESET_TIMEOUT = 480000;

    /**
     * This is written out as 3 × 60000 = 180000. It does not follow DEFAULT_MESSAGE_TIMEOUT if
     * that constant changes.
     */
    public static final int TRIPLE_DEFAULT_MESSAGE_TIMEOUT = 180000;
    /**
     * 6 × 60000 = 360000, the same value as DEFAULT_FILEACTIVATION_TIMEOUT. Both are independent
     * literals.
     */
    public static final int SEXTUPLE_DEFAULT_MESSAGE_TIMEOUT = 360000;

    /**
     * Maps a code to its protocol string. Any code without a case, for example INVALID_LOGIN,
     * CONNECTION_LOST or RESET_SITE, returns RPMaster.UNKNOWN_STRING.
     */
    protected static String valueOf(int intConstant)
    {
        // This is the result for every code not listed below.
        String retValue = RPMaster.UNKNOWN_STRING;
        switch (intConstant)
        {
            case UNEXPECTED_CODE:
                retValue = "unexpectedCode";
                break;
            case CANCEL:
                retValue = "cancel";
                break;
            case SET:
                retValue = "set";
                break;
            case TRANSIENT:
                retValue = "transient";
                break;
            case WORKING:
                retValue = "working";
                break;
            case DEGRADED:
                retValue = "degraded";
                break;
            case FAULTY:
                retValue = "faulty";
                break;
            case BS:
                retValue = "bs";
                break;
            case CELL:
                retValue = "cell";
                break;
            case CHANNEL:
                retValue = "channel";
                break;
            case ALARM_DB:
                retValue = "alarmDb";
                break;
            case CONFIG_DB:
                retValue = "configDb";
                break;
            case BLOCKED:
                retValue = "blocked";
                break;
            case UNBLOCKED:
                retValue = "unblocked";
                break;
            case LOCKED:
                retValue = "locked";
                break;
            case UNLOCKED:
                retValue = "unlocked";
                break;
            case A1:
                retValue = "A1";
                break;
            case A2:
                retValue = "A2";
                break;
            case A3:
                retValue = "A3";
                break;
            case NOTICE:
                retValue = "notice";
                break;
            case DEFERRED:
                retValue = "deferred";
                break;
            case IMMEDIATE:
                retValue = "immediate";
                break;
            case COMMUNICATION_FAILURE:
                retValue = "communicationFailure";
                break;
            case QUALITY_OF_SERVICE:
                retValue = "qualityOfService";
                break;
            case PROCESSING_FAILURE:
                retValue = "processingFailure";
                break;
            case EQUIPMENT_FAILURE:
                retValue = "equipmentFailure";
                break;
            case ENVIRONMENT_FAILURE:
                retValue = "environmentFailure";
                break;
            case BUSY:
                retValue = "busy";
                break;
            case INVALID_MESSAGE:
                retValue = "invalidMessage";
                break;
            case BAD_VALUE:
                retValue = "badValue";
                break;
            case EXECUTION_ERROR:
                retValue = "executionError";
                break;
            case UNKNOWN_OBJECT:
                retValue = "unknownObject";
                break;
            case NORMAL:
                retValue = "normal";
                break;
            case FAST_TUNING:
                retValue = "fastTuning";
                break;
            case OK:
                retValue = "ok";
                break;
            case NOK:
                retValue = "nok";
                break;
            case SUCCESSFUL:
                retValue = "successful";
                break;
            case FAILED:
                retValue = "failed";
                break;
            case IDLE:
                retValue = "idle";
                break;
            case NO_TEST:
                retValue = "noTest";
                break;
            case ACCESS_DENIED:
                // Unlike the other camel-case values this one contains a space. The string is
                // returned exactly as written.
                retValue = "access denied";
                break;
            case FILE_WRITE_ERROR:
                retValue = "fileWriteError";
                break;
            case INVALID_PARAMETER:
                retValue = "invalidParameter";
                break;
            case EACS_DB:
                retValue = "eacsDb";
                break;
            case ON:
                retValue = "on";
                break;
            case OFF:
                retValue = "off";
                break;
            case INPUT:
                retValue = "input";
                break;
            case OUTPUT:
                retValue = "output";
                break;
            case ENABLED:
                retValue = "enabled";
                break;
            case DISABLED:
                retValue = "disabled";
                break;
            case NO_CHANGE:
                retValue = "noChange";
                break;
            case RESET:
                retValue = "reset";
                break;
            case STARTING:
                retValue = "starting";
                break;
            case READY:
                retValue = "ready";
                break;
            case USER_DB:
                retValue = "userDb";
                break;
            case SUBUNIT:
                retValue = "subunit";
                break;
            case UNIT:
                retValue = "unit";
                break;
            case RESETTING:
                retValue = "resetting";
                break;
            case TELECOM_NOT_RESPONDING:
                retValue = "telecomNotResponding";
                break;
            case TELECOM_REJECTING:
                retValue = "telecomRejecting";
                break;
            case INVALID_STATE:
                retValue = "invalidState";
                break;
            case EXISTING_TEST_REFERENCED:
                retValue = "existingTestReferenced";
                break;
            case INTERRUPTED_BY_USER:
                retValue = "interruptedByUser";
                break;
            case ACTIVE:
                retValue = "active";
                break;
            case INACTIVE:
                retValue = "inactive";
                break;
            case INVALID_DATA:
                retValue = "invalidData";
                break;
            case FILE_NOT_FOUND:
                retValue = "fileNotFound";
                break;
            case PARAM_UPDATE_FAILED:
                retValue = "paramUpdateFailed";
                break;
            case TIMEOUT:
                retValue = "timeout";
                break;
            case LOW:
                retValue = "low";
                break;
            case HIGH:
                retValue = "high";
                break;
            case REJECTED_BY_RNC:
                retValue = "rejectedByRNC";
                break;
            case FTP_TRANSFERRED:
                retValue = "ftpTransferred";
                break;
            case DISTRIBUTED:
                retValue = "distributed";
                break;
            case BURNED_TO_FLASH:
                retValue = "burnedToFlash";
                break;
            case MISSING_LICENCE:
                retValue = "missingLicence";
                break;
            case MISSING_FEATURE:
                retValue = "missingFeature";
                break;
            case LICENCE_ALREADY_EXISTS:
                retValue = "licenceAlreadyExists";
                break;
            case INVALID_LICENCE:
                retValue = "invalidLicence";
                break;
            case FTP_ERROR:
                retValue = "ftpError";
                break;
            case OPERATION_FAILED:
                retValue = "operationFailed";
                break;
            case UNKNOWN_FEATURE_CODE:
                retValue = "unknownFeatureCode";
                break;
            // File type codes map to file names rather than to camel-cased constant names.
            case FILETYPE_RNW:
                retValue = "rnwConfigurationPlanFile";
                break;
            case FILETYPE_COMBINED:
                retValue = "combinedSiteConfigurationPlanFile";
                break;
            case FILETYPE_ALL:
                retValue = "allConfigurationPlanFile";
                break;
            case FILETYPE_HW_CONFIGURATION:
                retValue = "hwConfigurationFile";
                break;
            case FILETYPE_ALARM_HISTORY:
                retValue = "alarmHistoryFile";
                break;
            case FILETYPE_VENDOR_SPECIFIC:
                retValue = "vendorSpecificFile";
                break;
            case FILETYPE_TROUBLESHOOTING_DATA:
                retValue = "troubleShootingData";
                break;
            case RROM_NOT_RESPONDING:
                retValue = "rromNotResponding";
                break;
            case RROM_REJECTING:
                retValue = "rromRejecting";
                break;
            case RFSW_NOT_RESPONDING:
                retValue = "rfswNotResponding";
                break;
            case RFSW_REJECTING:
                retValue = "rfswRejecting";
                break;
            case FILETYPE_ANTENNA_PARAMETERS:
                retValue = "antennaParametersFile";
                break;
            case ABORTED:
                retValue = "aborted";
                break;
            case FILETYPE_RAMDISKLOG:
                retValue = "ramdisklog";
                break;
            case FILES_NOT_DELETED:
                retValue = "filesNotDeleted";
                break;
            case REJECTED_BY_CCS:
                retValue = "rejectedByCCS";
                break;
            case EXECUTING:
                retValue = "executing";
                break;
            case REJECTED:
                retValue = "rejected";
                break;
            case FILETYPE_RFTEST:
                retValue = "rftest";
                break;
            case FILETYPE_AUTOCONF_REPORT:
                retValue = "autoConfReport";
                break;
        }
        return retValue;
    }

    // Sequence number for the message
    private int mySeqNbr;

    // BTS identification
    private int myBtsId;

    // BTS session identification. If <0 value not defined, used
    private int mySessionId = -1;

    /**
     * @see Type
     */
    protected Type myType = Type.BTS;

    /**
     * Holds the coded XML. RPMaster.UNKNOWN_STRING marks it as not yet built, and getCodedMessage
     * relies on that.
     */
    private String myMessageData;
    private String myXMLVersion;

    // Destinations
    private static final String BTS_OM = "BTS-OM";
    private static final String BTS_TRS = "BTS-TRS";
    private static final String BTS_OM_WCDMA = "BTS-OM-WCDMA";
    private static final String BTS_OM_LTE = "BTS-OM-LTE";
    private static final String BTS_OM_GSM = "BTS-OM-GSM";

    // Partner
    private static final String SEM = "SEM";

    /**
     * Type of message. It selects the destination written in the message header.
     */
    public enum Type
    {
        /**
         * Chooses the _to value of the header. BTS is the default for both constructors without a
         * type.
         */
        BTS, TRS, GSM, WCDMA, LTE
    }

    /**
     * This creates a BTSMessage with a specified sequence number. The XML version is set to the default XML declaration.
     * 
     * @param intSeqNbr sequence number
     */
    public BTSMessage(int intSeqNbr)
    {
        mySeqNbr = intSeqNbr;
        myMessageData = RPMaster.UNKNOWN_STRING;
        // construct writes this declaration directly in front of <BTSMessage> with no separator.
        myXMLVersion = "<?xml version=\"1.0\"?>";
    }

    /**
     * This creates a BTSMessage of the given Type with a specified sequence number. The XML version is set to the default
     * XML declaration.
     * 
     * @param intSeqNbr sequence number
     */
    public BTSMessage(int intSeqNbr, Type type)
    {
        // Sequence number, data placeholder and XML declaration are set up first; only the type is
        // changed afterwards.
        this(intSeqNbr);
        this.myType = type;
    }

    /**
     * This returns the XML version of the message. If no message data, the message is first constructed, then the coded
     * message is returned. If message data is set, the message is turned to coded message, then returned.
     * 
     * @return XML part of an BTSMessage
     */
    public String getCodedMessage()
    {
        // The message is built only while the data is still the placeholder. Once built, later
        // changes to sequence number, BTS id, session id or type are not reflected until
        // construct() is called again. The cached data must not be null, since equals is called on
        // it.
        if (myMessageData.equals(RPMaster.UNKNOWN_STRING))
        {
            construct();
        }
        return myMessageData;

    }

    /**
     * Sets sequence number of an BTSMessage. The value should be 0-n, where n is an arbitrary chosen value. The range to
     * be used is up to implementer to decide.
     * 
     * @param intSeqNbr sequence number
     */
    public final void setSeqNbr(int intSeqNbr)
    {
        // This does not rebuild data that is already coded.
        mySeqNbr = intSeqNbr;
    }

    /**
     * Getting sequence number message.
     * 
     * @return sequence number
     */
    public final int getSeqNbr()
    {
        return mySeqNbr;
    }

    /**
     * Setting Identification number BTS.
     * 
     * @param intBtsId identification number for BTS
     */
    public final void setBtsId(int intBtsId)
    {
        this.myBtsId = intBtsId;
    }

    /**
     * Getting Identification number BTS.
     * 
     * @return identification number for BTS
     */
    public final int getBtsId()
    {
        return myBtsId;
    }

    /**
     * Sets session identifier of related to BTS.
     * 
     * @param sessionId session identification number for BTS
     */
    public final void setSessionId(int sessionId)
    {
        // Any negative value leaves _sessionId out of the header, and the default is -1. Zero is
        // still written.
        mySessionId = sessionId;
    }

    /**
     * Getting session identification number for BTS. If this is negative value, session identification is not in use.
     * 
     * @return session identification number
     */
    public final int getSessionId()
    {
        return mySessionId;
    }

    /**
     * Getting message data.
     * 
     * @return The getMessageData returns.
     */

    /**
     * @deprecated Use getCodedMessage() instead.
     */
    @Deprecated
    public final String getMessageData()
    {
        // Returns the raw cached data without building it, so before construct this is
        // RPMaster.UNKNOWN_STRING.
        return myMessageData;
    }

    /**
     * Setting message data.
     * 
     * @param strMessageData The strMessageData to set.
     */

    /**
     * @deprecated Use setCodedMessage(String strMessage...) instead.
     */
    @Deprecated
    public final void setMessageData(String strMessageData)
    {
        // Delegates so that an override of setCodedMessage also applies here.
        setCodedMessage(strMessageData);
    }

    public void setCodedMessage(String strMessageData)
    {
        // Any value other than RPMaster.UNKNOWN_STRING is returned by getCodedMessage as is,
        // without building.
        this.myMessageData = strMessageData;
    }

    /**
     * Getting XML version of an BTSrelated to BTS.
     * 
     * @return XML version information
     */
    public final String getXMLVersion()
    {
        return this.myXMLVersion;
    }

    /**
     * Setting XML version of an BTSrelated to BTS.
     * 
     * @param strXMLVersion XML version information
     */
    public final void setXMLVersion(String strXMLVersion)
    {
        // Written verbatim in front of <BTSMessage>; no check is made that it is an XML
        // declaration.
        this.myXMLVersion = strXMLVersion;
    }

    /**
     * This returns the message type.
     * 
     * @return Message type
     */
    public final Type getType()
    {
        return this.myType;
    }

    /**
     * Constructing a message.
     */
    public final void construct()
    {
        StringBuilder sb = new StringBuilder();
        // The order is declaration, root start, header, subclass content, root end. getContent is
        // called again on every build.
        sb.append(getXMLVersion()).append("<BTSMessage>").append(createMessageHdr()).append(getContent()).append(
                "</BTSMessage>");
        // Always overwrites the cached data, so calling this again picks up changed header fields.
        setCodedMessage(sb.toString());
    }

    public void setType(Type type)
    {
        // Does not rebuild data that is already coded.
        this.myType = type;
    }

    /**
     * Creating content for message. With this derived message classes can add their message related information.
     * 
     * @return String content
     */
    protected abstract String getContent();

    /**
     * Constructing message elements for Message sub contents. This information is: <tag_name> value_data </ tag_name>
     * 
     * @param strTagName Tag name
     * @param intTagValue Tag value
     * @return String constructed XML string
     * 
     * @see #createXMLTag(String, String)
     */
    protected String createXMLTag(String strTagName, int intTagValue)
    {
        // The value is written in decimal, so tag "_x" with 42 gives <_x>42</_x>, and -1 gives
        // <_x>-1</_x>.
        return createXMLTag(strTagName, String.valueOf(intTagValue));
    }

    /**
     * Constructing message elements for Message sub contents. This information is: <tag_name> value_data </ tag_name>
     * 
     * @param strTagName Tag name
     * @param strTagValue Tag value
     * @return String constructed XML string
     */
    protected String createXMLTag(String strTagName, String strTagValue)
    {
        // A null value gives an empty element, for example <_x/>, while "" gives <_x></_x>.
        // Neither name nor value is escaped, so callers pass text that is already valid XML.
        if (strTagValue == null)
        {
            return "<" + strTagName + "/>";
        }
        return "<" + strTagName + ">" + strTagValue + "</" + strTagName + ">";
    }

    /**
     * This method creates the message header according to set type
     * 
     * @return message header string
     */
    protected String createMessageHdr()
    {
        // The type must not be null, because a switch on a null enum throws NullPointerException.
        // Type.BTS takes the default branch.
        switch (getType())
        {
            case TRS:
                return createTRSMessageHdr();
            case GSM:
                return createGSMMessageHdr();
            case WCDMA:
                return createWCDMAMessageHdr();
            case LTE:
                return createLTEMessageHdr();
            default:
                return createBTSMessageHdr();
        }
    }

    /**
     * Constructing message header element.
     * 
     * @return String XML coded header segment
     */
    protected String createBTSMessageHdr()
    {
        return createCustomMessageHdr(BTS_OM, SEM);
    }

    /**
     * Constructing TRS message header element. This is similar to a normal BTS message header but the _to and _from fields
     * are different.
     * 
     * @return String XML coded header segment
     */
    protected String createTRSMessageHdr()
    {
        return createCustomMessageHdr(BTS_TRS, SEM);
    }

    /**
     * Constructing WCDMA message header element. This is similar to a normal BTS message header but the _to and _from
     * fields are different.
     * 
     * @return String XML coded header segment
     */
    protected String createWCDMAMessageHdr()
    {
        return createCustomMessageHdr(BTS_OM_WCDMA, SEM);
    }

    /**
     * Constructing LTE message header element. This is similar to a normal BTS message header but the _to and _from fields
     * are different.
     * 
     * @return String XML coded header segment
     */
    protected String createLTEMessageHdr()
    {
        return createCustomMessageHdr(BTS_OM_LTE, SEM);
    }

    /**
     * Constructing GSM message header element. This is similar to a normal BTS message header but the _to and _from fields
     * are different.
     * 
     * @return String XML coded header segment
     */
    protected String createGSMMessageHdr()
    {
        return createCustomMessageHdr(BTS_OM_GSM, SEM);
    }

    /**
     * Constructing message header XML.
     * 
     * @param to predefined destination
     * @param from predefined source
     * @return String XML coded header segment
     */
    protected String createCustomMessageHdr(String to, String from)
    {
        // With sequence number 5, BTS id 3, type BTS and session -1 the result is
        // <BTSMessageHdr><_seqNumber>5</_seqNumber><_btsId>3</_btsId><_to>BTS-OM</_to><_from>SEM</_from></BTSMessageHdr>.
        StringBuilder sb = new StringBuilder("<BTSMessageHdr>");
        sb.append("<_seqNumber>");
        sb.append(getSeqNbr());
        sb.append("</_seqNumber>");
        sb.append("<_btsId>");
        sb.append(getBtsId());
        sb.append("</_btsId>");
        sb.append("<_to>");
        sb.append(to);
        sb.append("</_to>");
        sb.append("<_from>");
        sb.append(from);
        sb.append("</_from>");

        // The session element comes last and only when the id is zero or positive.
        if (getSessionId() >= 0)
        {
            sb.append("<_sessionId>");
            sb.append(getSessionId());
            sb.append("</_sessionId>");
        }
        sb.append("</BTSMessageHdr>");
        return sb.toString();
    }
}
