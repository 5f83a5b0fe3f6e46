/*
 * Holds a Timer and the listener its ticks notify; stop cancels and drops the timer.
 */
package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.listeners.TimerListener;

import java.util.Timer;

public final class TimerHolder {
    Timer timer;
    TimerListener listener;

    public final void stop() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        // A second stop finds timer null and only assigns null again.
        this.timer = null;
    }
}
