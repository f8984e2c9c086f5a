/*
 * Builds an alarm record from a BTS alarm XML element, or from values already decoded elsewhere,
 * and exposes its fields through getters. The XML constructor first fills every field with -1,
 * RPMaster.UNKNOWN_STRING or an empty container. It then walks the element's children and hands
 * the ObjectInformation, UnitInformation, AlarmInformation and TransportInformation sections to
 * one private parser each. Those parsers write straight into the shared instance fields, and the
 * AlarmInformation parser also calls the attribute and additional-info parsers. Text values are
 * matched against the string constants below and turned into int codes such as SET, A1 or BS.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.alarm.AlarmAdditionalInformation;
import com.nokia.em.bts.rp.master.alarm.AlarmCellularInformation;
import com.nokia.em.bts.rp.master.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Container for alarm observations from the BTS.
 */
public class AlarmObservation extends BTSInboundMessage {

    /**
     * Alarm number from _alarmNumber; stays -1 when the XML gives none.
     */
    private int myAlarmNumber;

    /**
     * Parsed only from an _alarmDetailNbr nested inside AlarmText; it stays -1 when that element
     * is absent.
     */
    private int myAlarmDetailNbr;

    /**
     * Holds CANCEL, SET or TRANSIENT, or -1 when _alarmActivity is absent or has another value. It
     * also decides which timestamp replaces the observation time once AlarmInformation has been
     * read.
     */
    private int myAlarmActivity;

    /**
     * Set from either _unitNumber or _unitIndex, whichever comes later inside UnitInformation.
     */
    private int myUnitIndex;

    private int mySubUnitNumber;

    /**
     * One entry per ObjectInformation child that yielded at least one cellular value. The XML
     * constructor starts this list empty and only appends, so repeated ObjectInformation sections
     * accumulate entries.
     */
    private List<AlarmCellularInformation> myCellularInformation;

    /**
     * Physical position parsed from _rack, _slot and _shelf; each stays -1 when its element is
     * missing or empty.
     */
    private int myRack;

    private int mySlot;

    private int myShelf;

    /**
     * Holds one of the EQUIPMENT_FAILURE through ENVIRONMENT_FAILURE codes, or -1.
     */
    private int myEventType;

    /**
     * Holds A1, A2, A3 or NOTICE, or -1 when _severity is missing or unrecognised.
     */
    private int mySeverity;

    /**
     * Taken from an _alarmDetail either directly under AlarmInformation or inside AlarmText;
     * whichever is read last wins.
     */
    private String myAlarmDetail;

    /**
     * Only the XML constructor creates this object; the value constructor leaves it null, so
     * getAdditionalInfo returns null for records built that way.
     */
    private AlarmAdditionalInformation myAdditionalInfo;

    private String myTypeOfPlugInUnit;

    /**
     * Starts as the _observationTime text and may then be replaced by the set or cancel timestamp
     * once AlarmInformation is fully read.
     */
    private String myObservationTime;

    /**
     * Plain child elements of AlarmAttributes, keyed by tag name; a repeated tag keeps the last
     * value.
     */
    private Map<String, String> myAlarmAttributes;

    /**
     * Name and value pairs from attribute elements; the XML constructor uses a LinkedHashMap, so
     * iteration follows document order.
     */
    private Map<String, String> myAlarmAdditionalAttributes;

    /**
     * This and the next four fields come from TransportInformation. The numeric ones default to -1
     * and the text ones to RPMaster.UNKNOWN_STRING.
     */
    private int myProbableCause;

    private String myObject;

    private int myReportedNumber;

    private String myArgumentInfo;

    private int myNotificationId;

    private Logger myLogger = Logger.getLogger(this.getClass());

    /**
     * Parsed from _id inside UnitInformation.
     */
    private int myUnitInformationId;

    /**
     * Element names are matched ignoring case for the four top-level sections, ObjectInformation,
     * TransportInformation, the attribute tag and additional-info children. Inside
     * UnitInformation, AlarmInformation and AlarmText they must match with exact case.
     */
    private static final String OBJECT_INFORMATION_NODENAME = "ObjectInformation";

    private static final String CELLULAR_OBJECT_TYPE_NODENAME = "_cellularObjectType";

    /**
     * Object type spellings; several map to one code in getCellularObjectType, for example bs,
     * LNBTS and BTSSCW all become BS.
     */
    private static final String CELLULAR_OBJECT_TYPE_BS_NODEVALUE = "bs";

    private static final String CELLULAR_OBJECT_TYPE_LNBTS_NODEVALUE = "LNBTS";

    private static final String CELLULAR_OBJECT_TYPE_BTSSCW_NODEVALUE = "BTSSCW";

