/*
 * Carries ten string values describing an alarm's extra network and fault information, set either
 * all at once through the constructor or one at a time through setters. The no-argument form fills
 * every field with RPMaster.UNKNOWN_STRING, so no field starts null. Of these values, Alarm's
 * equals and hashCode read only the source address, destination address and feature code.
 */
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.RPMaster;

public class AlarmAdditionalInformation {
	
	/**
	 * Stores the values as given and accepts nulls. destinationPortNum is the sixth parameter,
	 * although it is assigned after the others. An instance used inside an Alarm needs non-null
	 * source address, destination address and feature code, because Alarm's equality and hashing
	 * call methods on them.
	 */
	public AlarmAdditionalInformation(String supplyInfo, String infoValue, String sourceIPAddr, String destinationIPAddr, String additionalDestIPAddr, String destinationPortNum, String shared, String featureCode, String additionalFaultReason, String additionalFaultId)
	{
		this.supplyInfo = supplyInfo;
		this.infoValue = infoValue;
		this.sourceIPAddr = sourceIPAddr;
		this.destinationIPAddr = destinationIPAddr;
		this.additionalDestIPAddr = additionalDestIPAddr;
		this.shared = shared;
		this.featureCode = featureCode;
		this.additionalFaultReason = additionalFaultReason;
		this.destinationPortNum = destinationPortNum;
		this.additionalFaultId = additionalFaultId;
	}
	
	/**
	 * Uses the same placeholder for all ten fields, so two defaulted objects compare equal inside
	 * Alarm.equals.
	 */
	public AlarmAdditionalInformation(){
		this(RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING,RPMaster.UNKNOWN_STRING);
	}
	
	/*
	 * Getters and setters
	 */
	public String getSupplyInfo() {
		return supplyInfo;
	}

	public void setSupplyInfo(String supplyInfo) {
		this.supplyInfo = supplyInfo;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	} 
	
	public String getSourceIPAddr() {
		return sourceIPAddr;
	}

	/**
	 * Changing this value, the destination address or the feature code on an instance held by an
	 * Alarm changes that alarm's equals and hashCode results.
	 */
	public void setSourceIPAddr(String sourceIPAddr) {
		this.sourceIPAddr = sourceIPAddr;
	}

	public String getDestinationIPAddr() {
		return destinationIPAddr;
	}

	public void setDestinationIPAddr(String destinationIPAddr) {
		this.destinationIPAddr = destinationIPAddr;
	}

	public String getAdditionalDestIPAddr() {
		return additionalDestIPAddr;
	}

	public void setAdditionalDestIPAddr(String additionalDestIPAddr) {
		this.additionalDestIPAddr = additionalDestIPAddr;
	}
	
	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getFeatureCode() {
		return featureCode;
	}
	
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}
	
	public String getAdditionalFaultReason() {
		return additionalFaultReason;
	}

	public void setAdditionalFaultReason(String additionalFaultReason) {
		this.additionalFaultReason = additionalFaultReason;
	}

	public String getDestinationPortNum() {
		return destinationPortNum;
	}

	public void setDestinationPortNum(String destinationPortNum) {
		this.destinationPortNum = destinationPortNum;
	}

	public String getAdditionalFaultId() {
		return additionalFaultId;
	}

	public void setAdditionalFaultId(String additionalFaultId) {
		this.additionalFaultId = additionalFaultId;
	}

	private String supplyInfo;
    private String infoValue;
    private String sourceIPAddr;
	private String destinationIPAddr;
	private String additionalDestIPAddr;
	private String destinationPortNum;
	private String shared;
	private String featureCode;
	private String additionalFaultReason;
	private String additionalFaultId;
	
	
		
}
