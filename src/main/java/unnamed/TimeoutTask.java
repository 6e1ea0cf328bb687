/*
 * Races complete() against a delayed timeout on the UI thread; an atomic flag lets only the first
 * of the two deliver to the callback and run the completion action.
 */
package unnamed;

import com.telmeno.core.base.utils.thread.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A wait for a result: complete() delivers it once; after the timeout the timeout value is
 * delivered instead. The completion action runs after the delivery.
 */
public class TimeoutTask {

    private final ValueCallback<Boolean> callback;
    private final long timeoutSeconds;
    private final Boolean timeoutValue;
    private final AtomicBoolean done = new AtomicBoolean(false);
    private Runnable onComplete;

    public TimeoutTask(ValueCallback<Boolean> callback, long timeoutSeconds, Boolean timeoutValue) {
        this.callback = callback;
        this.timeoutSeconds = timeoutSeconds;
        this.timeoutValue = timeoutValue;
    }

    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    public void start() {
        // The timeout is in seconds, so 3 waits 3000 ms; the delayed task stays scheduled after an
        // early result but then does nothing.
        ThreadUtils.runInUIThreadDelayed(() -> complete(timeoutValue), timeoutSeconds * 1000);
    }

    public void complete(Boolean value) {
        // compareAndSet lets exactly one caller through; a later complete, or the timeout, returns
        // here.
        if (!done.compareAndSet(false, true)) {
            return;
        }
        callback.onResult(value);
        // An action set after completion never runs.
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
