/*
 * Builds an outbound request listing the supported file transfer protocols, one _transferProtocol
 * element per name returned by FileTransferFactory, in the order it returns them.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;

public class FileTransferProtocolRequest extends BTSMessage 
{

    public FileTransferProtocolRequest (int seqNbr)
    {
        super (seqNbr);
    }

    @Override
    public String getContent()
    {
        StringBuilder s = new StringBuilder();
   	    s.append("<FileTransferProtocolRequest>");
   	    
        // An empty array yields a request with no protocol elements.
        String [] protocols = FileTransferFactory.getSupportedProtocols(); 	    
        
        for(int i=0; i<protocols.length; i++)
   	    {
            s.append("<_transferProtocol>").append(protocols[i]).append("</_transferProtocol>");
   	    }   	     	    
   	    
   	    s.append("</FileTransferProtocolRequest>");

        return s.toString();
    }
}
