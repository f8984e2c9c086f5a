package com.nokia.em.bts.rp.master.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.rp.master.connection.HttpContent;
import com.nokia.em.bts.rp.master.filetransfer.FTPTransferInfo;

import java.util.Arrays;

import org.junit.Test;

/**
 * Parsing of each inbound message type by RPMessageFactory.
 */
public class RPMessageFactoryTest {

    private static final String FTP_INFO = "<FTPTransferInfo><_fileId>pm.xml</_fileId><_serverAddress>10.0.0.1</_serverAddress>"
        + "<_userName>ftp</_userName><_password>secret</_password></FTPTransferInfo>";

    private final RPMessageFactory myFactory = new RPMessageFactory();

    /**
     * Wraps the body in a full header with sequence number 65537, BTS id 3 and session 5. The
     * status is the HTTP status the reply came with.
     */
    private BTSMessage parse(String body, int status) throws InstantiationException {
        return myFactory.createMessage(new HttpContent("", "<?xml version=\"1.0\"?><BTSMessage><BTSMessageHdr>"
            + "<_seqNumber>65537</_seqNumber><_btsId>3</_btsId><_sessionId>5</_sessionId></BTSMessageHdr>"
            + body + "</BTSMessage>", null, status));
    }

    private BTSMessage parse(String body) throws InstantiationException {
        return parse(body, 200);
    }

    private void assertTransferInfo(FTPTransferInfo info) {
        assertEquals("pm.xml", info.getFileId());
        assertEquals("10.0.0.1", info.getServerAddress());
        assertEquals("ftp", info.getUserName());
        assertEquals("secret", new String(info.getPassword()));
    }

    @Test
    public void ackCarriesHeaderAndNackReason() throws Exception {
        Ack ack = (Ack) parse("<Ack/>");
        assertTrue(ack.getAck());
        assertEquals(65537, ack.getSeqNbr());
        assertEquals(3, ack.getBtsId());
        assertEquals(5, ack.getSessionId());
        assertFalse(ack.isUnauthorized());

        // The mere presence of _nackReason turns the Ack into a nack.
        Ack nack = (Ack) parse("<Ack><_nackReason>invalidMessage</_nackReason></Ack>");
        assertFalse(nack.getAck());
        assertEquals(BTSMessage.INVALID_MESSAGE, nack.getNackReason());
    }

    @Test
    public void replySentWithStatus401IsUnauthorized() throws Exception {
        // A 401 status marks even a plain Ack as unauthorized, whatever the body says. Under the
        // usual 200 it is not.
        assertTrue(parse("<Ack/>", 401).isUnauthorized());
    }

    @Test
    public void faultyMessagesAreRefusedAndUnknownOnesIgnored() throws Exception {
        // An unknown message type yields null and no exception, so new types from the BTS are
        // skipped.
        assertNull(parse("<SomethingNew/>"));
        try {
            // No sequence number in the header, and no XML declaration, makes the whole message
            // fail with InstantiationException.
            myFactory.createMessage(new HttpContent("", "<BTSMessage><Ack/></BTSMessage>", null, 200));
            fail("a message without sequence number was accepted");
        } catch (InstantiationException expected) {
            // header fault
        }
        try {
            // The body element is never closed, so the XML cannot be parsed.
            parse("<Ack>");
            fail("malformed XML was accepted");
        } catch (InstantiationException expected) {
            // parse error
        }
    }

    @Test
    public void loginResponses() throws Exception {
        // Without _failReason the login counts as granted.
        LoginResponse granted = (LoginResponse) parse(
            "<LoginResponse><UserProfile><_accessRight>write</_accessRight></UserProfile></LoginResponse>");
        assertEquals(BTSMessage.OK, granted.getSuccessCode());
        assertEquals(Arrays.asList("write"), granted.getUserProfile());
        assertFalse(granted.isActiveConnection());

        LoginResponse denied = (LoginResponse) parse("<LoginResponse><_failReason>invalidLogin</_failReason></LoginResponse>");
        assertEquals(BTSMessage.INVALID_LOGIN, denied.getSuccessCode());

        // An ActiveConnection element reports another user's session, with that user's address and
        // name.
        LoginResponse active = (LoginResponse) parse("<LoginResponse><ActiveConnection><_ipAddress>10.1.1.1</_ipAddress>"
            + "<_userName>other</_userName></ActiveConnection></LoginResponse>");
        assertTrue(active.isActiveConnection());
        assertEquals("10.1.1.1", active.getIPAddress());
        assertEquals("other", active.getUserName());
    }

