package unnamed;

import com.telmeno.core.base.common.ad.SceneAdRequest;

/**
 * Runs Runnables for an AdContext (one load's session) between start and stop.
 */
public interface TaskScheduler {

    void setCallback(SceneAdRequest adRequest);

    void scheduleTask(AdContext adSession, Runnable r);

    void stop();

    void start();
}
