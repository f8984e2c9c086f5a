/*
 * Holds the FTP transfer entries that a BTS returns for a commissioning request. They come either
 * from a single given entry or from a DOM node. The node constructor scans the node's direct
 * children, turns each FTPTransferInfo element into one FTPTransferInfo object and appends it in
 * document order. So the list from getFTPTransferInfo follows the order of the elements in the
 * reply.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inbound BTS response message for BTS commissioning request.
 */
public class CommissioningReply extends BTSInboundMessage
{
    /**
     * Entries stay in insertion order: the single-entry constructor leaves exactly one, and the
     * node constructor leaves zero or more.
     */
    private List<FTPTransferInfo> myFTPTransferInfos = new ArrayList<FTPTransferInfo>();

    // Xml parser types
    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
    /**
     * Child element names are matched exactly and case-sensitively, since compareTo returns 0 only
     * for identical strings.
     */
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
    private static final String USER_NAME_NODENAME = "_userName";
    private static final String PASSWORD_NODENAME = "_password";

    /**
     * Stores the given entry as the only element of the list; a null argument is added as a null
     * element.
     */
    public CommissioningReply(final int intSeqNbr, final FTPTransferInfo ftpTransferInfo)
    {
        super(intSeqNbr);
        myFTPTransferInfos.add(ftpTransferInfo);
    }

    public CommissioningReply(final int intSeqNbr, final Node node)
    {
        super(intSeqNbr);

        // Only direct children are examined, and any other name, such as whitespace text nodes, is
        // ignored; with no FTPTransferInfo child the list stays empty.
        NodeList nList = node.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++)
        {
            if (nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0)
            {
                FTPTransferInfo ftpTransferInfo = new FTPTransferInfo();
                NodeList trInfoNodeList = nList.item(i).getChildNodes();
                for (int j = 0; j < trInfoNodeList.getLength(); j++)
                {
                    Node trInfoNode = trInfoNodeList.item(j);
                    // The first-child check skips empty elements such as <_fileId/>, so that field
                    // is left unset on the entry.
                    if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0 && trInfoNode.getFirstChild() != null)
                    {
                        // Surrounding whitespace is removed, so " site.xml " is stored as
                        // "site.xml".
                        String file = trInfoNode.getFirstChild().getNodeValue().trim();
                        ftpTransferInfo.setFileName(file);
                    }
                    else
                        if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0
                                && trInfoNode.getFirstChild() != null)
                        {
                            ftpTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                        }
                        else
                            if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0
                                    && trInfoNode.getFirstChild() != null)
                            {
                                ftpTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                            }
                            else
                                if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0
                                        && trInfoNode.getFirstChild() != null)
                                {
                                    // The password text is handed over as a char array rather than
                                    // a String.
                                    ftpTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim()
                                            .toCharArray());
                                }
                }

                // The entry is appended even when none of the four known child elements was found.
                myFTPTransferInfos.add(ftpTransferInfo);
            }
        }
    }

    /**
     * This returns the FTP transfer information.
     * 
     * @return FTPTransferInfo
     */
    public final List<FTPTransferInfo> getFTPTransferInfo()
    {
        // Returns the list held by this reply, so changes a caller makes to it change the reply as
        // well.
        return myFTPTransferInfos;
    }
}
