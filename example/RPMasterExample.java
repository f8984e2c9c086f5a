/*
 * Runs one BTS session step by step: it starts the time manager and hands it to a new connection,
 * waits for the handshake, logs in if the handshake asks for it, then lists the active alarms,
 * prints the time offset and disconnects. Each callback hands its result back through a
 * one-element array and releases a CountDownLatch that main awaits before the next step. The latch
 * release makes the array write visible to main.
 */
import com.nokia.em.bts.rp.master.RPMaster;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.alarm.AlarmControlAdapter;
import com.nokia.em.bts.rp.master.alarm.AlarmManagerImpl;
import com.nokia.em.bts.rp.master.alarm.AlarmNotifListener;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.HandShakeAdapter;
import com.nokia.em.bts.rp.master.message.BTSMessage;
import com.nokia.em.bts.rp.master.security.AuthenticationAdapter;
import com.nokia.em.bts.rp.master.security.AuthenticationManagerImpl;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example host program: connects to a BTS, logs in when the handshake asks for it, prints the active alarms
 * and the BTS time offset, and disconnects.
 */
public class RPMasterExample
{
    /**
     * Runs the example.
     *
     * @param args host, port, user name and password of the BTS
     * @throws InterruptedException if interrupted while waiting for the BTS
     */
    public static void main(String[] args) throws InterruptedException
    {
        // Exit code 2 marks a usage error, while 1 marks a failed handshake or login.
        if (args.length < 4)
        {
            System.err.println("Usage: RPMasterExample <host> <port> <user> <password>");
            System.exit(2);
        }
        TimeZoneChangeListener timeManager = (TimeZoneChangeListener) RPMaster.startTimeManager();
        BTSConnection connection = RPMaster.startBTSConnection(timeManager);

        final CountDownLatch handShake = new CountDownLatch(1);
        final boolean[] loginNeeded = new boolean[1];
        // The listener is added before connect so that the handshake callback cannot come before
        // anyone listens for it.
        connection.addHandShakeListener(new HandShakeAdapter()
        {
            public void authorisationRequired(boolean required)
            {
                loginNeeded[0] = required;
                handShake.countDown();
            }
        });
        System.out.println("Connecting to " + args[0] + ":" + args[1] + " ...");
        // A non-numeric port makes parseInt throw NumberFormatException, which ends the program
        // before any connection.
        connection.connect(args[0], Integer.parseInt(args[1]));
        // await returns false when 60 seconds pass without the handshake callback.
        if (!handShake.await(60, TimeUnit.SECONDS))
        {
            System.out.println("No handshake with the BTS.");
            System.exit(1);
        }

        if (loginNeeded[0])
        {
            final CountDownLatch login = new CountDownLatch(1);
            final boolean[] granted = new boolean[1];
            // Each of the three outcomes counts the latch down once, so the untimed await below
            // returns on grant, denial or timeout alike. Only a grant sets the flag.
            new AuthenticationManagerImpl(connection).logIn(new AuthenticationAdapter()
            {
                public void loginGranted()
                {
                    granted[0] = true;
                    login.countDown();
                }

                public void loginDenied(int reason)
                {
                    System.out.println("Login denied, reason " + reason);
                    login.countDown();
                }

                public void loginFailed()
                {
                    System.out.println("Login timed out");
                    login.countDown();
                }
            }, args[2], args[3].toCharArray());
            login.await();
            // After a denial or timeout the connection is closed before exiting with 1.
            if (!granted[0])
            {
                connection.disconnect();
                System.exit(1);
            }
            System.out.println("Logged in as " + args[2]);
        }

        AlarmManagerImpl alarmManager = new AlarmManagerImpl(connection);
        // The alarm listener prints every alarm notification from now on, including any that
        // arrive in answer to the request below.
        alarmManager.addAlarmListener(new AlarmNotifListener()
        {
            public void alarmNotifReceived(Alarm alarm)
            {
                System.out.println("Alarm " + alarm.getAlarmNumber() + " (" + alarm.getObservationTime() + "): "
                    + alarm.getAlarmDetail());
            }
        });
        final CountDownLatch reply = new CountDownLatch(1);
        alarmManager.requestActiveAlarms(new AlarmControlAdapter()
        {
            public void alarmStatusReplyReceived(int failReason)
            {
                System.out.println("Alarm status reply: " + (failReason == BTSMessage.OK ? "ok" : "failed"));
                reply.countDown();
            }

            public void activeAlarmsRequestFailed(int reason)
            {
                System.out.println("Active alarms request failed, reason " + reason);
                reply.countDown();
            }
        });
        // The await result is ignored: after 60 seconds without a reply the program still prints
        // the offset and disconnects.
        reply.await(60, TimeUnit.SECONDS);

        System.out.println("BTS time offset: " + connection.getTimeOffset() + " ms");
        connection.disconnect();
        System.exit(0);
    }
}
