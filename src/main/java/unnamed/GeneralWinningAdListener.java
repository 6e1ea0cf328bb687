/*
 * Drives a GeneralWinningDialog from rewarded-ad callbacks. A loaded ad marks the dialog and sets
 * its double button from the dialog bean; a finished reward passes 0 to the button, shows the
 * dialog and requests doubled coins. When the ad is shown, a second ad is loaded for the
 * after-double position, and closing the first ad shows that second one. The dialog's adWorker
 * field carries that second ad from onAdShowed to onAdClosed.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;
import com.telmeno.core.support.functions.WinningDialog.GeneralWinningDialog;

public class GeneralWinningAdListener extends DialogAdCallback {
    public final GeneralWinningDialog dialog;

    public GeneralWinningAdListener(GeneralWinningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStimulateSuccess() {
        Log.i("GeneralWinningDialog", "onStimulateSuccess");
        // The button is updated before the dialog is shown, so the dialog first appears with the
        // new state.
        GeneralWinningDialog.updateDoubleButton(dialog, 0);
        dialog.showDialog();

        // Three request paths are tried in order: a stored JSON string wins, then a request object
        // the dialog supplies, then a fallback built from coin detail id, business type and detail
        // type.
        if (dialog.dialogBean.getRequestDoubleJsonString() != null) {
            DoubleCoinRequester.getInstance(dialog.context).requestWithJson(dialog.dialogBean.getRequestDoubleJsonString());
        } else if (dialog.doubleRequest != null) {
            dialog.doubleRequest.doRequest(new DoubleRequestCallback(dialog));
        } else {
            DoubleCoinRequester.getInstance(dialog.context).requestDouble(dialog.dialogBean.getCoinDetailId(), dialog.dialogBean.getBusinessType(), dialog.dialogBean.getCoinDetailType());
        }
    }

    @Override
    public void onAdFailed(String msg) {
        Log.i("GeneralWinningDialog", "onAdFailed " + msg);
    }

    @Override
    public void onAdLoaded() {
        // With no dialog bean the loaded flag and button stay as they were.
        if (dialog.dialogBean != null) {
            GeneralWinningDialog.setAdLoaded(dialog, true);
            GeneralWinningDialog.updateDoubleButton(dialog, dialog.dialogBean.getIsShowDoubleBtn());
            Log.i("GeneralWinningDialog", "onAdLoaded");
        }
    }

    @Override
    public void onAdClosed() {
        // adWorker is only set in onAdShowed when an after-double position exists; otherwise
        // closing does nothing.
        if (dialog.adWorker != null) {
            dialog.adWorker.show(dialog);
        }
    }

    @Override
    public void onAdShowFailed() {
        Log.i("GeneralWinningDialog", "onAdShowFailed");
    }

    @Override
    public void onVideoFinish() {
    }

    @Override
    public void onAdClicked() {
        Log.i("GeneralWinningDialog", "onAdClicked");
    }

    @Override
    public void onAdShowed() {
        Log.i("GeneralWinningDialog", "onAdShowed");
        // The follow-up ad needs a bean and a non-empty position; it inherits the dialog's ad
        // path.
        if (dialog.dialogBean != null && !TextUtils.isEmpty(dialog.dialogBean.getAdPositionAfterDouble())) {
            SceneAdRequest sceneAdRequest = new SceneAdRequest(dialog.dialogBean.getAdPositionAfterDouble());
            sceneAdRequest.setAdPath(dialog.adPath);
            dialog.adWorker = new AdWorker(dialog, sceneAdRequest);
            dialog.adWorker.load();
        }
    }
}
