/*
 * Holds an immutable triple of type, index and an LcrId value; Alarm.equals compares these three
 * by value because this class has no equals of its own.
 */
package com.nokia.em.bts.rp.master.alarm;

public class AlarmCellularInformation  {
	
	public AlarmCellularInformation(int type,int index,int lcrId){
		myType =type;
		myIndex =index;
		myLcrId =lcrId;
	}
	
	// Getters
	public int getType(){
		return myType;
		}
	public int getIndex(){
		return myIndex;
		}
	public int getLcrId(){
		return myLcrId;
		}
	
	private int myIndex;
	private int myType;
	private int myLcrId;
	
}
