/*
 * Checks that each of seven screens, set up under a plain Application, shows exactly one
 * FrameLayout as its root view, and that the layout names resolve to consecutive resource ids in
 * the table's order.
 */
package com.qualeren.beauty.camera.tayacn13;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    @Test
    public void eachScreenInflatesItsLayout() {
        Object[][] screens = {
            {BlankActivity.class, "activity_blank"},
            {EmptyScreenActivity.class, "activity_empty_screen"},
            {PlaceholderActivity.class, "activity_placeholder"},
            {StubActivity.class, "activity_stub"},
            {IdleActivity.class, "activity_idle"},
            {FillerActivity.class, "activity_filler"},
            {DummyActivity.class, "activity_dummy"},
        };
        // i follows the row, so the rows must keep the same order as the layouts' ids: the first
        // row expects 2131427618, the second 2131427619, and so on.
        int i = 0;
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) screen[0]);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // A single child means setContentView put exactly one layout root into the content
            // frame.
            assertEquals(1, content.getChildCount());
            // the layout at the numeric id the screen's setContentView gives
            int layoutId = activity.getResources().getIdentifier(
                    (String) screen[1], "layout", activity.getPackageName());
            assertEquals(2131427618 + i++, layoutId);
            assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
        }
    }
}
