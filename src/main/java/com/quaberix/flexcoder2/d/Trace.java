package com.quaberix.flexcoder2.d;

import android.util.Log;

/**
 * A trace point: logs the method that reached it.
 */
public final class Trace {
    private Trace() {
    }

    public static void mark() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v("Trace", caller.getClassName() + "." + caller.getMethodName());
    }
}
