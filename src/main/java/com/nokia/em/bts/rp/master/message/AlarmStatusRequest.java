/*
 * Outbound request whose body is always the empty AlarmStatusRequest element, whichever
 * constructor is used.
 */
package com.nokia.em.bts.rp.master.message;

public class AlarmStatusRequest extends BTSMessage
{
	public AlarmStatusRequest(int seqNbr)
	{
		super(seqNbr);
	}

	public AlarmStatusRequest(int seqNbr, Type msgType)
	{
		super(seqNbr, msgType);
	}

	public String getContent()
	{
		return "<AlarmStatusRequest/>";
	}
}
