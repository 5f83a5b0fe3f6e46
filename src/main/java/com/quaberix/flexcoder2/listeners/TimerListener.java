package com.quaberix.flexcoder2.listeners;

/**
 * Told of each tick of a TimerHolder's timer, on the timer's thread.
 */
public interface TimerListener {
    void onTimerTick();
}
