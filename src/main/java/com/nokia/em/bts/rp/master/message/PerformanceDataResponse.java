/*
 * Parses a performance data response element into an operation outcome and a list of FTP transfer
 * details. The constructor walks only the element's direct children: a non-empty _pmOperSuccess
 * child sets the outcome, and each FTPTransferInfo child becomes one FTPTransferInfo object. Any
 * other element child aborts construction with InstantiationException, while text children such as
 * indentation are skipped. Callers read the results through the two getters once construction has
 * returned.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PerformanceDataResponse.
 */
public class PerformanceDataResponse extends BTSInboundMessage {
	
	/**
	 * PerformanceDataResponse
	 * @param seqNbr Sequence number of message.
	 * @param node Node
	 * @throws Exception XML error
	 */
	public PerformanceDataResponse (int seqNbr, Node node) throws Exception {
		super (seqNbr);

		NodeList nList = node.getChildNodes();

		for (int i = 0; i < nList.getLength(); i++){
			
			// Operation success
			if (nList.item(i).getNodeName().compareTo(PM_OPER_SUCCESS_NODENAME) == 0
					&& nList.item (i).getFirstChild() != null){
				// Trimming makes surrounding whitespace irrelevant, so " failed " counts as
				// failed; a value matching none of the three constants leaves the outcome
				// unchanged, and with several such children the last recognised one wins.
				String	tempString = nList.item(i).getFirstChild().getNodeValue().trim();
				
				if 	(tempString.compareTo(PM_OPER_SUCCESS_SUCCESSFUL_NODEVALUE) == 0){
						myOperationSuccess = SUCCESSFUL;
				}	
				else if (tempString.compareTo(PM_OPER_SUCCESS_FAILED_NODEVALUE) == 0){
						myOperationSuccess = FAILED;
				}
				else if (tempString.compareTo(PM_OPER_SUCCESS_CANCELLED_NODEVALUE) == 0){
						myOperationSuccess = CANCEL;
				}
			}
			else if (nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0 ){
					// A fresh object is built per FTPTransferInfo child, so two such children
					// yield two list entries in document order.
					FTPTransferInfo tempFTPTransferInfo = new FTPTransferInfo();
	
					// Search for all nodes
					NodeList trInfoNodeList = nList.item(i).getChildNodes();
	
					for (int j = 0; j < trInfoNodeList.getLength(); j++){
	
						Node trInfoNode = trInfoNodeList.item(j);
	
						// Children with no content, such as an empty _password element, are
						// skipped, and their field is never set; unknown child names are silently
						// ignored.
						if (trInfoNode.hasChildNodes()){
	
							if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
									tempFTPTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
							}
							else if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
									tempFTPTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
							}
							else if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
									tempFTPTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
							}
							else if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
									// The password is kept as a char array rather than a String.
									tempFTPTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
							}
						}
					}
					// The object is added even when none of its four fields was found.
					myFtpTransferInfos.add(tempFTPTransferInfo);
			}
			else if (nList.item(i).getNodeType() != Node.TEXT_NODE) {
				// This also fires for an empty _pmOperSuccess element, because the first branch
				// requires a child, and for comment nodes, which are not text nodes.
				throw new InstantiationException (" instantiation failed: PerformanceDataResponse");
			}
		}
	}
	
	/**
	 * Returns the result of operation.
	 * @return BTS operation result
	 */
	public final int getOperationResult (){
		return myOperationSuccess;
	}
	
	/**
	 * Returns list of FTP transfer informations.
	 * @return FTP transfer informations
	 */
	public final List<FTPTransferInfo>	getFTPTransferInformations (){
		// Returns the internal list itself, so changes made by the caller are seen by this object.
		return myFtpTransferInfos;
	}
	
	private List<FTPTransferInfo> myFtpTransferInfos	= new ArrayList<FTPTransferInfo>();
	/**
	 * -1 means no recognised outcome was found in the message.
	 */
	private int 					myOperationSuccess	= -1;
	
	private static final String PM_OPER_SUCCESS_NODENAME = "_pmOperSuccess";
			
	private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
	private static final String FILE_ID_NODENAME = "_fileId";
	private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
	private static final String USER_NAME_NODENAME = "_userName";
	private static final String PASSWORD_NODENAME = "_password";
	
	private static final String PM_OPER_SUCCESS_SUCCESSFUL_NODEVALUE = "successful";
	private static final String PM_OPER_SUCCESS_FAILED_NODEVALUE = "failed";
	private static final String PM_OPER_SUCCESS_CANCELLED_NODEVALUE = "cancelled";
}
