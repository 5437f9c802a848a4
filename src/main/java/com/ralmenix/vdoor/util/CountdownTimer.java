/*
 * Counts down whole seconds on a java.util.Timer thread and calls a listener once the count drops
 * below zero. It is shared as a lazily created singleton, and start first stops any running
 * countdown, so a new start replaces the old one. stop cancels both the timer and the task.
 */
package com.ralmenix.vdoor.util;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    private Timer timer;
    private TimerTask task;
    private int remaining;

    private boolean running = false;
    private CountdownListener listener;

    private static final String TAG = "CountdownTimer";
    private static CountdownTimer instance;
    private CountdownTimer() {}
    public static CountdownTimer getInstance() {
        if (null == instance) {
            instance = new CountdownTimer();
        }
        return instance;
    }

    public void start(int timeInSecond, CountdownListener countdownListener) {
        VdLog.i(TAG, "开始计时");
        stop();
        running = true;
        remaining = timeInSecond;
        listener = countdownListener;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                remaining--;
                VdLog.i(TAG, "当前计时：" + remaining);
                if (remaining < 0) {
                    // stop is called from inside the task and cancels its own timer. The listener
                    // is read after stop, which leaves it set.
                    stop();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        };
        // The task runs at once and then every 1000 ms, and it finishes on the tick where
        // remaining drops below zero. With start(3, l) the ticks read 2, 1, 0, -1, so onFinish
        // runs about 3 seconds later on the timer thread, not the main thread. start(0, l)
        // finishes on the first tick.
        timer.schedule(task, 0, 1000);
    }

    public void stop() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public interface CountdownListener {
        void onFinish();
    }
}
