/*
 * Stand-in for a BTS (base station), the device that RP Master manages. It is not a BTS: it speaks
 * the BTS side of the HTTP-tunnelled XML protocol on loopback and answers from the data files in its
 * folder (users.properties, notifications.xml, alarms.xml, replies/<Request>.xml), keeping its state
 * in memory, so that the library's jobs can run where no device is. Started with TLS, it takes
 * its key from the standard javax.net.ssl.keyStore properties.
 */
package bts;

import com.nokia.em.bts.rp.master.tool.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * BTS stand-in: one master at a time, one socket each.
 */
public class BtsStandIn
{
    /** First byte of a TLS ClientHello. */
    private static final int TLS_HANDSHAKE = 0x16;

    private static final String CRLF = "\r\n";

    private static final String NACK_INVALID_MESSAGE = "<Ack><_nackReason>invalidMessage</_nackReason></Ack>";

    private final Logger myLogger = Logger.getLogger(getClass());

    private final File myDataFolder;

    /** Accounts: name=password,profile. */
    private final Properties myUsers = new Properties();

    private final SecureRandom myRandom = new SecureRandom();

    private Clock myClock = Clock.systemUTC();

    private String myFileTransferProtocol = "FTP";

    private ServerSocketFactory mySocketFactory = ServerSocketFactory.getDefault();

    private ServerSocket myServerSocket;

    /** Socket of the connected master, or null. */
    private Socket myMaster;

    /** Sequence number of the last notification; notifications carry even numbers, requests odd ones. */
    private int myNotificationSeqNbr = 0;

    /**
     * Creates the stand-in from its data folder.
     *
     * @param dataFolder folder of users.properties, notifications.xml, alarms.xml and replies/
     * @throws IOException if users.properties cannot be read
     */
    public BtsStandIn(File dataFolder) throws IOException
    {
        myDataFolder = dataFolder;
        try (InputStream in = new FileInputStream(new File(dataFolder, "users.properties")))
        {
            myUsers.load(in);
        }
    }

    /**
     * Sets the clock of the BTS, sent in the Date header.
     *
     * @param clock the clock
     */
    public void setClock(Clock clock)
    {
        myClock = clock;
    }

    /**
     * Sets the file transfer protocol the BTS uses, FTP unless set.
     *
     * @param protocol FTP, HTTP or HTTPS
     */
    public void setFileTransferProtocol(String protocol)
    {
        myFileTransferProtocol = protocol;
    }

    /**
     * Sets the factory of the listening socket: an SSLServerSocketFactory gives the BTS TLS.
     *
     * @param socketFactory the factory, plain sockets unless set
     */
    public void setServerSocketFactory(ServerSocketFactory socketFactory)
    {
        mySocketFactory = socketFactory;
    }

    /**
     * Starts listening on loopback.
     *
     * @param port the port, 0 for any free port
     * @return the port
     * @throws IOException if the port cannot be opened
     */
    public int start(int port) throws IOException
    {
        myServerSocket = mySocketFactory.createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "BtsStandIn-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return myServerSocket.getLocalPort();
    }

    /**
     * Stops listening and drops the master.
     */
    public void stop()
    {
        close(myServerSocket);
        close(myMaster);
    }

