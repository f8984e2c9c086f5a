/*
 * Base for received messages; their content body is always empty.
 */
package com.nokia.em.bts.rp.master.message;

public class BTSInboundMessage extends BTSMessage
{
	public BTSInboundMessage(int intSeqNbr)
	{
		super(intSeqNbr);
	}

	protected String getContent() {
		return "";
	}
}
