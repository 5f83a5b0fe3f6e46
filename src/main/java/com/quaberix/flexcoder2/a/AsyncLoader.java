package com.quaberix.flexcoder2.a;

import android.content.Context;

import com.quaberix.flexcoder2.c.LoadListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs its task off the UI thread, on a pool of the given number of threads, and reports the
 * outcome to its listener. A blocking loader's start waits until the task has ended.
 */
public final class AsyncLoader {
    private final ExecutorService executor;
    private LoadListener listener;
    private Callable task;
    private boolean blocking;

    public AsyncLoader(Context context, int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setTask(Callable task) {
        this.task = task;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void start() {
        Future done = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] result = (byte[]) task.call();
                    listener.onLoadComplete(result);
                } catch (Exception e) {
                    listener.onLoadError(e, false);
                }
            }
        });
        executor.shutdown();
        if (blocking) {
            try {
                done.get();
            } catch (Exception e) {
                listener.onLoadError(e, true);
            }
        }
    }
}