    @Test
    public void alarmObservation() throws Exception {
        AlarmObservation alarm = (AlarmObservation) parse("<AlarmObservation>"
            + "<ObjectInformation><CellularObject><_cellularObjectType>LNCEL</_cellularObjectType>"
            + "<_cellularObjectIndex>2</_cellularObjectIndex><_lcrId>4</_lcrId></CellularObject></ObjectInformation>"
            + "<UnitInformation><_rack>1</_rack><_shelf>2</_shelf><_slot>3</_slot><_typeOfPlugInUnit>FSMF</_typeOfPlugInUnit>"
            + "<_unitNumber>7</_unitNumber><_subUnitNumber>1</_subUnitNumber></UnitInformation>"
            + "<AlarmInformation><_alarmNumber>7651</_alarmNumber><_alarmActivity>set</_alarmActivity>"
            + "<_severity>a2</_severity><_eventType>equipmentFailure</_eventType>"
            + "<_timeStampSet>2026-12-10T10:00:00</_timeStampSet>"
            + "<AlarmText><_alarmDetail>Fan failure</_alarmDetail><_alarmDetailNbr>12</_alarmDetailNbr>"
            + "<_alarmAdditionalInfo><featureCode>F1</featureCode></_alarmAdditionalInfo></AlarmText>"
            + "<AlarmAttributes><fault>x</fault><attribute name=\"n\" value=\"v\"/></AlarmAttributes></AlarmInformation>"
            + "<TransportInformation><_probableCause>5</_probableCause></TransportInformation></AlarmObservation>");
        assertEquals(7651, alarm.getAlarmNumber());
        assertEquals(BTSMessage.SET, alarm.getAlarmActivity());
        assertEquals(BTSMessage.A2, alarm.getSeverity());
        assertEquals(BTSMessage.EQUIPMENT_FAILURE, alarm.getEventType());
        assertEquals("2026-12-10T10:00:00", alarm.getObservationTime());
        assertEquals("Fan failure", alarm.getAlarmDetail());
        assertEquals(12, alarm.getAlarmDetailNbr());
        assertEquals("F1", alarm.getAdditionalInfo().getFeatureCode());
        // Alarm attributes are read by child element name. Additional attributes are read from
        // name/value attribute pairs.
        assertEquals("x", alarm.getAlarmAttribute("fault"));
        assertEquals("v", alarm.getAlarmAdditionalAttribute("n"));
        // The unit index comes from _unitNumber, not from rack, shelf or slot.
        assertEquals(7, alarm.getUnitIndex());
        assertEquals(3, alarm.getSlotOfUnit());
        assertEquals("FSMF", alarm.getTypeOfPlugInUnit());
        assertEquals(5, alarm.getProbableCause());
        // Cellular object type LNCEL maps to CELL.
        assertEquals(BTSMessage.CELL, alarm.getCellularInformation().get(0).getType());
        assertEquals(4, alarm.getCellularInformation().get(0).getLcrId());
        // The coded message is the body element alone, without the BTSMessage envelope.
        assertTrue(alarm.getCodedMessage().startsWith("<AlarmObservation>"));
    }

