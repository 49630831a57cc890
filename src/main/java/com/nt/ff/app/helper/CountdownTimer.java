package com.nt.ff.app.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown listener that is called at intervals. This is a replacement of Android's class with a
 * few additional controls.
 */
public abstract class CountdownTimer {

    /**
     * Time in milliseconds between each callback.
     */
    private final long intervalMillis;

    /**
     * A handler that processes the countdown messages.
     */
    private Handler handler = new Handler () {
        // Each message with code 1 is one tick. Every tick either finishes, waits out the final
        // partial interval, or reports and reschedules itself.
        @Override
        public void handleMessage (Message msg) {
            // Locks on the timer so a tick cannot interleave with start(), which is synchronized
            // on the same object.
            synchronized (CountdownTimer.this) {
                // Get the remaining time for this count down.
                long millisRemaining = getRemainingTime();

                if (millisRemaining <= 0) {
                    // Finished counting down

                    // Terminate.
                    cancel();

                    // Notify the listener
                    onFinish ();
                } else if (millisRemaining < intervalMillis) {
                    // There are less time than the interval. Just wait until finished without
                    // notifying the listener.
                    sendMessageDelayed (obtainMessage (1), millisRemaining);
                } else {
                    // Record the start time.
                    long lastTime = SystemClock.elapsedRealtime ();

                    // Notify the listener
                    onTick (millisRemaining);

                    // Notify the listener may take a long time to return. Here we take this time
                    // off from the interval.
                    long delay = intervalMillis - (SystemClock.elapsedRealtime () - lastTime);

                    // Keep positive.
                    while (delay < 0) {
                        // Example: with a 1000 ms interval and a 2300 ms onTick, the delay goes
                        // -1300, then -300, then 700. Ticks stay on the interval grid and missed
                        // ones are dropped.
                        delay += intervalMillis;
                    }

                    // Code 1 is the only message used. cancel() removes queued ticks by this code.
                    sendMessageDelayed(obtainMessage (1), delay);
                }
            }
        }
    };

    /**
     * Any positive value means paused, so zero doubles as "not paused".
     */
    private long pausedMillis;

    private long remainingMillis;

    /**
     * Total countdown time in milliseconds.
     */
    private final long totalMillis;

    /**
     * System time at which the countdown ends.
     */
    private long targetTime;

    /**
     * Indicates whether start() also resumes the countdown right away.
     */
    private boolean autoStart;

    /**
     * Instantiates the countdown timer. All times are in milliseconds.
     */
    public CountdownTimer (long millisTotal, long millisInterval, boolean startImmediately) {
        // Store the total time.
        remainingMillis = millisTotal;

        // Remember the total time so we can tell how much time has passed exactly.
        totalMillis = remainingMillis;

        // Must be positive. The delay correction loop ends only when adding the interval raises
        // the delay.
        intervalMillis = millisInterval;

        autoStart = startImmediately;
    }

    /**
     * The action to take when the countdown has finished.
     */
    public abstract void onFinish ();

    /**
     * The action to take upon every successful time count.
     */
    public abstract void onTick (long millisRemaining);

    /**
     * Cancel this count down. This has no effect if the count down has paused or was not started.
     */
    public final void cancel () {
        // Leaves pausedMillis unchanged. After cancelling a running timer, isPaused() stays false
        // and resume() does nothing.
        handler.removeMessages (1);
    }

    /**
     * Prepare the countdown; it runs right away when auto start is set, otherwise on resume().
     */
    public synchronized final CountdownTimer start () {
        // A total of zero or less finishes at once. pausedMillis stays 0, so a later resume() has
        // no effect.
        if (remainingMillis <= 0) {
            onFinish ();
        } else {
            // Starting leaves the timer paused with the full remaining time. resume() then begins
            // counting.
            pausedMillis = remainingMillis;
        }

        // Without auto start, the caller has to call resume() to begin counting.
        if (autoStart) {
            resume();
        }

        return this;
    }

    /**
     * Pause the countdown. This has no effect of the count down was not started, not running or was
     * finished.
     */
    public void pause () {
        // Before start(), isRunning() is also true. Pausing then stores zero and the timer stays
        // unpaused.
        if (isRunning ()) {
            // Captured before cancel so that resume() restarts from this amount.
            pausedMillis = getRemainingTime ();

            cancel ();
        }
    }

    /**
     * Resume the count down. This has no effect if the count down was not paused.
     */
    public void resume () {
        if (isPaused ()) {
            // The remaining time is where we last paused it.
            remainingMillis = pausedMillis;

            // The count down ends this long from now.
            targetTime = SystemClock.elapsedRealtime() + remainingMillis;

            // Run the count down immediately.
            handler.sendMessage (handler.obtainMessage(1));

            // Clearing this marks the timer as running, so getRemainingTime() now reads from
            // targetTime.
            pausedMillis = 0;
        }
    }

    public boolean isPaused () {
        return pausedMillis > 0;
    }

    public boolean isRunning () {
        return !isPaused ();
    }

    /**
     * Get the remaining time, regardless whether or not the clock is running.
     */
    public long getRemainingTime () {
        long remaining = 0;
        if (isPaused ()) {
            remaining = pausedMillis;
        } else {
            long untilTarget = targetTime - SystemClock.elapsedRealtime();
            // Past the target the result is 0, never negative.
            if (untilTarget >= 0) {
                remaining = untilTarget;
            }
        }
        return remaining;
    }
}
