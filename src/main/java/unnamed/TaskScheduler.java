package unnamed;

/**
 * Runs Runnables for an AdSession between start and stop.
 */
public interface TaskScheduler {

    void setCallback(AdRequest adRequest);

    void scheduleTask(AdSession adSession, Runnable r);

    void stop();

    void start();
}
