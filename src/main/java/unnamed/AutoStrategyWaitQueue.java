/*
 * Process-wide list of pending TimeoutTasks. enqueue adds a task and then starts it, completeAll
 * hands the same value to every task still listed, and cancel drops one task. Because the list is
 * copy-on-write, completeAll walks a snapshot, so enqueue or cancel may run during the loop
 * without breaking it.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The waits for the auto strategy config: AdConfigManager completes them when it arrives.
 */
public class AutoStrategyWaitQueue {

    private static final AutoStrategyWaitQueue INSTANCE = new AutoStrategyWaitQueue();
    private final List<TimeoutTask> tasks = new CopyOnWriteArrayList<>();

    public static AutoStrategyWaitQueue getInstance() {
        return INSTANCE;
    }

    public boolean hasRunningTask() {
        return !tasks.isEmpty();
    }

    public void enqueue(TimeoutTask task) {
        tasks.add(task);
        task.start();
    }

    public void cancel(TimeoutTask task) {
        tasks.remove(task);
    }

    /** Completes every waiting task with the value. */
    public void completeAll(Boolean value) {
        for (TimeoutTask task : tasks) {
            task.complete(value);
        }
    }
}
