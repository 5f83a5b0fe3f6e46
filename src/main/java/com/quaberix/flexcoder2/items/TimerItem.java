/*
 * Runs a daemon java.util.Timer kept in a TimerHolder and turns each tick into an ON_TIMER event
 * posted to the UI thread. Loading stops any earlier timer and starts a new one. The new timer
 * repeats every period milliseconds after the delay when period is positive, and otherwise fires
 * once. Unloading clears the listener and stops the timer. Delay and Period come from PROPERTY
 * nodes through setProperty and are also passed to the base reading.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.listeners.TimerListener;

import java.util.Timer;

import org.w3c.dom.Node;

/**
 * A timer: once loaded it waits Delay milliseconds, then fires its ON_TIMER event every Period
 * milliseconds on the UI thread, until it unloads.
 */
public final class TimerItem extends BaseItem2 implements TimerListener {
    private final TimerHolder holder = new TimerHolder();
    public long delay;
    public long period;

    public TimerItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        itemType = TYPE_TIMER;
    }

    @Override
    public void load() {
        super.load();
        // Called before holder.timer is replaced, so it acts on the timer left by any earlier
        // load.
        holder.stop();
        holder.listener = this;
        // The argument true makes the timer thread a daemon, so it does not keep the process
        // alive.
        holder.timer = new Timer(true);
        // A period of 0 or below schedules a single tick after the delay. Timer.schedule throws
        // IllegalArgumentException for a negative delay.
        if (period > 0) {
            holder.timer.schedule(new TimerTickTask(holder), delay, period);
        } else {
            holder.timer.schedule(new TimerTickTask(holder), delay);
        }
    }

    @Override
    public void onTimerTick() {
        // Ticks arrive on the timer's thread, so the event and its actions are moved to the UI
        // thread.
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performEvent(ItemEvent.ON_TIMER);
            }
        });
    }

    @Override
    public void unload() {
        holder.listener = null;
        holder.stop();
        super.unload();
    }

    @Override
    public void readProperty(Node p) {
        if (p.getNodeName().compareTo("PROPERTY") == 0) {
            String key = p.getAttributes().getNamedItem("Name").getNodeValue();
            if (key.compareTo(PROP_DELAY) == 0 || key.compareTo(PROP_PERIOD) == 0) {
                setProperty(key, p.getAttributes().getNamedItem("Value").getNodeValue());
            }
        }
        super.readProperty(p);
    }

    @Override
    public String getPropertyValue(String property) {
        if (property.compareTo(PROP_DELAY) == 0) {
            return "" + delay;
        } else if (property.compareTo(PROP_PERIOD) == 0) {
            return "" + period;
        }
        return super.getPropertyValue(property);
    }

    @Override
    public boolean setProperty(String property, String value) {
        if (property.compareTo(PROP_DELAY) == 0) {
            // A value that is not a whole number throws NumberFormatException, which is not caught
            // here; readProperty passes the same failure on.
            delay = Long.parseLong(value);
        } else if (property.compareTo(PROP_PERIOD) == 0) {
            period = Long.parseLong(value);
        } else {
            return super.setProperty(property, value);
        }
        return true;
    }
}
