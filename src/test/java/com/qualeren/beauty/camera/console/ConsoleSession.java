/*
 * Drives an interactive Robolectric session of MainActivity from standard input, with the backend
 * running in the same process. session() starts the backend, subscribes to "module_plugin_event",
 * seeds a random ANDROID_ID, sets up MainActivity and settles the looper. Each non-empty line then
 * goes to run(), followed by settle() and openStarted(), so replies, posted work and activities
 * the command launched are all printed before the next line is read. At end of input the activity
 * is paused, stopped and destroyed. The static helpers share only Robolectric's global state: the
 * main looper, the latest alert dialog and the application's queue of started activities.
 */
package com.qualeren.beauty.camera.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import backend.BackendServer;
import com.google.gson.Gson;
import com.qualeren.beauty.camera.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Not a test (its name does not match surefire's patterns): the app session ConsoleMain runs. The
 * console plays the Dart side: each input line is a module_plugin method call (its name, then
 * optional JSON for its argument), "agree" or "disagree" answers the privacy dialog, "open NAME"
 * opens one of the seven screens; replies, events and started screens are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {

    @Test
    public void session() throws Exception {
        // The value start() returns is printed as the BACKEND line, before any app code runs.
        System.out.println("BACKEND " + BackendServer.start());
        // The listener is registered before the activity is built, so events the app sends during
        // setup are printed too.
        BinaryMessenger.listen("module_plugin_event", event -> System.out.println("EVENT " + event));
        // the device's own id, as a real device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        // setup() takes the activity to resumed, and the settle() after it lets work posted during
        // startup run. READY then reports whether an alert dialog was created, which is the
        // privacy dialog the console can answer.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        System.out.println("READY " + main.get().getClass().getSimpleName()
                + (ShadowAlertDialog.getLatestAlertDialog() != null ? " (privacy dialog shown)" : ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // readLine returns null at end of input, which ends the loop and leads to teardown; blank
        // lines are skipped without settling.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // A failing command prints ERROR and the loop goes on. Because the catch also covers
            // settle() and openStarted(), an exception in either skips only the rest of that
            // line's steps.
            try {
                run(line);
                settle();
                openStarted();
            } catch (Exception e) {
                System.out.println("ERROR " + e);
            }
        }
        // Pause and stop are settled before destroy, so work posted while the activity goes down
        // runs first.
        main.pause().stop();
        settle();
        main.destroy();
        System.out.println("BYE");
    }

    /** Prints each screen the app started, and opens those of the app. */
    private static void openStarted() throws Exception {
        Intent started;
        // getNextStartedActivity removes each intent from the queue, so the loop drains it and no
        // intent is printed twice. Activities this loop opens may start more, and the same loop
        // picks those up.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component can't be turned into a class, so only its action and
            // data are printed.
            if (started.getComponent() == null) {
                System.out.println("STARTED " + started.getAction() + " " + started.getData());
                continue;
            }
            // Class.forName throws if the class is not on the classpath, and asSubclass throws if
            // it is not an Activity; either ends as an ERROR line in session().
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the started intent lets the screen read the extras the app passed.
            Robolectric.buildActivity(screen, started).setup();
            System.out.println("STARTED " + screen.getName() + " (opened)");
        }
    }

    private static void run(String line) throws Exception {
        // Only an exact "agree" or "disagree" answers the dialog; the line is already trimmed.
        if (line.equals("agree") || line.equals("disagree")) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dismissed dialog stays the latest one, so isShowing is what tells an open dialog
            // from one already answered.
            if (dialog == null || !dialog.isShowing()) {
                System.out.println("NO DIALOG");
                return;
            }
            // performClick runs the app's listener for that button, and its effects show after the
            // following settle().
            dialog.getButton(line.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            return;
        }
        if (line.startsWith("open ")) {
            // The rest of the line is a simple class name in the tayacn13 package: "open
            // BlankActivity" builds com.qualeren.beauty.camera.tayacn13.BlankActivity, and an
            // unknown name throws ClassNotFoundException.
            Class<?> screen = Class.forName("com.qualeren.beauty.camera.tayacn13." + line.substring(5).trim());
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Child 0 of the content frame is the root view the screen's layout set.
            System.out.println("OPENED " + activity.getClass().getSimpleName() + " showing "
                    + content.getChildAt(0).getClass().getSimpleName());
            return;
        }
        // Everything before the first space is the method name and the rest is JSON. For example,
        // "m {\"id\":1}" calls m with a map, in which Gson turns the number into the Double 1.0. A
        // bare name sends null as the arguments.
        int space = line.indexOf(' ');
        String method = space < 0 ? line : line.substring(0, space);
        Object arguments = space < 0 ? null : new Gson().fromJson(line.substring(space + 1), Object.class);
        // The callback may run later on the looper; the settle() after run() gives it time to
        // print before the next line is read.
        BinaryMessenger.invokeMethod("module_plugin", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("REPLY " + method + " " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("REPLY ERROR " + method + " " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("REPLY NOT IMPLEMENTED " + method);
            }
        });
    }

    /** Lets the backend answer and the main looper run what it posts, in step with a moving clock. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms move the looper clock by one second and also let about one second
        // of real time pass, so answers from other threads can arrive while the looper is
        // advanced.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
