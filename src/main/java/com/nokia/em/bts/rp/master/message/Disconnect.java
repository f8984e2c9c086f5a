/*
 * Outbound disconnect request whose content is only an empty Disconnect element, wrapped by
 * BTSMessage.construct.
 */
package com.nokia.em.bts.rp.master.message;

/**
 * Outbound disconnection request message.
 */
public class Disconnect extends BTSMessage
{
    public Disconnect(final int intSeqNbr)
    {
        super(intSeqNbr);
    }

    @Override
    public String getContent()
    {
        return "<Disconnect/>";
    }
}
