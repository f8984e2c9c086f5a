/*
 * Holds one alarm as a mutable set of integer codes, unit location fields, strings, attribute
 * maps, cellular entries and additional network information, plus the coded XML message it came
 * from. An alarm is built from defaults, from explicit values, or from an AlarmObservation. In the
 * observation case the coded message is stored and the children of its _attachedDetails element
 * are read into a string map. Callers may add more details later, and getCodedMessage merges that
 * map back into a fresh parse of the stored XML and serializes it. Equality and hashing cover the
 * field values but ignore the coded message and the attached details.
 */
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.message.AlarmObservation;
import com.nokia.em.bts.rp.master.tool.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Alarm {
	
    public static final int CANCEL = 0x01;
    public static final int SET = 0x02;
    public static final int TRANSIENT = 0x03;
    
    //Alarm Types
    public static final int BS = 7;
    public static final int APMOD = 134;
    public static final int CELL = 8;
    public static final int CHANNEL = 9;
    public static final int ADJ = 101;
    public static final int LNADJ= 1011; // Intra-LTE Neighbor Cell
    public static final int LNADJG= 1012; // LTE to GSM Neighbor Cell
    public static final int LNADJW= 1013; //LTE to WCDMA Neighbor Cell
    public static final int MME = 102;
    public static final int LNMME = 1021;	//LTE S1 Neighbour MME
    public static final int SCTP = 111;
    public static final int GTPU = 112;
    public static final int LNM3 = 133;
  

    //Alarm groups
    public static final int A1 = 0x10;
    public static final int A2 = 0x11;
    public static final int A3 = 0x12;
    public static final int NOTICE = 0x13;


    public static final int COMMUNICATION_FAILURE = 0x16;
    public static final int QUALITY_OF_SERVICE = 0x17;
    public static final int PROCESSING_FAILURE = 0x18;
    public static final int EQUIPMENT_FAILURE = 0x19;
    public static final int ENVIRONMENT_FAILURE = 0x1a;
    
    /**
     * Every int field starts at -1 and every string at RPMaster.UNKNOWN_STRING, with empty maps
     * and list and a defaulted additional info, so equals and hashCode find non-null references.
     * myCodedMessage stays null here, and getCodedMessage parses that field, so it needs an alarm
     * whose coded message was set from an observation.
     */
    public Alarm() {
    	this(-1,-1,-1,-1,-1,RPMaster.UNKNOWN_STRING, new AlarmAdditionalInformation(), RPMaster.UNKNOWN_STRING, new HashMap(),
			new HashMap(),RPMaster.UNKNOWN_STRING,-1,-1,-1,-1,-1,-1,RPMaster.UNKNOWN_STRING,-1,RPMaster.UNKNOWN_STRING,-1,new ArrayList(),-1);
    }
    
    /**
     * Stores every argument by reference without copying, so later changes to the passed maps,
     * list or additional info show in this alarm and the reverse. myAttachedDetails is always
     * created empty at the end, which the observation constructor relies on before it fills the
     * map.
     */
    public Alarm(int intSeverity, int intAlarmNumber, int intAlarmActivity, int intUnitIndex,
					int intSubUnitNumber, String strAlarmDetail,AlarmAdditionalInformation additionalInfos,
						String strObservationTime, Map alarmAttributes, Map alarmAdditionalAttributes,
						String strTypeOfPlugInUnit,int intRackOfUnit, int intShelfOfUnit, int intSlotOfUnit,
						int intEventType,int intAlarmDetailNbr, int probableCause,String object,
						int reportedNumber,String argumentInfo,int notificationId,List<AlarmCellularInformation> cellularInformation,int unitInformationId) {
    		
        mySeverity = intSeverity;
        myAlarmNumber = intAlarmNumber;
        myAlarmActivity = intAlarmActivity;
        myUnitIndex = intUnitIndex;
        mySubUnitNumber = intSubUnitNumber;
        myAlarmDetail = strAlarmDetail;
        myAdditionalInfo = additionalInfos;
        myObservationTime = strObservationTime;
        myAlarmAttributes = alarmAttributes;
        myAlarmAdditionalAttributes = alarmAdditionalAttributes;
        myTypeOfPlugInUnit = strTypeOfPlugInUnit;
        myRackOfUnit = intRackOfUnit;
        myShelfOfUnit = intShelfOfUnit;
        mySlotOfUnit = intSlotOfUnit;
        myEventType=intEventType;
        myAlarmDetailNbr=intAlarmDetailNbr;
        myProbableCause=probableCause;
        myObject=object;
        myReportedNumber=reportedNumber;
        myArgumentInfo=argumentInfo;
        myNotificationId=notificationId;
        myCellularInformation = cellularInformation;
        myUnitInformationId=unitInformationId;
        myAttachedDetails = new HashMap<String, String>();
    }
    
    /**
     * Takes each field from the observation through the main constructor, then keeps the coded XML
     * and reads its attached details. The read must follow the delegation, because the delegated
     * call is what creates the details map that the read fills.
     */
    public Alarm(AlarmObservation alarmObservation) {
        this(alarmObservation.getSeverity(),
             alarmObservation.getAlarmNumber(),
             alarmObservation.getAlarmActivity(),
             alarmObservation.getUnitIndex(),
             alarmObservation.getSubUnitNumber(),
             alarmObservation.getAlarmDetail(),
        	 alarmObservation.getAdditionalInfo(),
             alarmObservation.getObservationTime(),
             alarmObservation.getAlarmAttributes(),
             alarmObservation.getAlarmAdditionalAttributes(),
             alarmObservation.getTypeOfPlugInUnit(),
             alarmObservation.getRackOfUnit(),
             alarmObservation.getShelfOfUnit(),
             alarmObservation.getSlotOfUnit(),
             alarmObservation.getEventType(),
             alarmObservation.getAlarmDetailNbr(),
             alarmObservation.getProbableCause(),
             alarmObservation.getObject(),
             alarmObservation.getReportedNumber(),
             alarmObservation.getArgumentInfo(),
             alarmObservation.getNotificationId(),
             alarmObservation.getCellularInformation(),
             alarmObservation.getUnitInformationId());

        myCodedMessage = alarmObservation.getCodedMessage();
        // If the coded XML has no _attachedDetails element, the details map stays empty.
        createAlarmAttachedDetails(myCodedMessage);
    }


    
    public final void setProbableCause(int cause){
		this.myProbableCause=cause;
	}
    
	 public final void setObject(String object){
			this.myObject=object;
	    }
	
	 public final void setReportedNumber(int reportedNumber){
			this.myReportedNumber=reportedNumber;
	    }
	 
	 public final void setNotificationId(int notificationId){
			this.myNotificationId=notificationId;
	    }
	 
	 public final void setArgumentInfo(String argumentInfo){
			this.myArgumentInfo=argumentInfo;
	    }
	 public final void setCellInformation(List<AlarmCellularInformation> cellInformation){
		 	this.myCellularInformation=cellInformation;
	    }

    


	public final void setSeverity(int intSeverity) {
        mySeverity = intSeverity;
    }

    public final void setAlarmNumber(int intAlarmNumber) {
        myAlarmNumber = intAlarmNumber;
    }

    public final void setAlarmActivity(int intAlarmActivity) {
        myAlarmActivity = intAlarmActivity;
    }

    public final void setUnitIndex(int intUnitIndex) {
        myUnitIndex = intUnitIndex;
    }

    public final void setSubUnitNumber(int intSubUnitNumber) {
        mySubUnitNumber = intSubUnitNumber;
    }

    public final void setAlarmDetail(String strAlarmDetail) {
        myAlarmDetail = strAlarmDetail;
    }

    public final void setObservationTime(String strObservationTime) {
        myObservationTime = strObservationTime;
    }

    /**
     * Writes into the map given at construction, so the caller's map sees the change; a repeated
     * name replaces the earlier value.
     */
    public final void setAlarmAttribute(String attributeName, String attributeValue) {
        myAlarmAttributes.put(attributeName, attributeValue);
    }

    public final void setAlarmAdditionalAttribute(String attributeName, String attributeValue) {
        myAlarmAdditionalAttributes.put(attributeName, attributeValue);
    }
    public final void setTypeOfPlugInUnit(String strTypeOfPlugInUnit) {
        myTypeOfPlugInUnit = strTypeOfPlugInUnit;
    }

    public final void setRackOfUnit(int intRackOfUnit) {
        myRackOfUnit = intRackOfUnit;
    }

    public final void setShelfOfUnit(int intShelfOfUnit) {
        myShelfOfUnit = intShelfOfUnit;
    }

    public final void setSlotOfUnit(int intSlotOfUnit) {
        mySlotOfUnit = intSlotOfUnit;
    }

    public final void setUnitInformationId(int unitInformationId) {
        myUnitInformationId = unitInformationId;
    }
    
    public final void setEventType(int intEventType) {
        myEventType = intEventType;
    }
    
    public final void setAlarmDetailNbr(int intAlarmDetailNbr) {
        myAlarmDetailNbr = intAlarmDetailNbr;
    }
    

    

   
    public final int getProbableCause(){
		return this.myProbableCause;
	}
    
	  public final String getObject(){
				return this.myObject;
	    }
	  public final int getReportedNumber(){
			return this.myReportedNumber;
	    }
	  public final String getArgumentInfo(){
			return this.myArgumentInfo;
	    }
	  
	  public final int getNotificationId(){
			return this.myNotificationId;
	    }
    
  public final List<AlarmCellularInformation> getCellularInformation() {
        return this.myCellularInformation;
    }
    
    public final int getSeverity() {
        return mySeverity;
    }

    public final int getAlarmNumber() {
        return myAlarmNumber;
    }

    public final int getAlarmActivity() {
        return myAlarmActivity;
    }

    public final int getUnitIndex() {
        return myUnitIndex;
    }

    public final int getSubUnitNumber() {
        return mySubUnitNumber;
    }

    public final String getAlarmDetail() {
        return myAlarmDetail;
    }
    
    public final AlarmAdditionalInformation getAdditionalInfo() {
        return myAdditionalInfo;
    }

    public final String getObservationTime() {
        return myObservationTime;
    }

    public final String getAlarmAttribute(String attributeName) {
        return myAlarmAttributes.get(attributeName);
    }

    public final String getAlarmAdditionalAttribute(String attributeName) {
        return myAlarmAdditionalAttributes.get(attributeName);
    }
    
    /**
     * Returns the live map, so changes made by the caller alter this alarm and its equals and
     * hashCode results.
     */
    public final Map<String,String> getAllAdditionalAttributes() {
    	return myAlarmAdditionalAttributes;
}

    public final String getTypeOfPlugInUnit() {
        return myTypeOfPlugInUnit;
    }

    public final int getRackOfUnit() {
        return myRackOfUnit;
    }

    public final int getShelfOfUnit() {
        return myShelfOfUnit;
    }

    public final int getSlotOfUnit() {
        return mySlotOfUnit;
    }

    public final int getUnitInformationId() {
        return myUnitInformationId;
    }
    
    public final int getEventType() {
        return myEventType;
    }
    
    public final int getAlarmDetailNbr() {
        return myAlarmDetailNbr;
    }



   

    /**
     * Attached details are kept apart from the attribute maps and reach the XML only through
     * getCodedMessage; a repeated key overwrites the earlier value.
     */
    public void addAttachedDetail(String key, String value) {
        myAttachedDetails.put(key, value);
    }

    public String getAttachedDetail(String key) {
        return myAttachedDetails.get(key);
    }

    // Writes the attached details into the coded alarm XML and returns it as a string.
    public final String getCodedMessage() {

        // Parses the stored string afresh on each call, so myCodedMessage itself is never changed
        // and every call starts from the same XML.
        Element alarmNode = Tools.parseElementFromString(myCodedMessage);
        Document alarmDoc = alarmNode.getOwnerDocument();

        Node attachedDetailsNode = null;

        // Only the first _attachedDetails element under the alarm node is used. When there is
        // none, one is created and appended as the alarm node's last child.
        NodeList detailsNodes = alarmNode.getElementsByTagName(ATTACHED_DETAILS);
        if (detailsNodes == null || detailsNodes.getLength() == 0) {
            attachedDetailsNode = alarmDoc.createElement(ATTACHED_DETAILS);
            alarmNode.appendChild(attachedDetailsNode);
        }
        else {
            attachedDetailsNode = detailsNodes.item(0);
        }

        // Elements are written in the HashMap's iteration order, which is not defined, so the
        // order of detail elements in the output can differ from the order of the
        // addAttachedDetail calls.
        Iterator<String> keys = myAttachedDetails.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = myAttachedDetails.get(key);

            // The lookup searches the whole document, not just the details element. An element
            // elsewhere with the same tag name is therefore reused and then moved under the
            // details node by the append below.
            NodeList elements = alarmDoc.getElementsByTagName(key);
            Node alarmDetail = null;

            if(elements.getLength() == 0) {
                alarmDetail = alarmDoc.createElement(key);
            }
            else {
                alarmDetail = elements.item(0);
            }

            // Only the first child is removed before the new text is added, so an element holding
            // a single text node ends with just the new value: <k>old</k> with value "new" becomes
            // <k>new</k>.
            if (alarmDetail.hasChildNodes()) {
                alarmDetail.removeChild(alarmDetail.getFirstChild());
            }

            alarmDetail.appendChild(alarmDoc.createTextNode(value));
            // Appending a node that is already under the details element moves it to the end, so
            // each key appears once. For example, the map {"k":"v"} on XML with no details element
            // yields <_attachedDetails><k>v</k></_attachedDetails> as the alarm node's last child.
            attachedDetailsNode.appendChild(alarmDetail);
        }

        // Serializes the alarm element, not the whole owner document.
        return Tools.xmlToString(alarmNode);
    }

    // Reads the attached details from the coded alarm XML.
    private void createAlarmAttachedDetails(String nodeString) {

        Element alarmNode = Tools.parseElementFromString(nodeString);
        NodeList detailsNodes = alarmNode.getElementsByTagName(ATTACHED_DETAILS);
        if (detailsNodes == null || detailsNodes.getLength() == 0) {
            return;
        }

        // Only the first _attachedDetails element is read. Each child's node name becomes the key
        // and its first child's value, trimmed, becomes the value, so " 5 " is stored as "5".
        NodeList detailNodes = detailsNodes.item(0).getChildNodes();

        for (int i = 0; i < detailNodes.getLength(); i++) {
            Node detailNode = detailNodes.item(i);
            String key = detailNode.getNodeName();
            String value = detailNode.getFirstChild().getNodeValue().trim();
            addAttachedDetail(key, value);
        }
    }



    /**
     * Compares every stored field except the coded message and the attached details. Strings and
     * maps are matched with null-safe equals. Of the additional information, only the source
     * address, destination address and feature code count; these are dereferenced, so this alarm's
     * three strings and the other alarm's additional info must be non-null.
     */
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Alarm)) return false;

		final Alarm alarm = (Alarm) o;

		if (myAlarmActivity != alarm.myAlarmActivity) return false;
		if (myProbableCause !=alarm.myProbableCause)return false;
		if (myObject != null && !myObject .equals(alarm.myObject))return false;
		if (myObject == null && alarm.myObject != null)return false;
		if (myReportedNumber!=alarm.myReportedNumber)return false;
		if (myArgumentInfo != null && !myArgumentInfo .equals(alarm.myArgumentInfo))return false;
		if (myArgumentInfo == null && alarm.myArgumentInfo != null)return false;
		if (myNotificationId!=alarm.myNotificationId)return false;
		if (myAlarmNumber != alarm.myAlarmNumber)return false;
		if (myEventType !=alarm.myEventType)return false;
		if (myRackOfUnit !=alarm.myRackOfUnit)return false;
		if (mySeverity != alarm.mySeverity)return false;
		if (myShelfOfUnit !=alarm.myShelfOfUnit)return false;
		if (mySlotOfUnit != alarm.mySlotOfUnit)return false;
		if (myUnitIndex !=alarm.myUnitIndex)return false;
		if (myUnitInformationId != alarm.myUnitInformationId)return false;
		if (mySubUnitNumber !=alarm.mySubUnitNumber)return false;
		if (myAlarmDetail !=null && !myAlarmDetail.equals(alarm.myAlarmDetail))return false;
		if (myAlarmDetail ==null && alarm.myAlarmDetail!=null)return false;
		if (myObservationTime !=null && !myObservationTime.equals(alarm.myObservationTime))return false;
		if (myObservationTime ==null && alarm.myObservationTime!=null)return false;
        if (myAlarmAttributes != null && !myAlarmAttributes.equals(alarm.myAlarmAttributes)) return false;
		if (myAlarmAttributes == null && alarm.myAlarmAttributes!=null)return false;		
		if (myAlarmAdditionalAttributes != null && !myAlarmAdditionalAttributes.equals(alarm.myAlarmAdditionalAttributes)) return false;
		if (myAlarmAdditionalAttributes == null && alarm.myAlarmAdditionalAttributes!=null)return false;		
		if (myTypeOfPlugInUnit !=null && !myTypeOfPlugInUnit.equals(alarm.myTypeOfPlugInUnit))return false;
		if (myTypeOfPlugInUnit==null && alarm.myTypeOfPlugInUnit!=null)return false;
		if(myAlarmDetailNbr!=alarm.myAlarmDetailNbr)return false;
		// Two lists of equal length match only when each position holds either two nulls or two
		// entries with the same index, type and getLcrId value. The entries are compared field by
		// field, not through their equals.
		if((myCellularInformation!=null)&&(alarm.myCellularInformation!=null)){
			   if(myCellularInformation.size()!=alarm.myCellularInformation.size()){
				   return false;
			   }
			   else{
				   for(int i=0;i<myCellularInformation.size();i++){
					   AlarmCellularInformation cell_1 = myCellularInformation.get(i);
					   AlarmCellularInformation cell_2 = alarm.myCellularInformation.get(i);
					   if((cell_1!=null)&&(cell_2!=null)){
						   if(cell_1.getIndex()!=cell_2.getIndex()){
							   return false;
						   }
					   	if(cell_1.getType()!=cell_2.getType()){
						   return false;
					   	}
					   	if(cell_1.getLcrId()!=cell_2.getLcrId()){
						   return false;
					   	}
				   }else{
					   if((cell_1==null)||(cell_2==null)){
					   						   return false;
					   }	
					   }
					   
				   }
			   }
		   }
		// When either list is null, the two count as equal only if both are null.
		if(myCellularInformation==null && alarm.myCellularInformation!=null) return false ;
		if(myCellularInformation!=null && alarm.myCellularInformation==null) return false ;
		if (!myAdditionalInfo.getSourceIPAddr().equals(alarm.getAdditionalInfo().getSourceIPAddr())) return false; 
		if (!myAdditionalInfo.getDestinationIPAddr().equals(alarm.getAdditionalInfo().getDestinationIPAddr())) return false;
		if (!myAdditionalInfo.getFeatureCode().equals(alarm.getAdditionalInfo().getFeatureCode())) return false;			
		return true;
	}

	private AlarmAdditionalInformation myAdditionalInfo = new AlarmAdditionalInformation();
    
    // Alarm Attributes 
    private String myObservationTime;
    private Map<String,String> myAlarmAttributes;
    private Map<String,String> myAlarmAdditionalAttributes;
    private String myTypeOfPlugInUnit;
    private int myRackOfUnit;
    private int myShelfOfUnit;
    private int mySlotOfUnit;
    private int myEventType;
    private int myAlarmDetailNbr;
    
    private int myProbableCause;
    private String myObject;
    private int myReportedNumber;
    private String myArgumentInfo;
    private int myNotificationId;
    private List<AlarmCellularInformation> myCellularInformation;
    private int myUnitInformationId;
    
    
    private int myAlarmNumber;
    private int myAlarmActivity;
    private int myUnitIndex;
    private int mySubUnitNumber;
    private int mySeverity;
    private String myAlarmDetail;


    /**
     * Multiplier for the hashCode chain: alarm number 1 and activity 2 give 29*1+2 = 31 after the
     * first two steps.
     */
    private static final int HASHCODE_SEED = 29;

    /**
     * Raw XML of the alarm as taken from the observation; null for alarms built with the other
     * constructors.
     */
    private String myCodedMessage;

    /**
     * Map from tag name to text that getCodedMessage writes into the _attachedDetails element.
     */
    private Map<String, String> myAttachedDetails;

    /**
     * Tag name of the element that holds the attached details in the coded XML.
     */
    private static final String ATTACHED_DETAILS = "_attachedDetails";
    

    @Override
	public int hashCode() {
    	// Folds each field into result by multiplying by 29 and adding the field's value or hash.
    	// A null reference field contributes only the multiplication, int overflow simply wraps,
    	// and the three additional info strings must be non-null.
    	int result = myAlarmNumber;
    	result = HASHCODE_SEED*result + (myAlarmActivity);
    	result = HASHCODE_SEED*result + (myUnitIndex);
    	result = HASHCODE_SEED*result + (mySubUnitNumber);
    	result = HASHCODE_SEED*result + (mySeverity);
    	result = HASHCODE_SEED*result + (myAlarmDetailNbr);
    	result = HASHCODE_SEED*result + (myProbableCause);
    	result = HASHCODE_SEED*result + (myReportedNumber);
    	result = HASHCODE_SEED*result + (myNotificationId);
    	if(myObject!=null){
    	result = HASHCODE_SEED*result + (myObject.hashCode());
    	} else{
    		 result = HASHCODE_SEED*result;
    	}
    	if(myArgumentInfo!=null){
        result = HASHCODE_SEED*result + (myArgumentInfo.hashCode());
    	} else{
   		 result = HASHCODE_SEED*result;
   	}
	    if(myAlarmDetail!=null){
	    result = HASHCODE_SEED*result + (myAlarmDetail.hashCode());
    }else{
   		 result = HASHCODE_SEED*result;
   	}
	    if(myObservationTime!=null){
	    result = HASHCODE_SEED*result + (myObservationTime.hashCode());
	    }else{
   		 result = HASHCODE_SEED*result;
   	}
    	if(myAlarmAttributes!=null){
        result = HASHCODE_SEED*result + (myAlarmAttributes.hashCode());
    }else{
   		 result = HASHCODE_SEED*result;
   	}
    	if(myAlarmAdditionalAttributes!=null){
        result = HASHCODE_SEED*result + (myAlarmAdditionalAttributes.hashCode());
    }else{
   		 result = HASHCODE_SEED*result;
   	}
    	if(myTypeOfPlugInUnit!=null){
        result = HASHCODE_SEED*result + (myTypeOfPlugInUnit.hashCode());
    	}
    	if(myCellularInformation!=null){
            result = HASHCODE_SEED*result + (myCellularInformation.hashCode());
        }else{
       		 result = HASHCODE_SEED*result;
       	}		
        result = HASHCODE_SEED*result + (myRackOfUnit);
        result = HASHCODE_SEED*result + (myShelfOfUnit);
        result = HASHCODE_SEED*result + (mySlotOfUnit);
        result = HASHCODE_SEED*result + (myEventType);
        result = HASHCODE_SEED*result + (myUnitInformationId);
        result = HASHCODE_SEED*result + (myAdditionalInfo.getSourceIPAddr().hashCode());
        result = HASHCODE_SEED*result + (myAdditionalInfo.getDestinationIPAddr().hashCode());
        result = HASHCODE_SEED*result + (myAdditionalInfo.getFeatureCode().hashCode());
        return result;
	}

}
