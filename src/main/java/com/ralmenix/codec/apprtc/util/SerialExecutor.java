/*
 * Feeds Runnables through a LinkedBlockingQueue to a single worker thread, so tasks never overlap
 * and they run in submission order. start(), execute() and shutdown() share the queue, the thread
 * reference and the volatile running flag.
 */
package com.ralmenix.codec.apprtc.util;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the tasks given to execute() one after another, in order, on one thread of its own.
 * Tasks given before start() wait for it; shutdown() drops what is still queued and ends the thread.
 */
public class SerialExecutor {
    private static final String TAG = "SerialExecutor";
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private Thread thread;
    /**
     * Volatile because shutdown() writes it from a caller's thread while the worker reads it on
     * every pass of its loop.
     */
    private volatile boolean running = false;

    public synchronized void start() {
        // A second start() does nothing; shutdown() leaves thread set, so the executor cannot be
        // started again after it.
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    Runnable task;
                    try {
                        task = queue.take();
                    } catch (InterruptedException e) {
                        // When shutdown() interrupts a blocked take(), looping back re-reads
                        // running, which is now false, and the worker ends.
                        continue;
                    }
                    // Checked again after take() so that a task dequeued just as shutdown() ran is
                    // not run.
                    if (running) {
                        task.run();
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public void execute(Runnable command) {
        // Before start() thread is null, so tasks are queued and wait; they are dropped only once
        // the thread exists and running is false.
        if (thread != null && !running) {
            Log.w(TAG, "Running executor is stopped: task dropped.");
            return;
        }
        queue.add(command);
    }

    public synchronized void shutdown() {
        running = false;
        queue.clear();
        if (thread != null) {
            thread.interrupt();
        }
    }
}