    private static final String CELLULAR_OBJECT_TYPE_APMOD_NODEVALUE = "APMOD";

    private static final String CELLULAR_OBJECT_TYPE_CELL_NODEVALUE = "cell";

    private static final String CELLULAR_OBJECT_TYPE_LNCEL_NODEVALUE = "LNCEL";

    private static final String CELLULAR_OBJECT_TYPE_LCELW_NODEVALUE = "LCELW";

    private static final String CELLULAR_OBJECT_TYPE_CHANNEL_NODEVALUE = "channel";

    private static final String CELLULAR_OBJECT_TYPE_ADJ_NODEVALUE = "adj";

    private static final String CELLULAR_OBJECT_TYPE_LNADJ_NODEVALUE = "LNADJ";

    private static final String CELLULAR_OBJECT_TYPE_LNADJG_NODEVALUE = "LNADJG";

    private static final String CELLULAR_OBJECT_TYPE_LNADJW_NODEVALUE = "LNADJW";

    private static final String CELLULAR_OBJECT_TYPE_MME_NODEVALUE = "mme";

    private static final String CELLULAR_OBJECT_TYPE_LNMME_NODEVALUE = "LNMME";

    private static final String CELLULAR_OBJECT_TYPE_SCTP_NODEVALUE = "sctp";

    private static final String CELLULAR_OBJECT_TYPE_GTPU_NODEVALUE = "gtpu";

    private static final String CELLULAR_OBJECT_TYPE_LNM3_NODEVALUE = "LNM3";

    private static final String ALARM_ADDITIONAL_INFO_SHARED_NODENAME = "shared";

    private static final String ALARM_ADDITIONAL_INFO_SOURCE_IP_ADDR_NODENAME = "sourceIPAddr";

    private static final String ALARM_ADDITIONAL_INFO_DEST_IP_ADDR_NODENAME = "destinationIPAddr";

    private static final String ALARM_ADDITIONAL_INFO_FEATURE_CODE_NODENAME = "featureCode";

    private static final String ALARM_ADDITIONAL_INFO_ADDITIONL_DEST_IP_ADDR_NODENAME = "supplDestinationIPAddr";

    private static final String ALARM_ADDITIONAL_INFO_DESTINATION_PORT_NUM_NODENAME = "destinationPortNum";

    private static final String ALARM_ADDITIONAL_INFO_ADDITIONL_FAULT_REASON_NODENAME = "additionalFaultReason";

    private static final String ALARM_ADDITIONAL_INFO_SUPPLY_INFO_NODENAME = "supplAlarmInfo";

    private static final String CELLULAR_OBJECT_INDEX_NODENAME = "_cellularObjectIndex";

    private static final String UNIT_INFORMATION_NODENAME = "UnitInformation";

    private static final String ALARM_INFORMATION_NODENAME = "AlarmInformation";

    private static final String TRANSPORT_INFORMATION_NODENAME = "TransportInformation";

    private static final String PROBABLE_CAUSE_NODENAME = "_probableCause";

    private static final String OBJECT_NODENAME = "_object";

    private static final String REPORTED_NUMBER_NODENAME = "_reportedNumber";

    private static final String ARGUMENT_INFO_NODENAME = "_argumentInfo";

    private static final String NOTIFICATION_ID_NODENAME = "_notificationId";

    private static final String RACK_NODENAME = "_rack";

    private static final String SHELF_NODENAME = "_shelf";

    private static final String SLOT_NODENAME = "_slot";

    private static final String TYPE_OF_PLUGIN_UNIT_NODENAME = "_typeOfPlugInUnit";

    private static final String UNIT_NUMBER_NODENAME = "_unitNumber";

    private static final String UNIT_INDEX_NODENAME = "_unitIndex";

    private static final String SUB_UNIT_NUMBER_NODENAME = "_subUnitNumber";

    private static final String ALARM_NUMBER_NODENAME = "_alarmNumber";

    private static final String ALARM_ACTIVITY_NODENAME = "_alarmActivity";

    /**
     * Activity, severity and event-type values are compared with exact case after trimming, so
     * text such as Set or A1 matches nothing and leaves the field at its previous value.
     */
    private static final String ALARM_ACTIVITY_CANCEL_NODEVALUE = "cancel";

    private static final String ALARM_ACTIVITY_SET_NODEVALUE = "set";

    private static final String ALARM_ACTIVITY_TRANSIENT_NODEVALUE = "transient";

    private static final String SEVERITY_NODENAME = "_severity";

    private static final String SEVERITY_A1_NODEVALUE = "a1";

    private static final String SEVERITY_A2_NODEVALUE = "a2";

    private static final String SEVERITY_A3_NODEVALUE = "a3";

    private static final String SEVERITY_NOTICE_NODEVALUE = "notice";

