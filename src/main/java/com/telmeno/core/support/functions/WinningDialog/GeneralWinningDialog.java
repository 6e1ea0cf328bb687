/*
 * An activity used as a dialog. show writes the bean into the intent as JSON and parks an optional
 * DoubleRequest in a static field; onCreate reads both back, shows the reward, hides the double
 * button, registers with EventBus and, when the bean names an ad position, starts loading a video
 * through AdWorker. setAdLoaded and updateDoubleButton are static and take the dialog, so code
 * outside the class can drive the button. Double results arrive as DoubleCoinRequester.Result
 * events and go to a new DoubleRequestCallback. onDestroy undoes the registration and destroys the
 * ad.
 */
package com.telmeno.core.support.functions.WinningDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telmeno.core.R;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lombok.Data;
import unnamed.DoubleCoinRequester;
import unnamed.DoubleRequestCallback;
import unnamed.GeneralWinningAdListener;

/**
 * The coins-won dialog (an activity): shows the reward of its bean, and a double button once the
 * bean's reward video has loaded (through GeneralWinningAdListener). The video's reward doubles the
 * coins through the backend.
 */
public class GeneralWinningDialog extends Activity {

    /**
     * Key of the bean's JSON in the intent: show writes it and onCreate reads it.
     */
    public static final String EXTRA_BEAN = "dialogBean";
    /**
     * DoubleRequest is neither Parcelable nor Serializable, so it reaches onCreate through this
     * static field rather than the intent; a second show before that onCreate replaces the first
     * request.
     */
    private static DoubleRequest pendingDoubleRequest;

    public GeneralWinningDialogBean dialogBean;
    public Context context;
    public DoubleRequest doubleRequest;
    public AdWorker adWorker;
    public String adPath;
    /**
     * Changed only through setAdLoaded; while it is false, updateDoubleButton keeps the button
     * hidden.
     */
    private boolean adLoaded;
    private View content;
    private TextView coinText;
    private TextView doubleButton;

    /** Opens the dialog for the bean; its double goes through the backend. */
    public static void show(Context context, GeneralWinningDialogBean bean) {
        show(context, bean, null);
    }

    /** Opens the dialog for the bean; a non-null request doubles the coins in the caller's way. */
    public static void show(Context context, GeneralWinningDialogBean bean, DoubleRequest doubleRequest) {
        pendingDoubleRequest = doubleRequest;
        // fastjson writes the bean through its Lombok getters, and onCreate parses the string into
        // a new bean, so the dialog works on a copy, not on the caller's object.
        Intent intent = new Intent(context, GeneralWinningDialog.class).putExtra(EXTRA_BEAN, JSON.toJSONString(bean));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the double button when asked (1) and the video has loaded; hides it otherwise. */
    public static void updateDoubleButton(GeneralWinningDialog dialog, int isShowDoubleBtn) {
        // Both conditions must hold: e.g. 1 with no loaded video hides the button, 1 with a loaded
        // video shows it, and any value other than 1 hides it.
        dialog.doubleButton.setVisibility(isShowDoubleBtn == 1 && dialog.adLoaded ? View.VISIBLE : View.GONE);
    }

    public static void setAdLoaded(GeneralWinningDialog dialog, boolean adLoaded) {
        dialog.adLoaded = adLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssdk_general_winning_dialog);
        context = this;
        // Takes the parked request and clears the field, so the static reference does not outlive
        // the hand-over to this dialog.
        doubleRequest = pendingDoubleRequest;
        pendingDoubleRequest = null;
        // onCreate depends on the extra that show puts in, so the activity should be opened
        // through show.
        dialogBean = JSON.parseObject(getIntent().getStringExtra(EXTRA_BEAN), GeneralWinningDialogBean.class);
        // The simple class name, "GeneralWinningDialog", is sent as the ad path of the request.
        adPath = getClass().getSimpleName();
        content = findViewById(R.id.winning_content);
        coinText = findViewById(R.id.winning_coin_text);
        doubleButton = findViewById(R.id.winning_double_btn);
        findViewById(R.id.winning_close_btn).setOnClickListener(v -> finish());
        doubleButton.setOnClickListener(v -> {
            // The coins and buttons are hidden before the video plays over the activity;
            // showDialog makes them visible again.
            content.setVisibility(View.INVISIBLE);
            adWorker.show(this);
        });
        showCoins(dialogBean.getReward());
        // Passing 0 hides the button whatever adLoaded is; it stays hidden until
        // updateDoubleButton is called again with 1.
        updateDoubleButton(this, 0);
        // Required for onDoubleResult to be called; the matching unregister in onDestroy keeps
        // EventBus from holding this activity after it closes.
        EventBus.getDefault().register(this);
        // With no ad position, no video is loaded and adWorker stays null.
        if (!TextUtils.isEmpty(dialogBean.getAdPosition())) {
            SceneAdRequest request = new SceneAdRequest(dialogBean.getAdPosition());
            request.setAdPath(adPath);
            adWorker = new AdWorker(this, request, null, new GeneralWinningAdListener(this));
            adWorker.load();
        }
    }

    /** Shows the dialog's content again (it hides while the video plays). */
    public void showDialog() {
        content.setVisibility(View.VISIBLE);
    }

    public void showCoins(int coins) {
        coinText.setText(String.valueOf(coins));
    }

    public void showDoubleFailed(String message) {
        // The original reward is kept and the failure message follows in parentheses; e.g. reward
        // 50 and message "timeout" show 50（翻倍失败：timeout）.
        coinText.setText(dialogBean.getReward() + "（翻倍失败：" + message + "）");
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread; a null error counts as
     * success and passes result.multiple on.
     */
    @Subscribe
    public void onDoubleResult(DoubleCoinRequester.Result result) {
        // A new callback for each event, bound to this dialog.
        DoubleRequestCallback callback = new DoubleRequestCallback(this);
        if (result.error == null) {
            callback.onSuccess(result.multiple);
        } else {
            callback.onFail(result.error);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // adWorker exists only if the bean named an ad position.
        if (adWorker != null) {
            adWorker.destroy();
        }
        super.onDestroy();
    }

    /** A caller's own way to double the coins; it reports to the callback. */
    public interface DoubleRequest {
        void doRequest(DoubleRequestCallback callback);
    }

    /**
     * What the dialog shows: the coins won, the reward video that doubles them (and whether to offer
     * it), the video loaded after the double, and the coin detail the double request names.
     */
    @Data
    public static class GeneralWinningDialogBean {
        private int reward;
        /**
         * Null or empty means onCreate creates no AdWorker and loads no video.
         */
        private String adPosition;
        private int isShowDoubleBtn;
        private String adPositionAfterDouble;
        private String coinDetailId;
        private int businessType;
        private int coinDetailType;
        private String requestDoubleJsonString;
    }
}
