/*
 * Checks SerialExecutor's ordering and shutdown rules. Tasks given before start() are kept and
 * then run in submission order on the same worker thread as tasks given later. shutdown() discards
 * tasks still queued behind a running one, ignores tasks given afterwards and interrupts the task
 * in progress. Each recorded task appends its name and the id of the thread that ran it, so the
 * test can see both order and thread.
 */
package com.ralmenix.codec.apprtc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {
    private final SerialExecutor executor = new SerialExecutor();
    /**
     * Synchronized because the worker thread appends to the list while the test thread reads it.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    private Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name + "@" + Thread.currentThread().getId());
            }
        };
    }

    @Test
    public void runsTasksGivenBeforeAndAfterStartInOrderOnOneThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        executor.execute(record("a"));
        executor.start();
        executor.execute(record("b"));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Takes the thread id from the first entry and requires both entries to carry it, which
        // shows one thread ran a and b. The latch task was queued last, so once it fires both
        // records are already in place.
        String thread = ran.get(0).split("@")[1];
        assertEquals("a@" + thread, ran.get(0));
        assertEquals("b@" + thread, ran.get(1));
        executor.shutdown();
    }

    @Test
    public void shutdownDropsQueuedAndLaterTasks() throws Exception {
        final CountDownLatch blocking = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        executor.start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                blocking.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    ran.add("interrupted");
                }
            }
        });
        // Waits until the blocking task is really running, so "queued" sits behind it in the queue
        // instead of being taken first.
        assertTrue(blocking.await(5, TimeUnit.SECONDS));
        executor.execute(record("queued"));
        executor.shutdown();
        executor.execute(record("later"));
        // Leaves time for a dropped task to show up if it ran anyway. The only entry allowed is
        // the one the blocking task writes when its wait is interrupted.
        Thread.sleep(300);
        assertEquals(Collections.singletonList("interrupted"), ran);
    }
}