    private static final String ALARM_TEXT_NODENAME = "AlarmText";

    private static final String ALARM_DETAIL_NODENAME = "_alarmDetail";

    private static final String ALARM_DETAIL_NUMBER_NODENAME = "_alarmDetailNbr";

    private static final String ALARM_ADDITION_FAULT_ID = "additionalFaultID";

    private static final String ALARM_ADDITIONAL_INFO_NODENAME = "_alarmAdditionalInfo";

    private static final String EVENT_TYPE_NODENAME = "_eventType";

    private static final String EVENT_TYPE_EQUIPMENT_FAILURE_NODEVALUE = "equipmentFailure";

    private static final String EVENT_TYPE_COMMUNICATION_FAILURE_NODEVALUE = "communicationFailure";

    private static final String EVENT_TYPE_QUALITY_OF_SERVICE_NODEVALUE = "qualityOfService";

    private static final String EVENT_TYPE_PROCESSING_FAILURE_NODEVALUE = "processingFailure";

    private static final String EVENT_TYPE_ENVIRONMENT_FAILURE_NODEVALUE = "environmentFailure";

    private static final String TIMESTAMP_SET_NODENAME = "_timeStampSet";

    private static final String TIMESTAMP_CANCEL_NODENAME = "_timeStampCancel";

    private static final String OBSERVATION_TIME_NODENAME = "_observationTime";

    private static final String ALARM_ATTRIBUTES = "AlarmAttributes";

    private static final String ID_NODENAME = "_id";

    private static final String CELLULAR_OBJECT_LCRID_NODENAME = "_lcrId";

    /**
     * AlarmAttributes children named attribute, in any case, are read from their name and value
     * XML attributes instead of their text.
     */
    private static final String ADDITIONAL_ATTRIBUTE = "attribute";

    private static final String ADDITIONAL_ATTR_NAME = "name";

    private static final String ADDITIONAL_ATTR_VALUE = "value";

    /**
     * Stores each argument directly, with no parsing, so the maps and list passed in stay shared
     * with the caller. myAdditionalInfo stays null and setCodedMessage is not called on this path.
     */
    public AlarmObservation(final int intSeqNbr, final int intAlarmNumber, final int intAlarmDetailNbr,
            final int intAlarmActivity, final int intUnitIndex, final int intSubUnitNumber, final int intRack,
            final int intSlot, final int intShelf, final int intEventType, final int intSeverity,
            final String strAlarmDetail, final String strTypeOfPlugInUnit, final String strObservationTime,
            final Map alarmAttributes, final Map alarmAdditionalAttributes, final int probableCause,
            final String object, final int reportedNumber, final String argumentInfo, final int notificationId,
            final List<AlarmCellularInformation> cellularInformation, final int unitInformationId) {

        super(intSeqNbr);

        this.myAlarmNumber = intAlarmNumber;
        this.myAlarmDetailNbr = intAlarmDetailNbr;
        this.myAlarmActivity = intAlarmActivity;
        this.myUnitIndex = intUnitIndex;
        this.mySubUnitNumber = intSubUnitNumber;
        this.myRack = intRack;
        this.mySlot = intSlot;
        this.myShelf = intShelf;
        this.myEventType = intEventType;
        this.mySeverity = intSeverity;
        this.myAlarmDetail = strAlarmDetail;
        this.myTypeOfPlugInUnit = strTypeOfPlugInUnit;
        this.myObservationTime = strObservationTime;
        myAlarmAttributes = alarmAttributes;
        myAlarmAdditionalAttributes = alarmAdditionalAttributes;
        myProbableCause = probableCause;
        myObject = object;
        myReportedNumber = reportedNumber;
        myArgumentInfo = argumentInfo;
        myNotificationId = notificationId;
        myCellularInformation = cellularInformation;
        myUnitInformationId = unitInformationId;

    }

