/*
 * Lazily started HandlerThread whose Handler runs posted tasks one at a time, in posting order.
 */
package com.dalmeria.sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's one background thread.
 */
public final class WorkerThread {
    public static Handler handler;

    /**
     * Synchronized so that concurrent first calls start a single thread; handler stays null until
     * init runs.
     */
    public static synchronized void init() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("dalmeria-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }
}
