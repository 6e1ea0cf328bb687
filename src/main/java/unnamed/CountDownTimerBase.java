/*
 * Runs one Runnable, tick, on the main-thread Handler, reposted after each interval until the
 * stored end time passes. start, cancel, pause and resume change the shared fields under the
 * object's lock; tick reads them under the lock, calls onTick outside it, then checks generation
 * and paused before posting again, so a cancel or restart made meanwhile ends the old chain.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed. After each interval it calls
 * {@link #onTick(long)} with the time left, the last time with 0 when the countdown runs out, and
 * then {@link #onFinished()}.
 */
public abstract class CountDownTimerBase {

    public final long millisInFuture;
    public final long countDownInterval;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Elapsed-realtime at which the running countdown ends. */
    public long stopTimeInFuture;
    /** Time left when paused. */
    public long millisLeftWhenPaused;
    /** A tick is waiting. */
    public boolean counting;
    public boolean paused;
    /** Counts starts and cancels, so a tick of an earlier run is not acted on. */
    public int generation;

    public CountDownTimerBase(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public void onFinished() {
    }

    public synchronized CountDownTimerBase start() {
        generation++;
        paused = false;
        // The end is fixed in elapsed realtime, so deep sleep counts against the time left.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        schedule(millisInFuture);
        return this;
    }

    public synchronized void cancel() {
        generation++;
        paused = false;
        counting = false;
        handler.removeCallbacks(tick);
    }

    /** Stops the ticks and keeps the time left; {@link #resume()} goes on from there. */
    public synchronized CountDownTimerBase pause() {
        if (counting) {
            counting = false;
            handler.removeCallbacks(tick);
            // Clamped at 0, so resuming after the end time posts an immediate final tick.
            millisLeftWhenPaused = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
            paused = true;
        }
        return this;
    }

    public synchronized CountDownTimerBase resume() {
        if (paused) {
            paused = false;
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeftWhenPaused;
            schedule(millisLeftWhenPaused);
        }
        return this;
    }

    private void schedule(long millisLeft) {
        counting = true;
        // Waits one interval, or less when less is left: 2500 ms with an interval of 1000 gives
        // ticks with 1500, 500 and then 0.
        handler.postDelayed(tick, Math.max(0, Math.min(countDownInterval, millisLeft)));
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int run;
            long millisLeft;
            synchronized (CountDownTimerBase.this) {
                // A tick that runs after pause or cancel cleared counting does nothing.
                if (!counting) {
                    return;
                }
                run = generation;
                millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
            }
            // Called outside the lock, so onTick may itself call start, cancel or pause.
            onTick(millisLeft);
            synchronized (CountDownTimerBase.this) {
                // onTick may have cancelled or restarted the countdown
                if (run != generation || paused) {
                    return;
                }
                if (millisLeft > 0) {
                    schedule(millisLeft);
                    return;
                }
                // Cleared before onFinished, so pause and resume do nothing once the countdown has
                // run out.
                counting = false;
            }
            onFinished();
        }
    };
}