    private void accept()
    {
        while (!myServerSocket.isClosed())
        {
            try
            {
                final Socket socket = myServerSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "BtsStandIn-" + socket.getPort());
                worker.setDaemon(true);
                worker.start();
            }
            catch (IOException e)
            {
                myLogger.debug("Accept ended: " + e);
            }
        }
    }

    private void serve(Socket socket)
    {
        try
        {
            PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
            if (!(socket instanceof SSLSocket))
            {
                int first = in.read();
                if (first == TLS_HANDSHAKE || first < 0)
                {
                    myLogger.debug("No TLS here, closing " + socket);
                    return;
                }
                in.unread(first);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            Session session = new Session(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            if (readRequest(reader) != null && session.handShake(socket))
            {
                String body;
                while ((body = readRequest(reader)) != null)
                {
                    if (body.isEmpty())
                    {
                        session.write(200, "");
                    }
                    else if (!session.handle(body))
                    {
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            myLogger.debug("Connection ended: " + e);
        }
        finally
        {
            synchronized (this)
            {
                if (myMaster == socket)
                {
                    myMaster = null;
                }
            }
            close(socket);
        }
    }

    private boolean isLoginNeeded()
    {
        return !myUsers.isEmpty();
    }

    /**
     * Reads one request.
     *
     * @return the body of a POST, an empty string for a GET, or null at the end of the stream
     */
    private String readRequest(BufferedReader reader) throws IOException
    {
        String line = reader.readLine();
        while (line != null && line.isEmpty())
        {
            line = reader.readLine();
        }
        if (line == null)
        {
            return null;
        }
        int length = 0;
        String header;
        while ((header = reader.readLine()) != null && !header.isEmpty())
        {
            if (header.toLowerCase().startsWith("content-length:"))
            {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length)
        {
            int count = reader.read(body, read, length - read);
            if (count < 0)
            {
                return null;
            }
            read += count;
        }
        return line.startsWith("GET") ? "" : new String(body);
    }

    private String date()
    {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(myClock));
    }

    /**
     * Returns the element children of an element.
     */
    private static List<Element> children(Element parent)
    {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static String text(Element parent, String name)
    {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static void close(java.io.Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    /**
     * The messages of one master connection.
     */
    private class Session
    {
        private final Writer myWriter;

        /** Session id granted at the last login, or null. */
        private String mySessionId;

        /** Session ids granted on this connection; requests must carry one when login is needed. */
        private final Set<String> mySessionIds = new HashSet<String>();

        Session(Writer writer)
        {
            myWriter = writer;
        }

        /**
         * Answers the handshake: 403 while another master is connected, else 401 when login is needed.
         *
         * @return true if this socket is now the master
         */
        boolean handShake(Socket socket) throws IOException
        {
            synchronized (BtsStandIn.this)
            {
                if (myMaster != null)
                {
                    myWriter.write("HTTP/1.1 403 Forbidden" + CRLF + "Date: " + date() + CRLF + "Active-Connection: "
                        + myMaster.getInetAddress().getHostAddress() + CRLF + CRLF);
                    myWriter.flush();
                    return false;
                }
                myMaster = socket;
            }
            myWriter.write((isLoginNeeded() ? "HTTP/1.1 401 Unauthorized" : "HTTP/1.1 200 OK") + CRLF + "Date: " + date()
                + CRLF + "Major-Version: 1" + CRLF + "Minor-Version: 0" + CRLF + CRLF);
            myWriter.flush();
            if (!isLoginNeeded())
            {
                sendNotifications("notifications.xml");
            }
            return true;
        }

        /**
         * Answers one BTSMessage.
         *
         * @return false when the master disconnects
         */
        boolean handle(String body) throws IOException
        {
            Element message = Tools.parseElementFromString(body);
            List<Element> parts = message == null ? new ArrayList<Element>() : children(message);
            if (parts.size() < 2)
            {
                myLogger.debug("No request in " + body);
                return true;
            }
            String seqNbr = text(parts.get(0), "_seqNumber");
            Element request = parts.get(1);
            String name = request.getNodeName();
            if ("Disconnect".equals(name))
            {
                return false;
            }
            if (isLoginNeeded() && !"LoginRequest".equals(name) && !mySessionIds.contains(text(parts.get(0), "_sessionId")))
            {
                reply(401, seqNbr, "<Ack><_nackReason>rejected</_nackReason></Ack>");
            }
            else if ("LoginRequest".equals(name))
            {
                logIn(seqNbr, request);
            }
            else if ("FileTransferProtocolRequest".equals(name))
            {
                boolean offered = false;
                for (Element protocol : children(request))
                {
                    offered |= protocol.getTextContent().trim().equalsIgnoreCase(myFileTransferProtocol);
                }
                reply(200, seqNbr, offered ? "<FileTransferProtocolResponse><_transferProtocol>" + myFileTransferProtocol
                    + "</_transferProtocol></FileTransferProtocolResponse>" : NACK_INVALID_MESSAGE);
            }
            else if ("AlarmStatusRequest".equals(name))
            {
                reply(200, seqNbr, "<Ack/>");
                sendNotifications("alarms.xml");
                reply(200, seqNbr, "<AlarmStatusReply/>");
            }
            else if ("ModifyUserRequest".equals(name))
            {
                modifyUser(seqNbr, request);
            }
            else
            {
                File replies = new File(myDataFolder, "replies" + File.separator + name + ".xml");
                Element root = replies.isFile() ? Tools.parseElement(replies.getPath()) : null;
                if (root == null)
                {
                    reply(200, seqNbr, NACK_INVALID_MESSAGE);
                }
                else
                {
                    for (Element answer : children(root))
                    {
                        reply(200, seqNbr, Tools.xmlToString(answer));
                    }
                }
            }
            return true;
        }

        private void logIn(String seqNbr, Element request) throws IOException
        {
            String[] account = myUsers.getProperty(String.valueOf(text(request, "_userName")), "").split(",");
            if (account.length < 2 || !account[0].equals(text(request, "_password")))
            {
                reply(200, seqNbr, "<LoginResponse><_failReason>invalidLogin</_failReason></LoginResponse>");
                return;
            }
            String profile = "true".equals(text(request, "_readOnly")) ? "read-only" : account[1];
            mySessionId = String.valueOf(1 + myRandom.nextInt(999999));
            mySessionIds.add(mySessionId);
            reply(200, seqNbr, "<LoginResponse><UserProfile><_accessRight>" + profile
                + "</_accessRight></UserProfile></LoginResponse>");
            sendNotifications("notifications.xml");
        }

        private void modifyUser(String seqNbr, Element request) throws IOException
        {
            String userName = String.valueOf(text(request, "_userName"));
            String[] account = myUsers.getProperty(userName, "").split(",");
            if (account.length < 2 || !account[0].equals(text(request, "_oldPassword")))
            {
                reply(200, seqNbr, "<ModifyUserResponse><_failReason>invalidLogin</_failReason></ModifyUserResponse>");
                return;
            }
            myUsers.setProperty(userName, text(request, "_newPassword") + "," + account[1]);
            reply(200, seqNbr, "<ModifyUserResponse/>");
        }

        /**
         * Sends each message of a data file as a notification.
         */
        void sendNotifications(String fileName) throws IOException
        {
            Element root = Tools.parseElement(new File(myDataFolder, fileName).getPath());
            for (Element notification : children(root))
            {
                String seqNbr;
                synchronized (BtsStandIn.this)
                {
                    myNotificationSeqNbr += 2;
                    seqNbr = String.valueOf(myNotificationSeqNbr);
                }
                reply(200, seqNbr, Tools.xmlToString(notification));
            }
        }

        private void reply(int status, String seqNbr, String body) throws IOException
        {
            write(status, "<BTSMessage><BTSMessageHdr><_seqNumber>" + seqNbr + "</_seqNumber><_btsId>1</_btsId>"
                + (mySessionId != null ? "<_sessionId>" + mySessionId + "</_sessionId>" : "") + "</BTSMessageHdr>"
                + body + "</BTSMessage>");
        }

        /**
         * Writes one HTTP response with the BTS clock in its Date header.
         */
        void write(int status, String body) throws IOException
        {
            synchronized (myWriter)
            {
                myWriter.write("HTTP/1.1 " + status + (status == 200 ? " OK" : " Unauthorized") + CRLF + "Date: " + date()
                    + CRLF + "Content-Length: " + body.length() + CRLF + CRLF + body);
                myWriter.flush();
            }
        }
    }

    /**
     * Starts the stand-in.
     *
     * @param args port, data folder, optionally the file transfer protocol (FTP, HTTP or HTTPS), and tls for
     *            TLS with the key store of javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword
     * @throws Exception if it cannot start
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("Usage: BtsStandIn <port> <data folder> [FTP|HTTP|HTTPS] [tls]");
            System.exit(2);
        }
        BtsStandIn standIn = new BtsStandIn(new File(args[1]));
        for (int i = 2; i < args.length; i++)
        {
            if ("tls".equals(args[i]))
            {
                standIn.setServerSocketFactory(SSLServerSocketFactory.getDefault());
            }
            else
            {
                standIn.setFileTransferProtocol(args[i]);
            }
        }
        System.out.println("BTS stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
            + standIn.start(Integer.parseInt(args[0])));
        Thread.currentThread().join();
    }
}
