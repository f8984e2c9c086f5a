package com.nokia.em.bts.rp.master.connection;

/**
 * BtsProxy receives new HTTP messages and listeners provides infromation for other objects
 * who are interested about the incoming HTTP messages.
 */
public interface HttpListener
{
    /**
     * Distributes a new HTTP information.
     * @param httpContent 
     */
    public void httpReceived(HttpContent httpContent);
}
