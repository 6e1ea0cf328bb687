/*
 * Repeats a base countdown a set number of times. Each tick restarts the cycle and reports how
 * many cycles remain, and the last tick cancels the timer and calls onFinished. The running flag
 * is set by start and cleared by cancel, pause and onFinished, so a second start does not restart
 * a timer that is already running.
 */
package unnamed;

/**
 * 增强的倒计时器, 可以指定倒计时的次数
 */
public class CountdownTimer extends CountDownTimerBase {

    public int remaining;
    public boolean running = false;

    /**
     * 使用此构造函数则为无限循环倒计时, 适应于在进度条显示的场景, 此时{@link CountdownTimer#onRemainingChanged(int)} 参数为 {@link Integer#MAX_VALUE}
     *
     * @param millisInFuture    倒计时时长
     * @param countDownInterval 触发tick的间隔
     */
    public CountdownTimer(final long millisInFuture, final long countDownInterval) {
        this(millisInFuture, countDownInterval, Integer.MAX_VALUE);
    }

    public CountdownTimer(final long millisInFuture, final long countDownInterval, final int remaining) {
        super(millisInFuture, countDownInterval);
        this.remaining = remaining;
    }

    public void onRemainingChanged(int remaining) {
        // Throws NullPointerException, so subclasses must override this method to receive the
        // counts.
        throw null;
    }

    @Override
    public final void onTick(final long millisRemaining) {
        if (remaining == Integer.MAX_VALUE) {
            restartCycle();
            onRemainingChanged(Integer.MAX_VALUE);
        } else {
            // With remaining set to 3, successive ticks report 2, then 1, then 0; the tick that
            // reports 0 also cancels the timer and finishes it.
            if (--remaining > 0) {
                restartCycle();
                onRemainingChanged(remaining);
            } else {
                onRemainingChanged(0);
                cancel();
                onFinished();
            }
        }

    }

    public void onFinished() {
        running = false;
    }

    @Override
    public final synchronized void cancel() {
        super.cancel();
        running = false;
    }

    @Override
    public final synchronized CountDownTimerBase start() {
        if (running) {
            return this;
        }
        running = true;
        return super.start();
    }

    @Override
    public final synchronized CountDownTimerBase pause() {
        running = false;
        return super.pause();
    }

    public void suspend() {
        pause();
    }

    public final void restartCycle() {
        // cancel must run first because it clears running; without it, start would return at once
        // without restarting.
        cancel();
        start();
    }
}
