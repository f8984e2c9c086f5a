package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BTSMessage;

/**
 * Creates BTS messages from received HTTP content.
 */
public interface MessageFactory 
{
	
	/**
	 * If this MessageFactory is capable of creating a message that is
	 * represented by the input-parameters it should be created. An 
	 * InstanceExeption should be thrown if instance cannot be created.
	 * @param content received content
	 * @return Message that is represented by data in input
	 * @throws InstantiationException
	 */
	public BTSMessage createMessage(HttpContent content) throws InstantiationException;
	
	
	
}
