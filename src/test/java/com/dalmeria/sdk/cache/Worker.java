package com.dalmeria.sdk.cache;

import static org.junit.Assert.assertTrue;

import com.dalmeria.sdk.thread.WorkerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class Worker {
    /**
     * Returns once the worker thread has run everything posted to it so far.
     */
    static void drain() throws InterruptedException {
        WorkerThread.init();
        CountDownLatch done = new CountDownLatch(1);
        WorkerThread.handler.post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
