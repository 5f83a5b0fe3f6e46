/*
 * Checks the timer event of item 6 in timer.xml. Its runs are counted from the log lines that
 * ItemEvent writes under its class name. The test expects "ticked" after the delay and at most one
 * run per tick over the time that passed. After the page unloads, the count must stop growing.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ItemEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /** How often the timer event has run its action. */
    private static long runs() {
        // Only the perform lines for ON_TIMER on item 6 are counted; lines from other events or
        // items are skipped.
        return ShadowLog.getLogsForTag(ItemEvent.class.getName()).stream()
                .filter(log -> log.msg.startsWith("perform: " + ItemEvent.ON_TIMER + ": 6.")).count();
    }

    @Test
    public void theTimerEventRunsOnceATickAfterTheDelayUntilThePageUnloads() throws InterruptedException {
        // a first start loads the classes, so that the timer's own start takes well under its delay
        Screen.start("layout.xml");
        // The time is taken before the start, which can only make the bound on runs larger.
        long started = System.currentTimeMillis();
        DynamicActivity activity = Screen.start("timer.xml");
        assertEquals("", Screen.text(6));
        Thread.sleep(1400);
        Screen.idle();
        // The bound takes 1000 ms off the elapsed time, allows one run per 100 ms after that and
        // adds one; for example, 1450 ms elapsed gives 450 / 100 + 1 = 5.
        long ticksAtMost = (System.currentTimeMillis() - started - 1000) / 100 + 1;
        assertEquals("ticked", Screen.text(6));
        assertTrue(runs() + " runs", runs() >= 1 && runs() <= ticksAtMost);

        // After the unload, the count taken now must stay the same through 300 ms of real time and
        // a run of the looper.
        activity.page.unload();
        Screen.idle();
        long runs = runs();
        Thread.sleep(300);
        Screen.idle();
        assertEquals(runs, runs());
    }
}
