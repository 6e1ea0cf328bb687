/*
 * The constructor calls getLayoutId and attaches the inflated layout at once. getLayoutId
 * therefore runs before the subclass's own fields are initialised and must not depend on them.
 * bindAd sets the texts, registers the click views, wires the close button and starts a countdown
 * on the main thread. close removes the view and cancels any pending tick.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A native ad shown in the caller's container: the style's layout is inflated into it, the ad's
 * texts are bound, and a countdown runs. The close button skips the ad (onAdSkipped); the end of
 * the countdown closes it (onAdClosed). Either way the view leaves the container.
 */
public abstract class BaseInteractionView {

    /**
     * bindAd shows 5s down to 1s, one step per second, and the view closes about five seconds
     * after bindAd.
     */
    public static final int COUNTDOWN_SECONDS = 5;

    protected final Context context;
    protected final ViewGroup container;
    public final View rootView;
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread whichever thread called
     * bindAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdData<?> nativeAd;
    private int secondsLeft;
    private boolean closed;

    public BaseInteractionView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // With attachToRoot false, the layout gets the container's layout params and the inflated
        // root is returned, then added to the container explicitly.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        container.addView(rootView);
    }

    public void bindAd(NativeAdData<?> nativeAd) {
        this.nativeAd = nativeAd;
        // A null ad leaves the texts unset and starts no countdown, so the view stays until close
        // is called.
        if (nativeAd == null) {
            return;
        }
        getTitleView().setText(nativeAd.getTitle());
        getSubtitleView().setText(nativeAd.getDescription());
        getDefaultButton().setText(nativeAd.getButtonText());
        getCloseButton().setOnClickListener(v -> close(true));
        nativeAd.registerView(getBannerContainer(), getClickView());
        secondsLeft = COUNTDOWN_SECONDS;
        countDown();
    }

    private void countDown() {
        if (secondsLeft <= 0) {
            close(false);
            return;
        }
        getCountdownText().setText(secondsLeft + "s");
        // Decremented after the text is shown, so the text runs from 5s to 1s and never shows 0s.
        secondsLeft--;
        handler.postDelayed(this::countDown, 1000);
    }

    /** Takes the view out of the container and tells the listener, once. */
    public void close(boolean skipped) {
        // This guard stops the close button and the end of the countdown from both notifying the
        // listener.
        if (closed) {
            return;
        }
        closed = true;
        // Cancels any pending tick, so countDown cannot run on a removed view.
        handler.removeCallbacksAndMessages(null);
        container.removeView(rootView);
        // The listener comes from the bound ad; without one the view is still removed, but no one
        // is told.
        AdEventListener listener = nativeAd == null ? null : nativeAd.getAdListener();
        if (listener != null) {
            if (skipped) {
                listener.onAdSkipped();
            } else {
                listener.onAdClosed();
            }
        }
    }

    @NonNull
    public abstract View getClickView();

    public abstract int getLayoutId();

    public abstract TextView getDefaultButton();

    public abstract ViewGroup getBannerContainer();

    public abstract TextView getCountdownText();

    public abstract View getCloseButton();

    public abstract TextView getTitleView();

    public abstract ImageView getChoicesView();

    public abstract ImageView getAdTagView();

    public abstract TextView getSubtitleView();

    public abstract ImageView getIconView();

    /** The style's number. */
    public abstract int getStyleType();
}
