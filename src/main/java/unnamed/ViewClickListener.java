/*
 * Callback receiving a tapped View, its identifying key and its int coordinates.
 */
package unnamed;

import android.view.View;

/**
 * 监听View点击
 */
public interface ViewClickListener {
    void onViewTapped(String identifyKey, View view, int x, int y);

}
