/*
 * Plain JUnit check that SimpleThreadPool and SingleThreadPool each run a submitted task exactly
 * once.
 */
package com.almefen.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class SimpleThreadPoolTest {

    @Test
    public void runsEachTaskOnce() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        SimpleThreadPool.get().execute(runs::incrementAndGet);
        // A fixed 300 ms sleep gives the worker thread time to run, since the test has no other
        // signal to wait on.
        Thread.sleep(300);
        assertEquals(1, runs.get());
        SingleThreadPool.get().execute(runs::incrementAndGet);
        Thread.sleep(300);
        assertEquals(2, runs.get());
    }
}