    @Test
    public void fileTransferInformation() throws Exception {
        // The same transfer info comes back as a list from these replies, but as an array from
        // PerformanceDataUpdatedNotif.
        assertTransferInfo(((CommissioningReply) parse("<CommissioningReply>" + FTP_INFO + "</CommissioningReply>"))
            .getFTPTransferInfo().get(0));

        PerformanceDataResponse pm = (PerformanceDataResponse) parse("<PerformanceDataResponse>"
            + "<_pmOperSuccess>successful</_pmOperSuccess>" + FTP_INFO + "</PerformanceDataResponse>");
        assertEquals(BTSMessage.SUCCESSFUL, pm.getOperationResult());
        assertTransferInfo(pm.getFTPTransferInformations().get(0));

        assertTransferInfo(((PerformanceDataUpdatedNotif) parse("<PerformanceDataUpdatedNotif>" + FTP_INFO
            + "</PerformanceDataUpdatedNotif>")).getFTPTransferInfo()[0]);

        FileLoadPrepare prepare = (FileLoadPrepare) parse("<FileLoadPrepare>" + FTP_INFO
            + "<_cause>busy</_cause><_lastFile>false</_lastFile></FileLoadPrepare>");
        assertTransferInfo(prepare.getFTPTransferInfo().get(0));
        assertEquals(BTSMessage.BUSY, prepare.getCause());
        assertFalse(prepare.isLastFile());

        FileLoadCompleted completed = (FileLoadCompleted) parse("<FileLoadCompleted><_fileId>a.xml</_fileId>"
            + "<_cause>validationFailure</_cause><_resetCoverage>cell</_resetCoverage>"
            + "<_operationFeedback><_text>bad</_text></_operationFeedback></FileLoadCompleted>");
        assertEquals(Arrays.asList("a.xml"), completed.getFileIds());
        assertEquals(BTSMessage.VALIDATION_FAILURE, completed.getCause());
        assertEquals(BTSMessage.RESET_CELL, completed.getResetCoverage());
        // Operation feedback is kept as raw XML text, element tags included.
        assertEquals("<_operationFeedback><_text>bad</_text></_operationFeedback>", completed.getOperationFeedback());

        assertEquals("HTTP", ((FileTransferProtocolResponse) parse("<FileTransferProtocolResponse>"
            + "<_transferProtocol>HTTP</_transferProtocol></FileTransferProtocolResponse>")).getUsedFileTransferProtocol());
    }

    @Test
    public void resultReplies() throws Exception {
        // A reply without a fail reason counts as OK.
        assertEquals(BTSMessage.OK, ((AlarmStatusReply) parse("<AlarmStatusReply/>")).getFailReason());
        assertEquals(BTSMessage.FAILED, ((AlarmStatusReply) parse(
            "<AlarmStatusReply><_failReason>failed</_failReason></AlarmStatusReply>")).getFailReason());
        assertEquals(BTSMessage.OK, ((ModifyUserResponse) parse("<ModifyUserResponse/>")).getSuccessCode());
        assertEquals(BTSMessage.INVALID_LOGIN, ((ModifyUserResponse) parse(
            "<ModifyUserResponse><_failReason>invalidLogin</_failReason></ModifyUserResponse>")).getSuccessCode());
        assertEquals(BTSMessage.OK, ((ParseCommissionDataReply) parse("<ParseCommissionDataReply/>"))
            .getDataParsingNackReason());
        assertEquals(BTSMessage.FILE_NOT_FOUND, ((ParseCommissionDataReply) parse("<ParseCommissionDataReply>"
            + "<_dataParsingNackReason>fileNotFound</_dataParsingNackReason></ParseCommissionDataReply>"))
            .getDataParsingNackReason());
    }

    @Test
    public void messagesHoldingTheirNode() throws Exception {
        // These messages hold the body element itself, not its first child.
        assertEquals("RAMLResponse", ((RAMLResponse) parse("<RAMLResponse><raml/></RAMLResponse>"))
            .getRAMLResponse().getNodeName());
        assertEquals("RAMLNotification", ((RAMLNotification) parse("<RAMLNotification><raml/></RAMLNotification>"))
            .getRAMLNotif().getNodeName());
        assertEquals("TRSResponse", ((TRSResponse) parse("<TRSResponse><x/></TRSResponse>")).getTRSResponse().getNodeName());
        assertEquals("TRSNotification", ((TRSNotification) parse("<TRSNotification><x/></TRSNotification>"))
            .getTRSNotif().getNodeName());
        assertTrue(parse("<WriteSessionAvailableNotification/>") instanceof WriteSessionAvailableNotification);
    }
}
