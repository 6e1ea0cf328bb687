/*
 * A static-only helper whose single method decides with one chain of instanceof tests over
 * platform and AndroidX scrolling types.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ScrollingView;

/**
 * Tells views that take scroll gestures themselves.
 */
public final class ViewScrollUtils {

    /**
     * Private so the class is never instantiated.
     */
    private ViewScrollUtils() {
    }

    /**
     * True for a scrolling container (list, scroll view, web view, nested-scrolling view): it
     * handles the scroll, so the views inside it are not searched.
     */
    public static boolean isScrollIntercepted(View view) {
        // Any one match returns true; a null view matches none and gives false.
        return view instanceof AbsListView
                || view instanceof ScrollView
                || view instanceof WebView
                || view instanceof ScrollingView
                || view instanceof NestedScrollingChild;
    }
}
