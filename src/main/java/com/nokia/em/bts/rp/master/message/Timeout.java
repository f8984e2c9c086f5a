/*
 * Inbound message marking a timeout; it always carries sequence number zero.
 */
package com.nokia.em.bts.rp.master.message;

/**
 * Timeout
 * 
 */
public class Timeout extends BTSInboundMessage {

	/**
     * Timeout
     */
	public Timeout() {
		super(0);
	}
}
