/*
 * Answers scroll questions for a touch point by descending a view tree. canScrollDownAt and
 * canScrollUpAt first check the view itself, then look for the last-drawn visible child that
 * contains the point. They shift the point into that child's coordinates, recurse, and shift it
 * back so the caller's PointF ends unchanged. isPointInView does the hit test and the shift, and a
 * hit child tagged "fixed" ends the search with false.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ScrollableViewHelper {

    public static boolean canScrollDown(@NonNull final View scrollAbleView) {
        return scrollAbleView.canScrollVertically(1);
    }

    public static boolean canScrollUp(@NonNull final View scrollAbleView) {
        return scrollAbleView.canScrollVertically(-1);
    }

    public static boolean canScrollDownAt(@NonNull final View parentView, final PointF where, boolean includeSelf) {
        // Returns false at once when this view is visible and can scroll down itself. With no hit
        // child, or when the view is not a ViewGroup, the result is includeSelf or whether the
        // view can scroll up.
        if (canScrollDown(parentView) && parentView.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (parentView instanceof ViewGroup && where != null && !ViewScrollUtils.isScrollIntercepted(parentView)) {
            ViewGroup group = (ViewGroup) parentView;
            int childCount = group.getChildCount();
            PointF offset = new PointF();
            // The topmost matching child wins, searched from the last child as in canScrollUpAt.
            for (int i = childCount; i > 0; i--) {
                View child = group.getChildAt(i - 1);
                boolean hit = isPointInView(group, child, where.x, where.y, offset);
                if (hit) {
                    if ("fixed".equals(child.getTag())) {
                        return false;
                    }
                    where.offset(offset.x, offset.y);
                    boolean result = canScrollDownAt(child, where, includeSelf);
                    where.offset(-offset.x, -offset.y);
                    return result;
                }
            }
        }
        return includeSelf || canScrollUp(parentView);
    }

    public static boolean canScrollUpAt(@NonNull final View parentView, final PointF where) {
        if (canScrollUp(parentView) && parentView.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (parentView instanceof ViewGroup && where != null) {
            ViewGroup group = (ViewGroup) parentView;
            int childCount = group.getChildCount();
            PointF offset = new PointF();
            for (int i = childCount; i > 0; i--) {
                View child = group.getChildAt(i - 1);
                boolean hit = isPointInView(group, child, where.x, where.y, offset);
                if (hit) {
                    if ("fixed".equals(child.getTag())) {
                        return false;
                    }
                    where.offset(offset.x, offset.y);
                    boolean result = canScrollUpAt(child, where);
                    where.offset(-offset.x, -offset.y);
                    return result;
                }
            }
        }
        // Reached when this view cannot scroll up, or is not visible, and no visible child
        // contains the point.
        return true;
    }

    public static boolean isPointInView(@NonNull View parent, @NonNull View child, float x, float y, PointF offsetViewBounds) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] dst = new float[2];
        dst[0] = x;
        dst[1] = y;
        // Converts parent coordinates to child coordinates. With x 50, parent scrollX 0 and child
        // left 20, the child-local x is 30 and the stored offset is -20.
        int offsetX = parent.getScrollX() - child.getLeft();
        int offsetY = parent.getScrollY() - child.getTop();
        dst[0] += offsetX;
        dst[1] += offsetY;
        // 此处未使用child.getMatrix(), 未处理View变换的情况
        boolean result = dst[0] >= 0 && dst[1] >= 0 && dst[0] < child.getWidth() && dst[1] < child.getHeight();
        // offsetViewBounds is written only on a hit, so the callers can reuse one PointF for the
        // whole child loop.
        if (result && offsetViewBounds != null) {
            offsetViewBounds.set(dst[0] - x, dst[1] - y);
        }
        return result;
    }


}
