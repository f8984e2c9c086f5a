/*
 * Represents a file-load completion message in both directions. The array and list constructors
 * build an outbound message from file ids and an optional file type. The Node constructor reads
 * file ids, a cause, a reset coverage and the raw operation feedback subtree from a received
 * element. Text values are mapped to the inherited integer constants by the static getCause and
 * getResetCoverage helpers. getContent writes the file type when set, every file id in order, and
 * the cause when set; reset coverage and operation feedback are exposed only through getters.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileLoadCompleted extends BTSMessage
{
	/**
	 * File ids in the order they were given or met in the XML. The getter returns this same list,
	 * so changes made by callers show up in getContent.
	 */
	private List<String> myFileIds = new ArrayList<String>();
	/**
	 * -1 means no cause, and getContent then leaves out the _cause element.
	 */
	private int myCause = -1;
    private int myResetCoverage = -1;
	private String myOperationFeedback = "";
	/**
	 * -1 means no file type, which makes getContent skip the optional _fileType element; the
	 * two-argument constructors pass -1.
	 */
	private int myFileType = -1;

	
	
	public FileLoadCompleted(int seqNbr, String[] fileIds)
	{
		this(seqNbr, fileIds, -1);
	}
	
	public FileLoadCompleted(int seqNbr, List<String> fileIds)
	{
		this(seqNbr, fileIds, -1);	
	}
	
	public FileLoadCompleted(int seqNbr, String[] fileIds, int fileType)
	{
		super(seqNbr);
		for (int i = 0; i < fileIds.length; i++)
		{
			myFileIds.add(fileIds[i]);
		}
		
		myFileType = fileType;
	}
	
	public FileLoadCompleted(int seqNbr, List<String> fileIds, int fileType)
	{
		super(seqNbr);
		for(String file : fileIds)
			myFileIds.add(file);
		
		myFileType = fileType;	
	}
	
	
	public FileLoadCompleted(int seqNbr, Node node) throws Exception 
	{
		
		super (seqNbr);

		final NodeList nList = node.getChildNodes();
		Node n;

		for (int i = 0; i < nList.getLength(); i++)
		{
			n = nList.item(i);
			// Only children whose first child carries a text value are read as id, cause or reset
			// coverage. Names are matched case-sensitively, and a repeated _cause or
			// _resetCoverage overwrites the earlier one.
			if (n.hasChildNodes()  && n.getFirstChild().getNodeValue() != null) 
			{
				if ( n.getNodeName().equals(FILE_ID_NODENAME)) 
				{
					myFileIds.add(n.getFirstChild().getNodeValue().trim());
				}
				else if (n.getNodeName().equals(CAUSE_NODENAME)) 
				{
					myCause = getCause(n.getFirstChild().getNodeValue().trim());
				}
				else if (n.getNodeName().equals(RESETCOVERAGE_NODENAME)) 
				{
					myResetCoverage = getResetCoverage(n.getFirstChild().getNodeValue().trim());
				}				
			}
			// This check sits outside the text guard, so the feedback is kept even when its first
			// child is an element rather than text.
			if (n.getNodeName().equals(OPERATIONFEEDBACK_NODENAME)) 
			{
				// the whole _operationFeedback subtree is kept as XML text
				myOperationFeedback = Tools.xmlToString(n);
			}
		}
	}

	static final String FILE_ID_NODENAME = "_fileId";
	static final String CAUSE_NODENAME = "_cause";
	static final String CAUSE_SUCCESSFUL_NODEVALUE = "successful";
	static final String CAUSE_FAILED_NODEVALUE = "failed";
	static final String CAUSE_FILENOTFOUND_NODEVALUE = "fileNotFound";	
	static final String CAUSE_VALIDATIONFAILURE_NODEVALUE = "validationFailure";
	static final String CAUSE_FILEACTIVATIONFAILURE_NODEVALUE = "fileActivationFailure";
	static final String CAUSE_BUSY_NODEVALUE = "busy";	
	static final String RESETCOVERAGE_NODENAME = "_resetCoverage";

    static final String RESETCOVERAGE_SITE_NODEVALUE = "site";
    static final String RESETCOVERAGE_BS_NODEVALUE = "bs";
    static final String RESETCOVERAGE_CELL_NODEVALUE = "cell";
    static final String RESETCOVERAGE_UNIT_NODEVALUE = "unit";
    static final String RESETCOVERAGE_NONE_NODEVALUE = "none";
	static final String OPERATIONFEEDBACK_NODENAME = "_operationFeedback";

    static int getResetCoverage(String value)
    {
        // Unrecognized text, including differently cased values such as "Site", returns -1, the
        // same as an absent element.
        int coverage = -1;
        if (value.equals(RESETCOVERAGE_SITE_NODEVALUE))
            coverage = RESET_SITE;
        else if (value.equals(RESETCOVERAGE_BS_NODEVALUE))
            coverage = RESET_BS;
        else if (value.equals(RESETCOVERAGE_CELL_NODEVALUE))
            coverage = RESET_CELL;
        else if (value.equals(RESETCOVERAGE_UNIT_NODEVALUE))
            coverage = RESET_UNIT;
        else if (value.equals(RESETCOVERAGE_NONE_NODEVALUE))
            coverage = RESET_NONE;
        
        return coverage;
    }


	static int getCause(String value)
    {		
		// Unmatched text yields INVALID_MESSAGE, and matching is exact and case-sensitive, unlike
		// the case-insensitive helper in FileLoadPrepare.
		int cause = INVALID_MESSAGE;
		if (value.equals(CAUSE_SUCCESSFUL_NODEVALUE))
			cause = SUCCESSFUL;
		else if (value.equals(CAUSE_FAILED_NODEVALUE))
			cause = FAILED;
		else if (value.equals(CAUSE_FILENOTFOUND_NODEVALUE))
			cause = FILE_NOT_FOUND;
		else if (value.equals(CAUSE_VALIDATIONFAILURE_NODEVALUE))
			cause = VALIDATION_FAILURE;
		else if (value.equals(CAUSE_FILEACTIVATIONFAILURE_NODEVALUE))
			cause = FILE_ACTIVATION_FAILURE;
		else if (value.equals(CAUSE_BUSY_NODEVALUE))
			cause = BUSY;
		
		return cause;
	}


	public List<String> getFileIds()
	{
		return myFileIds;
	}	
	

	public int getFileType()
	{
		return myFileType;			
	}
	
	public int getCause()
	{
		return myCause;
	}
	

	/**
	 * Overrides whatever was parsed; passing -1 makes getContent omit the cause.
	 */
	public void setCause(int value)
	{
		myCause = value;
	}
	

    public int getResetCoverage()
    {
        return myResetCoverage;
    }	
    
    /**
     * Gets _operationFeedback
     * @return _operationFeedback
     */ 
    public String getOperationFeedback()
    {
        return myOperationFeedback;
    }

    	
    
	@Override
	public String getContent()
	{
		StringBuilder s = new StringBuilder();
		s.append ("<FileLoadCompleted>");
		
		//FileType is optional
		if (myFileType != -1 ) 
		{
			s.append ("<_fileType>");
			s.append (valueOf(myFileType));
			s.append ("</_fileType>");
		}
		
		
		for(String file : myFileIds)
		{
			s.append ("<"+FILE_ID_NODENAME+">" );
			s.append (file);
			s.append ("</"+FILE_ID_NODENAME+">" );
		}	
	
		if (myCause != -1)
		{
			s.append ("<"+CAUSE_NODENAME+">" );
			s.append (valueOf(myCause));
			s.append ("</"+CAUSE_NODENAME+">" );
		}
		
		s.append ("</FileLoadCompleted>");			
		
		return s.toString();
	}
}
