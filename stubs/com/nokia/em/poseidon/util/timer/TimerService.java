/*
 * Stand-in for the Poseidon framework's TimerService: calls a listener after a delay, a number of times.
 */
package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timers of the host program.
 */
public final class TimerService
{
    private static final TimerService myInstance = new TimerService();

    private final Timer myTimer = new Timer("TimerService", true);

    public static TimerService getInstance()
    {
        return myInstance;
    }

    /**
     * Calls the listener after each delay, as many times as asked.
     *
     * @param listener the listener
     * @param delay delay in milliseconds
     * @param repeats how many times the listener is called
     */
    public void startTimer(final ActionListener listener, long delay, final int repeats)
    {
        myTimer.schedule(new TimerTask()
        {
            private int myCount = 0;

            public void run()
            {
                listener.actionPerformed(new ActionEvent(TimerService.this, ActionEvent.ACTION_PERFORMED, "timer"));
                if (++myCount >= repeats)
                {
                    cancel();
                }
            }
        }, delay, delay);
    }

    /** Private constructor. */
    private TimerService()
    {
    }
}
