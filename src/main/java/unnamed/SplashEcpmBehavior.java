/*
 * Reports the eCPM of each shown splash ad to a behavior callback, after EcpmConverter turns the
 * loader's value into a BigDecimal. Loaders of other ad types and null loaders are ignored, reset
 * does nothing, and the type is 6.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.AdSourceRegistry;
import com.telmeno.core.base.utils.log.LogUtils;

import java.math.BigDecimal;

/**
 * 开屏ecpm行为
 */
public class SplashEcpmBehavior implements AdBehavior {

    public static final String KEY = "xmscenesdk_BEHAVIOR_SPLASH_ECPM";

    @Override
    public  void reset(Callback behaviorCallBack) {
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public void onAdShown(AdLoader adLoader, Callback behaviorCallBack) {
        if (adLoader == null){
            return;
        }
        // Only splash loaders are reported; others are ignored.
        if (adLoader.getAdType() == AdSourceRegistry.TYPE_SPLASH) {
            String id  = adLoader.getAdId();
            // The ad ID is held in a local for the lambda. The callback receives a result only
            // when the converter invokes the lambda.
            EcpmConverter.getInstance().convert(adLoader.getEcpm(), ecpm -> logEcpm(id , behaviorCallBack,ecpm));
        }
    }

    public static void logEcpm(String id , Callback behaviorCallBack ,BigDecimal ecpm) {
        LogUtils.logd(KEY, "此次广告展示的代码位：" + id);
        LogUtils.logd(KEY, "开屏ECPM行为，当前ecpm：" + ecpm.toString());
        // The callback receives BigDecimal.toString(), which uses exponent notation for some
        // scales; for example, 1E+3 rather than 1000.
        behaviorCallBack.onResult(ecpm.toString());
    }
}
