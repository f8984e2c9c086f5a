package com.nokia.em.bts.rp.master.message;

/**
 * Request for starting download performance measurements.
 */
public class PerformanceDataRequest extends BTSMessage {
	/**
	 * Constructs request.
	 * 
	 * @param seqNbr Sequence number of message.
	 */
	public PerformanceDataRequest(int seqNbr) {
		super(seqNbr);
	}
	
	/**
	 * Constructs request.
	 * 
	 * @param seqNbr Sequence number of message.
	 * @param type Type of message.
	 */
	public PerformanceDataRequest(int seqNbr, BTSMessage.Type type) {
		super(seqNbr, type);
	}
	
	@Override
	public String getContent() {
		// The body is always empty; only the sequence number and type given to the constructor
		// differ between requests.
		return "<PerformanceDataRequest></PerformanceDataRequest>";
	}
}
