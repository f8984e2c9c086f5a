package com.nokia.em.bts.rp.master.message;

/**
 * Request for starting data parsing and sending it to BTS Real Player.
 */
public class ParseCommissionDataRequest extends BTSMessage {
	
	/**
	 * Constructs object with sequence number.
	 * 
	 * @param intSeqNbr Sequence number.
	 */
	public ParseCommissionDataRequest (int intSeqNbr) {
		super (intSeqNbr);
	}

	/**
	 * Gets the content of this message.
	 * 
	 * @return This message content.
	 */
	@Override
	public String getContent() {
		StringBuilder buff = new StringBuilder();		
			
		// The request has no fields, so its content is always this single empty element.
		buff.append( "<ParseCommissionDataRequest/>" );
		
		return buff.toString ();
	}
}
