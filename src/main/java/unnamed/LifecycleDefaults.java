/*
 * Static no-op counterparts of each DefaultLifecycleObserver callback, each taking the observer
 * and its LifecycleOwner and doing nothing, so calling any of them has no effect on either
 * argument.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleDefaults {

  public static void onCreate(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}

  public static void onStart(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}

  public static void onResume(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}

  public static void onPause(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}

  public static void onStop(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}

  public static void onDestroy(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {}
}