    /**
     * Parses the given alarm element. A NumberFormatException from the unit, alarm or transport
     * parsers escapes this constructor, while unreadable object-information values are only
     * logged.
     */
    public AlarmObservation(final int intSeqNbr, final Node xmlNode) throws Exception {

        super(intSeqNbr);
        // Stores the XML text of the whole element as the coded message before field parsing
        // begins.
        setCodedMessage(Tools.xmlToString(xmlNode));

        // Defaults must be set before the loop because the helper parsers only overwrite fields
        // whose elements they find. The values -1 and RPMaster.UNKNOWN_STRING mark data absent
        // from the XML.
        this.myAlarmActivity = -1;
        this.myAlarmDetailNbr = -1;
        this.myAlarmNumber = -1;
        this.myEventType = -1;
        this.myRack = -1;
        this.mySeverity = -1;
        this.myShelf = -1;
        this.mySlot = -1;
        this.myUnitIndex = -1;
        this.mySubUnitNumber = -1;
        this.myAlarmDetail = RPMaster.UNKNOWN_STRING;
        // Created here so parseAdditionalInfos can fill it; it stays empty when no
        // _alarmAdditionalInfo appears.
        this.myAdditionalInfo = new AlarmAdditionalInformation();
        this.myObservationTime = RPMaster.UNKNOWN_STRING;
        myAlarmAttributes = new HashMap<String, String>();
        myAlarmAdditionalAttributes = new LinkedHashMap<String, String>();
        this.myTypeOfPlugInUnit = RPMaster.UNKNOWN_STRING;
        myProbableCause = -1;
        myObject = RPMaster.UNKNOWN_STRING;
        myReportedNumber = -1;
        myArgumentInfo = RPMaster.UNKNOWN_STRING;
        myNotificationId = -1;
        myCellularInformation = new ArrayList<AlarmCellularInformation>();
        myUnitInformationId = -1;

        final NodeList nodeList = xmlNode.getChildNodes();

        // Children are dispatched by name. Empty elements and whitespace text nodes are skipped by
        // the hasChildNodes check, and unknown names are ignored. A repeated section runs its
        // parser again, overwriting scalar fields but appending further cellular entries.
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);

            if (!node.hasChildNodes()) {
                continue;
            }

