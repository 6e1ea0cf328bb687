/*
 * Implements ErrorAdListener with empty methods, so a subclass overrides only the events it needs.
 */
package unnamed;

import com.telmeno.core.adcore.core.bean.ErrorInfo;

/**
 * Adapter with every callback empty, so a caller overrides only what it needs. A show failure
 * with its error also reaches onAdShowFailed().
 */
public class DialogAdCallback implements ErrorAdListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdShowFailed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdSkipped() {
    }

    @Override
    public void onVideoFinish() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onRewardFinish() {
    }

    @Override
    public void onStimulateSuccess() {
    }

    @Override
    public void onRewardVerifyFailed(ErrorInfo errorInfo) {
    }

    @Override
    public void onAdShowFailedWithError(ErrorInfo errorInfo) {
        // Routes the error-carrying failure to the plain one, so a subclass overriding only
        // onAdShowFailed still hears it; the ErrorInfo is dropped here.
        onAdShowFailed();
    }
}
