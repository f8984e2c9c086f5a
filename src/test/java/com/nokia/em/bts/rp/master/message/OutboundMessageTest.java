/*
 * Checks the XML that outbound messages produce. construct() fills in the header and codes the
 * whole message, while getContent() gives only the request element. The header cases show how the
 * destination depends on the request kind and the message type. They also show that the _sessionId
 * element is left out for -1 and written for 5. The content cases check the escaping of
 * user-supplied text, the order of repeated elements, and that ModifyUserRequest refuses empty or
 * null fields.
 */
package com.nokia.em.bts.rp.master.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.rp.master.tool.Tools;

import org.junit.Test;

/**
 * The XML of outbound messages.
 */
public class OutboundMessageTest {

    /**
     * The sequence number 65539 and bts id 3 here match what the requests and construct() set, so
     * the expected strings differ only from the _to element onward.
     */
    private static final String HEADER_START = "<?xml version=\"1.0\"?><BTSMessage><BTSMessageHdr><_seqNumber>65539</_seqNumber>"
        + "<_btsId>3</_btsId>";

    /**
     * The bts id and session id are set before construct() so that they reach the coded text, and
     * getCodedMessage() is read only after construct().
     */
    private static String construct(BTSMessage message, int sessionId) {
        message.setBtsId(3);
        message.setSessionId(sessionId);
        message.construct();
        return message.getCodedMessage();
    }

    @Test
    public void headerNamesDestinationAndSessionWhenKnown() {
        // With session id -1 the header has no _sessionId element, and a request of the default
        // type is addressed to BTS-OM.
        assertEquals(HEADER_START + "<_to>BTS-OM</_to><_from>SEM</_from></BTSMessageHdr><AlarmStatusRequest/></BTSMessage>",
            construct(new AlarmStatusRequest(65539), -1));
        // The LTE type moves the destination to BTS-OM-LTE, and session 5 adds _sessionId right
        // after _from.
        assertEquals(HEADER_START + "<_to>BTS-OM-LTE</_to><_from>SEM</_from><_sessionId>5</_sessionId></BTSMessageHdr>"
            + "<AlarmStatusRequest/></BTSMessage>", construct(new AlarmStatusRequest(65539, BTSMessage.Type.LTE), 5));
        // Only the tail is compared because the header start is the same as above; the parsed raml
        // element is embedded as it stands and the message goes to BTS-TRS.
        assertTrue(construct(new RAMLRequest(65539, Tools.parseElementFromString("<raml version=\"2\"/>")), -1)
            .endsWith("<_to>BTS-TRS</_to><_from>SEM</_from></BTSMessageHdr><RAMLRequest><raml version=\"2\"/></RAMLRequest></BTSMessage>"));
    }

    @Test
    public void requestContents() {
        // The user name and the char[] password are both escaped: '<' becomes &lt;, '&' becomes
        // &amp; and '"' becomes &quot;, while the read-only flag is written as true.
        assertEquals("<LoginRequest><_userName>a&lt;b</_userName><_password>p&amp;&quot;</_password>"
            + "<_readOnly>true</_readOnly></LoginRequest>",
            new LoginRequest(1, "a<b", "p&\"".toCharArray(), true).getContent());
        // One _transferProtocol element per protocol, in the order FTP, HTTP, HTTPS; BtsStandIn
        // answers with the one among them that matches its own setting.
        assertEquals("<FileTransferProtocolRequest><_transferProtocol>FTP</_transferProtocol><_transferProtocol>HTTP"
            + "</_transferProtocol><_transferProtocol>HTTPS</_transferProtocol></FileTransferProtocolRequest>",
            new FileTransferProtocolRequest(1).getContent());
        // The transfer info comes first with its user name and password escaped, then the text of
        // the file type constant, then FileInfo repeating the file id with checksum 42.
        assertEquals("<FileLoadPrepare><FTPTransferInfo><_fileId>sw.zip</_fileId><_serverAddress>10.0.0.2:2121</_serverAddress>"
            + "<_userName>u&amp;1</_userName><_password>p&lt;w</_password></FTPTransferInfo><_fileType>hwConfigurationFile</_fileType>"
            + "<FileInfo><_fileId>sw.zip</_fileId><_checksum>42</_checksum></FileInfo></FileLoadPrepare>",
            new FileLoadPrepare(1, new FTPTransferInfo("sw.zip", "10.0.0.2:2121", "u&1", "p<w".toCharArray()),
                BTSMessage.FILETYPE_HW_CONFIGURATION, 42L).getContent());
        // One _fileId element per array entry, in array order.
        assertEquals("<FileLoadCompleted><_fileId>a</_fileId><_fileId>b</_fileId></FileLoadCompleted>",
            new FileLoadCompleted(1, new String[] {"a", "b"}).getContent());
        // A request with no fields codes as an empty element.
        assertEquals("<Disconnect/>", new Disconnect(1).getContent());
    }

    @Test
    public void modifyUserRequestBuildsXmlAndRefusesEmptyFields() {
        assertEquals("<ModifyUserRequest><_userName>admin</_userName><_oldPassword>old&lt;</_oldPassword>"
            + "<_newPassword>new</_newPassword></ModifyUserRequest>",
            new ModifyUserRequest(1, "admin", "old<", "new").getContent());
        // Each row blanks exactly one field: an empty user name, a null old password, then an
        // empty new password.
        String[][] refused = {{"", "old", "new"}, {"admin", null, "new"}, {"admin", "old", ""}};
        for (String[] fields : refused) {
            try {
                new ModifyUserRequest(1, fields[0], fields[1], fields[2]);
                // Reached only when the constructor returned, which fails the test and names the
                // fields it accepted.
                fail("accepted " + String.join(",", String.valueOf(fields[0]), String.valueOf(fields[1]), fields[2]));
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
