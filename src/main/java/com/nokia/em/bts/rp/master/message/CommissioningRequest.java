/*
 * Outbound commissioning request whose body is just an empty CommissioningRequest element;
 * BTSMessage.construct adds the header and outer wrapping.
 */
package com.nokia.em.bts.rp.master.message;

/**
 * Outbound commissioning request message.
 */
public class CommissioningRequest extends BTSMessage
{
    public CommissioningRequest(final int intSeqNbr)
    {
        super(intSeqNbr);
    }

    public CommissioningRequest(final int intSeqNbr, final BTSMessage.Type type)
    {
        super(intSeqNbr, type);
    }

    @Override
    public String getContent()
    {
        return "<CommissioningRequest/>";
    }
}
