/*
 * TimerTask that forwards each run to the holder's listener, doing nothing while none is set.
 */
package com.quaberix.flexcoder2.items;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {
    final TimerHolder owner;

    TimerTickTask(TimerHolder timerHolder) {
        owner = timerHolder;
    }

    @Override
    public final void run() {
        // The listener is read at each run, so a change on the holder applies from the next tick.
        if (owner.listener != null) {
            owner.listener.onTimerTick();
        }
    }
}
