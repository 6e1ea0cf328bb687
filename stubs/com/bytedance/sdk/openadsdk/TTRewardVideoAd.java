/*
 * Stand-in for the CSJ (Pangle) ad SDK's reward video: showing reports the show, the video's end,
 * the reward verification and the close. The reward is verified for a request that named its user
 * (the slot's user id) and refused otherwise. Its data is also held in the private field "ge".
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class TTRewardVideoAd extends CsjAd {

    private final Material ge;
    private final String userId;
    private final long expirationTimestamp = System.currentTimeMillis() + 30 * 60 * 1000;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        super(slot, "reward");
        ge = material();
        userId = slot.getUserID();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /**
     * The activity goes unused and no video plays in this stub, while the SDK's method plays the
     * video over the activity.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        boolean verified = !TextUtils.isEmpty(userId);
        handler.post(l::onAdShow);
        handler.post(l::onVideoComplete);
        handler.post(() -> l.onRewardVerify(verified, verified ? 1 : 0, "reward", verified ? 0 : 60007,
                verified ? "" : "no user id to verify the reward for"));
        handler.post(l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