            if (node.getNodeName().equalsIgnoreCase(OBJECT_INFORMATION_NODENAME)) {
                getObjectInformation(node.getChildNodes());
            }
            else if (node.getNodeName().equalsIgnoreCase(UNIT_INFORMATION_NODENAME)) {
                getUnitInformation(node.getChildNodes());
            }
            else if (node.getNodeName().equalsIgnoreCase(ALARM_INFORMATION_NODENAME)) {
                getAlarmInformation(node.getChildNodes());
            }
            else if (node.getNodeName().equalsIgnoreCase(TRANSPORT_INFORMATION_NODENAME)) {
                getTransportInformation(node.getChildNodes());
            }
        }
    }

    /**
     * @return the cellularInformation
     */
    public final List<AlarmCellularInformation> getCellularInformation() {
        return this.myCellularInformation;
    }

    /**
     * @return the probableCause
     */
    public final int getProbableCause() {
        return this.myProbableCause;
    }

    /**
     * @return the object
     */
    public final String getObject() {
        return this.myObject;
    }

    /**
     * @return the reportedNumber
     */
    public final int getReportedNumber() {
        return this.myReportedNumber;
    }

    /**
     * @return the argumentInfo
     */
    public final String getArgumentInfo() {
        return this.myArgumentInfo;
    }

    /**
     * @return the notificationId
     */
    public final int getNotificationId() {
        return this.myNotificationId;
    }

    /**
     * Get the level of severeness in a alarm, as parsed from the levels a1, a2, a3 and notice.
     * 
     * @return the severity code
     */
    public final int getSeverity() {
        return this.mySeverity;
    }

    /**
     * Get the number of the alarm.
     * 
     * @return the alarm number
     */
    public final int getAlarmNumber() {
        return this.myAlarmNumber;
    }

    /**
     * Get the code of the activity which an alarm provides.
     * 
     * @return the activity code
     */
    public final int getAlarmActivity() {
        return this.myAlarmActivity;
    }

    /**
     * Get the alarm detail.
     * 
     * @return the alarm detail
     */
    public final String getAlarmDetail() {
        return this.myAlarmDetail;
    }

    /**
     * Get the Additional information in an alarm
     * 
     * @return the additional information
     */
    public final AlarmAdditionalInformation getAdditionalInfo() {
        return this.myAdditionalInfo;
    }

    /**
     * Get the alarm detail number.
     * 
     * @return the alarm detail number
     */
    public final int getAlarmDetailNbr() {
        return this.myAlarmDetailNbr;
    }

    /**
     * Get the type of the event in an alarm.
     * 
     * @return the event type code
     */
    public final int getEventType() {
        return this.myEventType;
    }

    /**
     * Get the index of the unit to which an alarm belongs to.
     * 
     * @return the unit index
     */
    public final int getUnitIndex() {
        return this.myUnitIndex;
    }

    /**
     * Get the sub unit number to which an alarm belongs to.
     * 
     * @return the sub unit number
     */
    public final int getSubUnitNumber() {
        return this.mySubUnitNumber;
    }

    /**
     * Get the observation time of an alarm.
     * 
     * @return the observation time, or an empty string if none is set
     */
    public final String getObservationTime() {
        // A null value, possible when the value constructor received null, is returned as an empty
        // string.
        if (this.myObservationTime != null) {
            return this.myObservationTime;
        }
        return "";
    }

    /**
     * @param name is the name of the AlarmAttribute
     * @return the alarmAttributes
     */
    public final String getAlarmAttribute(final String name) {
        // Returns null for a name that was not present; keys are the tag names exactly as they
        // appeared in the XML.
        return myAlarmAttributes.get(name);
    }

    /**
     * @return the alarmAttributes
     */
    public final Map getAlarmAttributes() {
        // Returns the field itself rather than a copy, so callers see and share the same map.
        return myAlarmAttributes;
    }

    /**
     * @param name is the name of the AlarmAttribute
     * @return the alarmAddittionalAttributes
     */
    public final String getAlarmAdditionalAttribute(final String name) {
        // Looks up a pair stored from an attribute element by its name XML attribute; returns null
        // if there is none.
        return myAlarmAdditionalAttributes.get(name);
    }

    /**
     * @return the alarmAdditionalAttributes
     */
    public final Map getAlarmAdditionalAttributes() {
        return myAlarmAdditionalAttributes;
    }

    /**
     * Get the type of the unit to which an alarm belongs to.
     * 
     * @return the type of the plug-in unit
     */
    public final String getTypeOfPlugInUnit() {
        return this.myTypeOfPlugInUnit;
    }

    /**
     * Get the rack to which an alarm belongs to.
     * 
     * @return the rack
     */
    public final int getRackOfUnit() {
        return this.myRack;
    }

    /**
     * Get the shelf to which an alarm belongs to.
     * 
     * @return the shelf
     */
    public final int getShelfOfUnit() {
        return this.myShelf;
    }

    /**
     * Get the slot to which an alarm belongs to.
     * 
     * @return the slot
     */
    public final int getSlotOfUnit() {
        return this.mySlot;
    }

    /**
     * Get the detail id of the affected unit.
     * 
     * @return the unit information id
     */
    public final int getUnitInformationId() {
        return this.myUnitInformationId;
    }

    /**
     * Builds one AlarmCellularInformation per child of ObjectInformation from its
     * _cellularObjectType, _cellularObjectIndex and _lcrId elements. Each value starts at -1, and
     * a failure to read one is logged and leaves it at -1, so one bad field does not drop the
     * others. For example, a child with only _cellularObjectIndex 3 adds an entry with type -1,
     * index 3 and lcrId -1.
     */
    private void getObjectInformation(final NodeList objectList) {

        for (int i = 0; i < objectList.getLength(); i++) {

            final Node node = objectList.item(i);
            final NodeList childNodes = node.getChildNodes();

            // Reset for each child so values never carry over from one object to the next.
            // Whitespace text nodes have no children, so all three values stay -1 and nothing is
            // added.
            int cellularObjectTypeValue = -1;
            int cellularObjectIndexValue = -1;
            int cellularObjectLcrIdValue = -1;

            for (int j = 0; j < childNodes.getLength(); j++) {

                final Node cellularInfo = childNodes.item(j);

                if (cellularInfo.getNodeName().equalsIgnoreCase(CELLULAR_OBJECT_TYPE_NODENAME)) {
                    try {
                        cellularObjectTypeValue = getCellularObjectType(cellularInfo);
                    }
                    catch (final Exception e) {
                        myLogger.error("cannot set object type.", e);
                    }
                }
                else if (cellularInfo.getNodeName().equalsIgnoreCase(CELLULAR_OBJECT_INDEX_NODENAME)) {
                    try {
                        // Index and lcrId must be integers after trimming; any other text is
                        // logged and the value is left at -1.
                        cellularObjectIndexValue = Integer.parseInt(cellularInfo.getFirstChild().getNodeValue().trim());
                    }
                    catch (final Exception e) {
                        myLogger.error("cannot set object index.", e);
                    }

                }
                else if (cellularInfo.getNodeName().equalsIgnoreCase(CELLULAR_OBJECT_LCRID_NODENAME)) {
                    try {
                        cellularObjectLcrIdValue = Integer
                        .parseInt(cellularInfo.getFirstChild().getNodeValue().trim());
                    }
                    catch (final Exception e) {
                        myLogger.error("cannot se object lcrId.", e);
                    }
                }

            }

            // Constructor argument order is type, then index, then lcrId.
            if ((cellularObjectIndexValue != -1) || (cellularObjectTypeValue != -1) || (cellularObjectLcrIdValue != -1)) {
                myCellularInformation.add(new AlarmCellularInformation(cellularObjectTypeValue,
                        cellularObjectIndexValue, cellularObjectLcrIdValue));
            }
        }
    }

    /**
     * Maps the trimmed text of the type element, ignoring case, to a cellular object code; cell,
     * LNCEL and LCELW all yield CELL, and any unlisted name returns -1. An element with no text
     * child throws here, and the caller catches and logs that.
     */
    private int getCellularObjectType(final Node cellularInfo) {
        int value = -1;

        final String s = cellularInfo.getFirstChild().getNodeValue().trim();

        if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_BS_NODEVALUE) ||
                s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNBTS_NODEVALUE) ||
                s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_BTSSCW_NODEVALUE)) {
            value = BS;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_APMOD_NODEVALUE)) {
            value = APMOD;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_CELL_NODEVALUE) ||
                s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNCEL_NODEVALUE) ||
                s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LCELW_NODEVALUE)) {
            value = CELL;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_CHANNEL_NODEVALUE)) {
            value = CHANNEL;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_ADJ_NODEVALUE)) {
            value = ADJ;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNADJ_NODEVALUE)) {
            value = LNADJ;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNADJG_NODEVALUE)) {
            value = LNADJG;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNADJW_NODEVALUE)) {
            value = LNADJW;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_MME_NODEVALUE)) {
            value = MME;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNMME_NODEVALUE)) {
            value = LNMME;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_SCTP_NODEVALUE)) {
            value = SCTP;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_GTPU_NODEVALUE)) {
            value = GTPU;
        }
        else if (s.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNM3_NODEVALUE)) {
            value = LNM3;
        }

        return value;
    }

    /**
     * Reads the TransportInformation children by name, ignoring case. _probableCause,
     * _reportedNumber and _notificationId must be integers after trimming, or a
     * NumberFormatException leaves the constructor. _object and _argumentInfo are kept as trimmed
     * text. Unknown or empty children are skipped, and a repeated name overwrites the earlier
     * value.
     */
    private void getTransportInformation(final NodeList transportInformation) {

        for (int i = 0; i < transportInformation.getLength(); i++) {
            final Node node = transportInformation.item(i);
            if (!node.hasChildNodes()) {
                continue;
            }

            if (node.getNodeName().equalsIgnoreCase(PROBABLE_CAUSE_NODENAME)) {
                myProbableCause = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equalsIgnoreCase(OBJECT_NODENAME)) {
                myObject = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equalsIgnoreCase(REPORTED_NUMBER_NODENAME)) {
                myReportedNumber = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equalsIgnoreCase(ARGUMENT_INFO_NODENAME)) {
                myArgumentInfo = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equalsIgnoreCase(NOTIFICATION_ID_NODENAME)) {
                myNotificationId = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
        }
    }

    /**
     * This method retrieves information about the unit under alarm
     * 
     * @param unitInfoNodeList is the xml unit information node child
     */
    private void getUnitInformation(final NodeList unitInfoNodeList) {

        // Names must match exactly. Rack, shelf, slot, unit index, sub-unit and _id are parsed as
        // ints and throw NumberFormatException on any other text, while _typeOfPlugInUnit keeps
        // its trimmed text. Empty elements leave the defaults in place.
        for (int i = 0; i < unitInfoNodeList.getLength(); i++) {
            final Node node = unitInfoNodeList.item(i);
            if (!node.hasChildNodes()) {
                continue;
            }

            if (node.getNodeName().equals(RACK_NODENAME)) {
                myRack = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(SHELF_NODENAME)) {
                myShelf = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(SLOT_NODENAME)) {
                mySlot = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(TYPE_OF_PLUGIN_UNIT_NODENAME)) {
                myTypeOfPlugInUnit = node.getFirstChild().getNodeValue().trim();
            }
            // both _unitNumber and _unitIndex carry the unit index
            else if (node.getNodeName().equals(UNIT_NUMBER_NODENAME)) {
                myUnitIndex = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(UNIT_INDEX_NODENAME)) {
                myUnitIndex = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(SUB_UNIT_NUMBER_NODENAME)) {
                mySubUnitNumber = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(ID_NODENAME)) {
                myUnitInformationId = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
        }
    }

    /**
     * This method retrieves information about the alarm
     * 
     * @param alarmInfoNodeList is the xml alarm information node child
     */
    private void getAlarmInformation(final NodeList alarmInfoNodeList) {

        // Timestamps are gathered during the loop and applied only after it, so the result does
        // not depend on whether _alarmActivity comes before or after them.
        String strTimeStampSet = "";
        String strTimeStampCancel = "";
        for (int i = 0; i < alarmInfoNodeList.getLength(); i++) {
            final Node node = alarmInfoNodeList.item(i);
            if (!node.hasChildNodes()) {
                continue;
            }

            if (node.getNodeName().equals(ALARM_NUMBER_NODENAME)) {
                myAlarmNumber = Integer.parseInt(node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals(ALARM_ACTIVITY_NODENAME)) {
                // An unlisted activity value leaves myAlarmActivity unchanged: -1, or whatever an
                // earlier _alarmActivity set.
                if (node.getFirstChild().getNodeValue().trim().equals(ALARM_ACTIVITY_CANCEL_NODEVALUE)) {
                    myAlarmActivity = CANCEL;
                }
                else if (node.getFirstChild().getNodeValue().trim()
                        .equals(ALARM_ACTIVITY_SET_NODEVALUE)) {
                    myAlarmActivity = SET;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(
                        ALARM_ACTIVITY_TRANSIENT_NODEVALUE)) {
                    myAlarmActivity = TRANSIENT;
                }
            }
            else if (node.getNodeName().equals(SEVERITY_NODENAME)) {
                // Same rule as for activity: unmatched text keeps the previous severity.
                if (node.getFirstChild().getNodeValue().trim().equals(SEVERITY_A1_NODEVALUE)) {
                    mySeverity = A1;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(SEVERITY_A2_NODEVALUE)) {
                    mySeverity = A2;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(SEVERITY_A3_NODEVALUE)) {
                    mySeverity = A3;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(SEVERITY_NOTICE_NODEVALUE)) {
                    mySeverity = NOTICE;
                }
            }
            // Alarm detail nested in an AlarmText node
            else if (node.getNodeName().equals(ALARM_TEXT_NODENAME)) {

                // Only _alarmDetail, _alarmDetailNbr and _alarmAdditionalInfo are read inside
                // AlarmText; other children and empty ones are skipped.
                final NodeList alarmTextNodeList = node.getChildNodes();

                for (int k = 0; k < alarmTextNodeList.getLength(); k++) {
                    final Node alarmTextNode = alarmTextNodeList.item(k);
                    if (!alarmTextNode.hasChildNodes()) {
                        continue;
                    }

                    if (alarmTextNode.getNodeName().equals(ALARM_DETAIL_NODENAME)) {
                        myAlarmDetail = alarmTextNode.getFirstChild().getNodeValue().trim();
                    }
                    else if (alarmTextNode.getNodeName().equals(ALARM_DETAIL_NUMBER_NODENAME)) {
                        myAlarmDetailNbr = Integer.parseInt(alarmTextNode.getFirstChild()
                                .getNodeValue().trim());
                    }
                    else if (alarmTextNode.getNodeName().equals(ALARM_ADDITIONAL_INFO_NODENAME)) {
                        parseAdditionalInfos(alarmTextNode);
                    }
                }
            }
            // Alarm detail directly under the alarm information node
            else if (node.getNodeName().equals(ALARM_DETAIL_NODENAME)) {
                myAlarmDetail = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals(EVENT_TYPE_NODENAME)) {
                // Unmatched event-type text keeps the previous value.
                if (node.getFirstChild().getNodeValue().trim().equals(
                        EVENT_TYPE_EQUIPMENT_FAILURE_NODEVALUE)) {
                    myEventType = EQUIPMENT_FAILURE;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(
                        EVENT_TYPE_COMMUNICATION_FAILURE_NODEVALUE)) {
                    myEventType = COMMUNICATION_FAILURE;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(
                        EVENT_TYPE_QUALITY_OF_SERVICE_NODEVALUE)) {
                    myEventType = QUALITY_OF_SERVICE;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(
                        EVENT_TYPE_PROCESSING_FAILURE_NODEVALUE)) {
                    myEventType = PROCESSING_FAILURE;
                }
                else if (node.getFirstChild().getNodeValue().trim().equals(
                        EVENT_TYPE_ENVIRONMENT_FAILURE_NODEVALUE)) {
                    myEventType = ENVIRONMENT_FAILURE;
                }
            }
            else if (node.getNodeName().equals(TIMESTAMP_SET_NODENAME)) {
                // Kept local; only the check after the loop decides whether it reaches
                // myObservationTime.
                strTimeStampSet = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals(TIMESTAMP_CANCEL_NODENAME)) {
                strTimeStampCancel = node.getFirstChild().getNodeValue().trim();
            }
            else if (node.getNodeName().equals(OBSERVATION_TIME_NODENAME)) {
                // May be replaced after the loop by the set or cancel timestamp.
                myObservationTime = node.getFirstChild().getNodeValue().trim();
            }
            // Alarm attributes
            else if (node.getNodeName().equals(ALARM_ATTRIBUTES)) {
                createAlarmAttributes(node.getChildNodes());
            }
        } // Ends for loop "for (int i = 0; i < alarmInfoNodeList.getLength(); i++)"
        // Chooses the observation time by activity. A cancel uses _timeStampCancel, and a set or
        // transient alarm uses _timeStampSet, but only when that timestamp is non-empty; otherwise
        // _observationTime or the default stays. For example, activity cancel with
        // _timeStampCancel T1 and _observationTime T2 gives T1, while an unrecognised activity
        // gives T2.
        if ((myAlarmActivity == CANCEL) && !"".equals(strTimeStampCancel)) {
            // Get the time stamp of CANCEL alarm
            myObservationTime = strTimeStampCancel;
        }
        else if (((myAlarmActivity == SET) || (myAlarmActivity == TRANSIENT)) && !"".equals(strTimeStampSet)) {
            // Get the time stamp of SET and Transient alarm
            myObservationTime = strTimeStampSet;
        }
    }

    /**
     * Splits AlarmAttributes children between two maps. Non-element nodes such as whitespace text
     * or comments are skipped. An element named attribute goes to the additional map through its
     * name and value XML attributes. Any other element goes to the plain map under its tag name,
     * with its trimmed text or an empty string when it has no children. A duplicate key keeps the
     * last value seen.
     */
    private void createAlarmAttributes(final NodeList alarmAttributes) {

        for (int i = 0; i < alarmAttributes.getLength(); i++) {

            final Node node = alarmAttributes.item(i);
            final String attributeName = node.getNodeName();

            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (!attributeName.equalsIgnoreCase(ADDITIONAL_ATTRIBUTE)) {
                String attributeValue = "";
                if (node.hasChildNodes()) {
                    attributeValue = node.getFirstChild().getNodeValue().trim();
                }
                myAlarmAttributes.put(attributeName, attributeValue);
            }
            else {
                final Node nameNode = node.getAttributes().getNamedItem(ADDITIONAL_ATTR_NAME);
                final Node valueNode = node.getAttributes().getNamedItem(ADDITIONAL_ATTR_VALUE);

                // An attribute element missing either XML attribute is dropped rather than stored
                // with a null part.
                if ((nameNode != null) && (valueNode != null)) {
                    final String name = nameNode.getNodeValue().trim();
                    final String value = valueNode.getNodeValue().trim();
                    myAlarmAdditionalAttributes.put(name, value);
                }
            }
        }
    }

    /**
     * Handles two shapes of _alarmAdditionalInfo: plain text, stored whole as the info value, or a
     * set of named child elements, each routed to its own setter.
     */
    private void parseAdditionalInfos(final Node infoNodes) {
        final Node firstChild = infoNodes.getFirstChild();
        // Non-blank leading text wins and ends parsing, so any child elements are ignored; text '
        // link down ' becomes the info value 'link down'. A whitespace-only first text node fails
        // the length check and falls through to the child loop.
        if ((firstChild != null) && (Node.TEXT_NODE == firstChild.getNodeType())
                && (firstChild.getNodeValue().trim().length() > 0)) {
            this.myAdditionalInfo.setInfoValue(firstChild.getNodeValue().trim());
            return;
        }
        final NodeList infoChildren = infoNodes.getChildNodes();
        for (int i = 0; i < infoChildren.getLength(); i++) {
            final Node info = infoChildren.item(i);
            // Empty children and text nodes give an empty value. Text nodes then match none of the
            // names below, so they set nothing.
            String nodeValue = "";

            if (info.hasChildNodes()) {
                nodeValue = info.getFirstChild().getNodeValue().trim();
            }

            // The names are distinct, so at most one of these independent checks fires per child.
            // Names outside this list are ignored, and a repeated name calls its setter again.
            if (ALARM_ADDITIONAL_INFO_SOURCE_IP_ADDR_NODENAME.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setSourceIPAddr(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_DEST_IP_ADDR_NODENAME.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setDestinationIPAddr(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_FEATURE_CODE_NODENAME.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setFeatureCode(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_SHARED_NODENAME.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setShared(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_ADDITIONL_DEST_IP_ADDR_NODENAME.equalsIgnoreCase(info
                    .getNodeName())) {
                this.myAdditionalInfo.setAdditionalDestIPAddr(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_DESTINATION_PORT_NUM_NODENAME.equalsIgnoreCase(info
                    .getNodeName())) {
                this.myAdditionalInfo.setDestinationPortNum(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_ADDITIONL_FAULT_REASON_NODENAME.equalsIgnoreCase(info
                    .getNodeName())) {
                this.myAdditionalInfo.setAdditionalFaultReason(nodeValue);
            }
            if (ALARM_ADDITIONAL_INFO_SUPPLY_INFO_NODENAME.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setSupplyInfo(nodeValue);
            }
            if (ALARM_ADDITION_FAULT_ID.equalsIgnoreCase(info.getNodeName())) {
                this.myAdditionalInfo.setAdditionalFaultId(nodeValue);
            }
        }
    }
}
