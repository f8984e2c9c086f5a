package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  The BTS Real Player sends this message when it finishes data parsing and sending commission data request. 
 * This can be an indicator that new commission data file can be generated.
 * 
 * @see ParseCommissionDataRequest
 */
public class ParseCommissionDataReply extends BTSInboundMessage {
	
	/**
	 * Constructs object and sets its fields's values.
	 * 
	 * @param intSeqNbr Sequence number.
	 * @param intDataParsingNackReason Negative acknowledgment reason.
	 */
	public ParseCommissionDataReply (int intSeqNbr, int intDataParsingNackReason) {
		 super (intSeqNbr);
		 // The reason code is stored as given; this constructor does not check it against OK or
		 // the failure codes.
		 myDataParsingNackReason = intDataParsingNackReason;
	}

	/**
	 * Parses message and sets its fields's values
	 * 
	 * @param intSeqNbr Sequence number.
	 * @param xmlNode XML node.
	 * @throws Exception In case node is misconstructed. 
	 */
	public ParseCommissionDataReply (int intSeqNbr, Node xmlNode) throws Exception {
		 super (intSeqNbr);
		 myDataParsingNackReason = -1;
		 // The search covers the whole owner document, not only xmlNode's subtree, and only the
		 // first match is read.
		 NodeList nList = xmlNode.getOwnerDocument().getElementsByTagName (DATA_PARSING_NACK_REASON_NODENAME);
		 // A reply with no reason element counts as OK.
		 if (nList.getLength() == 0) {
			 myDataParsingNackReason = OK;
		 }
		 else if (nList.item(0).getFirstChild().getNodeValue().trim().compareTo 
				 (DATA_PARSING_NACK_REASON_INVALID_DATA_NODEVALUE) == 0) {
			 // Any other text, after trimming, makes the constructor throw, so -1 never survives a
			 // completed construction.
			 myDataParsingNackReason = INVALID_DATA;
		 }
		 else if (nList.item(0).getFirstChild().getNodeValue().trim().compareTo
				 (DATA_PARSING_NACK_REASON_FILE_NOT_FOUND_NODEVALUE) == 0) {
			 myDataParsingNackReason = FILE_NOT_FOUND;
		 }
		 else if (nList.item(0).getFirstChild().getNodeValue().trim().compareTo
				 (DATA_PARSING_NACK_REASON_PARAM_UPDATE_FAILED_NODEVALUE) == 0) {
			 myDataParsingNackReason = PARAM_UPDATE_FAILED;
		 }
		 else throw new InstantiationException ("Instantiation failed: ParseCommissionDataReply");
	}
	
	/**
	 * Returns value of myDataParsingNackReason field.
	 * 
	 * @return Data Parsing error
	 */
	public int getDataParsingNackReason() {
		return myDataParsingNackReason;
	}
	
	private int myDataParsingNackReason;
	
	private static final String DATA_PARSING_NACK_REASON_NODENAME = "_dataParsingNackReason";
	
	private static final String DATA_PARSING_NACK_REASON_INVALID_DATA_NODEVALUE = "invalidData";
	
	private static final String DATA_PARSING_NACK_REASON_FILE_NOT_FOUND_NODEVALUE = "fileNotFound";
	
	private static final String DATA_PARSING_NACK_REASON_PARAM_UPDATE_FAILED_NODEVALUE = "paramUpdateFailed";
}
