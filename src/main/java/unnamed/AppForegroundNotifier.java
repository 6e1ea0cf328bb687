/*
 * Singleton that posts a new NotifyChangeForegroundEvent on the default EventBus on each
 * onForeground call; only subscribers registered on that bus receive it.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells subscribers (MainActivity) that the app came to the foreground.
 */
public class AppForegroundNotifier {

    private static final AppForegroundNotifier INSTANCE = new AppForegroundNotifier();

    public static AppForegroundNotifier getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        EventBus.getDefault().post(new NotifyChangeForegroundEvent());
    }
}
