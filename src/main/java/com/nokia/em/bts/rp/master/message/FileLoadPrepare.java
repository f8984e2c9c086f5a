/*
 * Carries a file-load preparation message. The outbound constructors wrap one FTP transfer
 * description with a file type and an optional checksum. The Node constructor rebuilds transfer
 * descriptions, a cause and the last-file flag from a received element. Element names and cause
 * texts are matched case-insensitively here. getContent writes only the first transfer
 * description, then the file type and, when a checksum was given, a FileInfo block that repeats
 * the file id with that checksum.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileLoadPrepare extends BTSMessage
{
	private int myFileType;
	/**
	 * -1L is the "no checksum" marker. The constructors without a checksum argument pass it, and
	 * getContent then omits FileInfo.
	 */
	private long myChecksum;
	/**
	 * Defaults to true, so a received message without a _lastFile element counts as the last file.
	 */
	private boolean myLastFile = true;
	private List<FTPTransferInfo> myFTPTransferInfos = new ArrayList<FTPTransferInfo>();
	/**
	 * -1 when no recognized cause was received; outbound messages never set it.
	 */
	private int myCause = -1;	

	public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType, long checksum)
	{
		super (seqNbr);
		myFTPTransferInfos.add(ftpInfo);	
		myFileType = fileType;	
		myChecksum = checksum;	
	}
	
	public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType, long checksum, BTSMessage.Type messageType)
	{
		super (seqNbr, messageType);
		myFTPTransferInfos.add(ftpInfo);
		myFileType = fileType;
		myChecksum = checksum;
	}
	
	public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType, BTSMessage.Type messageType)
	{
		this(seqNbr, ftpInfo,fileType,-1L,messageType);
	}
	
	public FileLoadPrepare(int seqNbr, FTPTransferInfo ftpInfo, int fileType)
	{
		this(seqNbr, ftpInfo, fileType, -1L);
	}
	
	/**
	 * Only cause, last-file flag and transfer descriptions are read; file type and checksum keep
	 * the Java default of 0.
	 */
	public FileLoadPrepare(int seqNbr, Node node) throws Exception 
	{
		super(seqNbr);
				
		final NodeList nList = node.getChildNodes();
		Node n;

		for (int i = 0; i < nList.getLength(); i++)
		{
			n = nList.item(i);
			// Every FTPTransferInfo child becomes its own entry, in document order, even if it has
			// no readable parameters.
			if ( nList.item(i).getNodeName().equalsIgnoreCase(FTP_TRANSFER_INFO_NODENAME) )
			{
				FTPTransferInfo ftpTransferInfo = new FTPTransferInfo();
				
				final NodeList trInfoNodeList = nList.item(i).getChildNodes();
				
				for(int j=0; j<trInfoNodeList.getLength(); j++)
				{
					Node trInfoNode = trInfoNodeList.item(j);
					
					// This text guard is what lets injectFTPParameters read
					// getFirstChild().getNodeValue() without its own null check.
					if (trInfoNode.hasChildNodes() && trInfoNode.getFirstChild().getNodeValue() != null)
					{
						injectFTPParameters(ftpTransferInfo, trInfoNode);
					} 
				}				
				myFTPTransferInfos.add(ftpTransferInfo);
			}
			else if( n.hasChildNodes() && n.getFirstChild().getNodeValue() != null) 
			{
				if ( n.getNodeName().equalsIgnoreCase (CAUSE_NODENAME))
				{
					myCause = getCause(n.getFirstChild().getNodeValue().trim());
				}
				else if (n.getNodeName().equalsIgnoreCase (LAST_FILE_NODENAME))
				{
					// Boolean.valueOf gives true only for "true" in any case; other text such as
					// "yes" or "1" gives false.
					myLastFile = Boolean.valueOf(n.getFirstChild().getNodeValue().trim()).booleanValue();
				}
			}
		}
	}

	static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
	static final String FILE_ID_NODENAME = "_fileId";
	static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
	static final String USER_NAME_NODENAME = "_userName";
	static final String PASSWORD_NODENAME = "_password";
	static final String LAST_FILE_NODENAME = "_lastFile";
	static final String CAUSE_NODENAME = "_cause";
	
	
	static final String CAUSE_SUCCESSFUL_NODEVALUE = "successful";
	static final String CAUSE_FAILED_NODEVALUE = "failed";
	static final String CAUSE_FILENOTFOUND_NODEVALUE = "fileNotFound";	
	static final String CAUSE_VALIDATIONFAILURE_NODEVALUE = "validationFailure";
	static final String CAUSE_FILEACTIVATIONFAILURE_NODEVALUE = "fileActivationFailure";
	static final String CAUSE_BUSY_NODEVALUE = "busy";	
	
	static int getCause (String value)
	{
		// Example: "BUSY" and "busy" both yield BUSY, while unknown text yields -1, the same value
		// as the unset field.
		int cause = -1;			
		if (value.equalsIgnoreCase(CAUSE_SUCCESSFUL_NODEVALUE))
		{
			cause = SUCCESSFUL;
		}
		else if (value.equalsIgnoreCase(CAUSE_FAILED_NODEVALUE))
		{
			cause = FAILED;
		}
		else if (value.equalsIgnoreCase(CAUSE_FILENOTFOUND_NODEVALUE))
		{
			cause = FILE_NOT_FOUND;
		}
		else if (value.equalsIgnoreCase(CAUSE_VALIDATIONFAILURE_NODEVALUE))
		{
			cause = VALIDATION_FAILURE;
		}
		else if (value.equalsIgnoreCase(CAUSE_FILEACTIVATIONFAILURE_NODEVALUE))
		{
			cause = FILE_ACTIVATION_FAILURE;
		}
		else if (value.equalsIgnoreCase(CAUSE_BUSY_NODEVALUE))
		{
			cause = BUSY;
		}
		
		return cause;
	}

	/**
	 * Precondition: node has a first child with a text value. Unmatched node names are ignored and
	 * leave the info unchanged.
	 */
	static void injectFTPParameters(FTPTransferInfo info, Node node)
	{
		     
        if (node.getNodeName().equalsIgnoreCase(FILE_ID_NODENAME))
        {
            info.setFileName(node.getFirstChild().getNodeValue().trim());
        }
        else if (node.getNodeName().equalsIgnoreCase(SERVER_ADDRESS_NODENAME))
        {
            info.setServerAddress(node.getFirstChild().getNodeValue().trim());
        }            
        else if (node.getNodeName().equalsIgnoreCase(USER_NAME_NODENAME))
        {
            info.setUserName(node.getFirstChild().getNodeValue().trim());
        }
        else if (node.getNodeName().equalsIgnoreCase(PASSWORD_NODENAME))
        {
            info.setPassword(node.getFirstChild().getNodeValue().trim().toCharArray());
        }	
	}
		
	public List<FTPTransferInfo> getFTPTransferInfo()
	{
		return myFTPTransferInfos;
	}
	
	public int getCause()
	{
		return myCause;
	}
	
	public boolean isLastFile()
	{
		return myLastFile;
	}	
	
    @Override
    public String getContent ()
	{
		StringBuilder s = new StringBuilder();    	
		// Requires at least one transfer description. Each outbound constructor adds exactly one,
		// and any further parsed entries are not written.
		FTPTransferInfo ftpInfo = myFTPTransferInfos.get(0);
    	
    	s.append ("<FileLoadPrepare>");    	    	
    	s.append ("<" + FTP_TRANSFER_INFO_NODENAME+ ">");
    	
    	s.append ("<"+FILE_ID_NODENAME+">" );    	    	
    	s.append (ftpInfo.getFileId());
    	s.append ("</"+FILE_ID_NODENAME+">" );     	    	
    	
    	
    	
    	s.append ("<"+SERVER_ADDRESS_NODENAME+">" );
    	s.append (ftpInfo.getServerAddress());
    	s.append ("</"+SERVER_ADDRESS_NODENAME+">" );
    	    	
    	
    	s.append ("<"+USER_NAME_NODENAME+">" );
    	// User name and password go through the same escaping as LoginRequest, so characters such
    	// as < or & do not break the markup.
    	s.append (LoginRequest.validateXMLChars(String.valueOf(ftpInfo.getUserName()).toCharArray()));
    	s.append ("</"+USER_NAME_NODENAME+">" );

    	s.append ("<"+PASSWORD_NODENAME+">" );    	    	
    	s.append (LoginRequest.validateXMLChars(ftpInfo.getPassword()));
    	s.append ("</"+PASSWORD_NODENAME+">" ); 
    	    	      
    	s.append ("</" + FTP_TRANSFER_INFO_NODENAME+ ">");
    	
    	s.append ("<_fileType>" );
    	s.append (valueOf(myFileType));
    	s.append ("</_fileType>" );
     	
    	// Example: checksum 12345 writes
    	// <FileInfo><_fileId>id</_fileId><_checksum>12345</_checksum></FileInfo> after the file
    	// type; -1L writes nothing here.
    	if(myChecksum != -1L)
        {			
    		s.append ("<FileInfo>");
    		s.append ("<"+FILE_ID_NODENAME+">" );    	    	
        	s.append (ftpInfo.getFileId());
        	s.append ("</"+FILE_ID_NODENAME+">" );
    		s.append ("<_checksum>" );    	    	
        	s.append (myChecksum);
        	s.append ("</_checksum>" );
        	s.append ("</FileInfo>");
        }
    	
    	s.append ("</FileLoadPrepare>");
    	
		return s.toString();		
	}
	
	public int getFileType()
	{
		return myFileType;			
	}
	
	public long getChecksum()
	{
		return myChecksum;			
	}

}
