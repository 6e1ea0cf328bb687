/*
 * Callbacks the loaders and views send to the caller. BaseInteractionView sends onAdSkipped when
 * its close button is pressed and onAdClosed when its countdown ends, and at most one of the two
 * per view.
 */
package unnamed;

/**
 * What a caller hears of an ad: its load, its show, clicks, the video, the reward and its end.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShowed();

    void onAdShowFailed();

    void onAdClicked();

    void onAdClosed();

    /** The user skipped the ad (a splash closed before its countdown ended). */
    void onAdSkipped();

    void onVideoFinish();

    void onSkippedVideo();

    /** The reward was verified. */
    void onRewardFinish();

    /** A reward ad was closed. */
    void onStimulateSuccess();
}
