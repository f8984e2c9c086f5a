/*
 * Checks how scenario sequence numbers are handed out. The default manager starts at 65537, steps
 * by two and steps over numbers claimed explicitly. A manager built with true starts at a
 * clock-seeded odd number in [65537, 131071).
 */
package com.nokia.em.bts.rp.master.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Sequence numbers of the scenarios: odd, so that the BTS's even-numbered notifications never answer one.
 */
public class BTSScenarioManagerImplTest {

    @Test
    public void sequenceNumbersAreOddAndSkipThoseInUse() {
        BTSScenarioManagerImpl manager = new BTSScenarioManagerImpl();
        int first = manager.createScenario(false);
        assertEquals(65537, first);
        assertEquals(65539, manager.createScenario(false));
        // Removing 65539 does not make it the next number, because allocation keeps moving upward
        // to 65541.
        manager.removeScenario(65539);
        assertEquals(65541, manager.createScenario(false));
        // Claiming 65543 directly makes the next automatic number skip it, so 65545 follows 65541.
        manager.createScenario(65543, true);
        assertEquals(65545, manager.createScenario(false));
    }

    @Test
    public void randomStartsAreOddAndInRange() throws InterruptedException {
        Set<Integer> starts = new HashSet<Integer>();
        for (int i = 0; i < 20; i++) {
            int seqNbr = new BTSScenarioManagerImpl(true).createScenario(false);
            // Odd and within [65537, 131071): for example 65537 passes, while 131071 and any even
            // number fail.
            assertTrue(seqNbr + " out of range", seqNbr % 2 == 1 && seqNbr >= 65537 && seqNbr < 131071);
            starts.add(seqNbr);
            Thread.sleep(2); // the start is seeded with the clock
        }
        // Twenty managers seeded at different times must not all start at the same number.
        assertTrue(starts.size() > 1);
    }
}
