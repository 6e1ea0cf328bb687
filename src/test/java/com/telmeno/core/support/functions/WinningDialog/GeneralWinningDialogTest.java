/*
 * Drives the winning dialog end to end under Robolectric. The test starts the backend, initialises
 * AppEnv and empties the ad pools, then opens the dialog from the intent that show starts. It
 * checks three things in turn: the dialog opens with the reward coins and a hidden double button;
 * the button appears once its video is ready; clicking the button doubles the coins, hides the
 * button and sends the coin detail id to the double path.
 */
package com.telmeno.core.support.functions.WinningDialog;

import static com.telmeno.core.adcore.AdLoadingTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telmeno.core.R;

import java.util.List;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.AdCacheTest;
import unnamed.AppEnv;
import unnamed.DoubleCoinRequester;
import unnamed.TrackSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeneralWinningDialogTest {

    @Test
    public void dialogLoadsItsVideoAndTheRewardDoublesTheCoinsThroughTheBackend() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.init(app, TrackSettings.builder().productId("p1").build());
        // The pools are emptied so that no ad left in a static pool by an earlier test can be
        // served to the dialog's ad on position 20001.
        AdCacheTest.clearPools();
        GeneralWinningDialog.GeneralWinningDialogBean bean = new GeneralWinningDialog.GeneralWinningDialogBean();
        bean.setReward(100);
        bean.setAdPosition("20001");
        bean.setIsShowDoubleBtn(1);
        bean.setCoinDetailId("coin-7");
        GeneralWinningDialog.show(app, bean);
        // show only starts an activity, which Robolectric records. Building the activity from that
        // recorded intent is what opens the dialog with the bean's values.
        Intent intent = shadowOf(app).getNextStartedActivity();
        GeneralWinningDialog dialog = Robolectric.buildActivity(GeneralWinningDialog.class, intent).setup().get();
        TextView coins = dialog.findViewById(R.id.winning_coin_text);
        View doubleButton = dialog.findViewById(R.id.winning_double_btn);
        assertEquals("100", coins.getText().toString());
        assertEquals(View.GONE, doubleButton.getVisibility());

        // The button becomes visible asynchronously, so await polls for it rather than asserting
        // right away.
        await(() -> doubleButton.getVisibility() == View.VISIBLE);
        doubleButton.performClick();
        // The reward of 100 doubled gives 200. The new total arrives asynchronously after the
        // click, so it is awaited as well.
        await(() -> "200".equals(coins.getText().toString()));
        assertEquals(View.GONE, doubleButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.winning_content).getVisibility());
        List<BackendServer.Call> calls = BackendServer.calls(DoubleCoinRequester.PATH_DOUBLE);
        // The newest call to the double path is the one this click made. Its JSON body must carry
        // the bean's coin detail id.
        JSONObject request = calls.get(calls.size() - 1).json();
        assertEquals("coin-7", request.getString("coinDetailId"));
    }
}
