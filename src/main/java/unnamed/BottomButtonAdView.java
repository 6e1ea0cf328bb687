/*
 * Interaction ad view whose layout has a bottom call-to-action button that pulses continuously and
 * serves as the click target; after the base class binds an ad, the button shows the ad's button
 * text. The other overrides look up title, subtitle, icon, tag, close, countdown and banner
 * container views by id in rootView, report no choices view and return style type 1.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telmeno.core.R;

public class BottomButtonAdView extends BaseInteractionView {

    public final TextView bottomButton;

    public BottomButtonAdView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        // rootView is read right after the super constructor, so the base class must have set it;
        // the button is looked up once and kept, while the other getters search the tree on every
        // call.
        bottomButton = rootView.findViewById(R.id.bottom_btn);

        // Scales from 90% to 105% around the view's center; with REVERSE, INFINITE repeat and 200
        // ms per pass, the button grows for 200 ms, shrinks for 200 ms and repeats.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(200);
        bottomButton.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    @NonNull
    @Override
    public View getClickView() {
        return bottomButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ssdk_interction_style_10;
    }

    @Override
    public TextView getDefaultButton() {
        return rootView.findViewById(R.id.default_btn);
    }

    @Override
    public void bindAd(NativeAdData<?> nativeAd) {
        super.bindAd(nativeAd);
        // The base bindAd still runs for a null ad; only the button text update is skipped.
        if(nativeAd == null){
            return;
        }
        bottomButton.setText(nativeAd.getButtonText());
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getCountdownText() {
        return rootView.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public View getCloseButton() {
        return rootView.findViewById(R.id.close_btn);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getChoicesView() {
        return null;
    }
    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getSubtitleView() {
        return rootView.findViewById(R.id.ad_subtitle);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.ad_icon);
    }

    @Override
    public int getStyleType() {
        return 1;
    }
}
