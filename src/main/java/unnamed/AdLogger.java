/*
 * Writes SDK diagnostics to one log tag. Almost every method returns at once when
 * AppEnv.isLogEnabled is false, then writes one or more info or error lines built from its
 * arguments and app state. The exceptions are warnUnusableCheckMissing and warnPreLoadMissing,
 * which do not check that switch. logInitInfo schedules both of them on the UI thread, and it only
 * gets that far after the switch and its null check pass. The methods are static and share only
 * TAG and AppEnv.
 */
package unnamed;

import android.text.TextUtils;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.AdSourceRegistry;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.utils.device.Machine;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.base.utils.thread.ThreadUtils;
import com.telmeno.core.deviceActivate.DeviceActivateBean;

public class AdLogger {

  private static final String TAG = "XM_MTS";

  /* ========== Other ========== */
  public static void logInitInfo(TrackSettings settings) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    if (settings == null) {
      return;
    }
    LogUtils.logi(TAG, "【初始化】sdk版本：2.36.0.8");

    // netMode 1 is labelled as the production server and any other value as the test server,
    // followed by the debug or release label.
    String envInfo = "【初始化】接口环境" + (settings.getNetMode() == 1 ? "正式服" : "测试服")
      + (settings.isDebug() ? "，debug调试模式" : "，release正式模式");
    // Only netMode 1 with debug off logs at info level. Every other pair logs at error level with
    // a setup reminder appended. For example, netMode 1 with debug true goes to loge.
    if (settings.getNetMode() == 1 && !settings.isDebug()) {
      LogUtils.logi(TAG, envInfo);
    } else {
      LogUtils.loge(TAG, envInfo + "（注意：上线包netMode设置INetMode.OFFICIAL，isDebug设置false）");
    }

    String channelId = AppEnv.getChannel();
    // The channel hint is left out only when the channel is exactly "0". A null channel gets the
    // hint, because "0".equals(null) is false.
    LogUtils.logi(TAG, "【初始化】产品id是" + settings.getProductId() + ", 渠道号是" + channelId + ("0".equals(channelId) ? ""
      : "(提示：若是上传中台开发者打包机的母包，渠道号不能设置)"));

    LogUtils.logi(TAG, "【初始化】广告配置是" + (settings.isSubPackage() ? "子包模式": "非子包模式"));

    String deviceId = AppEnv.getDeviceId(AppEnv.getContext());
    String androidId = Machine.getDeviceAndroidId(AppEnv.getContext());
    // getDeviceId must not return null here, since equals is called on it. A device id that
    // differs from the Android id is logged as an error that shows both values.
    if (!deviceId.equals(androidId)) {
      LogUtils.loge(TAG, "【初始化】设备id是" + deviceId + "(设备默认Id是 " + androidId + ", 请检查是否调用SceneAdSdk.deviceId()模拟了设备id，上线记得去掉)");
    } else {
      LogUtils.logi(TAG, "【初始化】设备id是" + deviceId);
    }

    // Both follow-up checks run only when logging is enabled and settings is non-null, because the
    // early returns come first. They fire 5 000 ms and 60 000 ms after init.
    ThreadUtils.runInUIThreadDelayed(() -> AdLogger.warnUnusableCheckMissing(), 5 * 1000);
    ThreadUtils.runInUIThreadDelayed(() -> {
      AdLogger.warnPreLoadMissing();
    }, 60 * 1000);

  }

  /**
   * Stays silent once UnusableChecks reports check 0 as done. It ignores the log switch, but in
   * this class it is only reached through logInitInfo's delayed task.
   */
  public static void warnUnusableCheckMissing() {
    if (UnusableChecks.isChecked(0)) {
      return;
    }
    LogUtils.loge(TAG, "【合规】未调用停运/注销检测方法，请在初始化sdk后，根据SceneAdSdk.checkAppUnusable()返回应用状态判断是否拦截，不让用户进入app");
  }

  public static void warnPreLoadMissing() {
    // Warns only if preloading has not been triggered within the 60 s delay set in logInitInfo.
    if (AdSdk.getInstance().isPreLoaded()) {
      return;
    }
    LogUtils.loge(TAG, "【广告】未调用启动预加载SceneAdSdk.preLoadAd()，请确认是否需要广告功能，要的话在开屏之后调用SceneAdSdk.preLoadAd()；");
  }

  public static void logSourceVersion(AdRequestInfo requestInfo) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    if (requestInfo != null) {
      // The version comes from the registry entry for the real source type. It falls back to the
      // request's own versionName when the registry has no entry.
      AdSourceRegistry.SourceInfo sourceInfo = AdSourceRegistry.getSourceInfo(requestInfo.getRealSourceType());
      LogUtils.logi(TAG, "【广告】广告源" + requestInfo.getRealSourceType()
        + ", 版本：" + (sourceInfo != null ? sourceInfo.getVersion() : requestInfo.getVersionName()));
    }
  }

  public static void logAttribution(DeviceActivateBean bean, String blackCode) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    // TextUtils.isEmpty treats null as empty, so a null or blank code skips this line.
    if (!TextUtils.isEmpty(blackCode)) {
      LogUtils.logi(TAG, "【归因】命中黑名单：" + blackCode);
    }

    if (bean != null) {
      LogUtils.logi(TAG, "【归因】结果：activityChannel是" + bean.activityChannel + "，isNatureChannel是"
        + bean.isNatureChannel + "，attributionType是 " + bean.attributionType + "，winningIdea是" + bean.winningIdea);
    }
  }

  public static void logPreInit(boolean disableAndroidId) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    // Logs plainly when the caller disabled the Android id or the privacy config allows it.
    // Otherwise it logs an error asking to disable it before consent.
    if (disableAndroidId || PrivacyConfig.getInstance().isAndroidIdAllowed()) {
      LogUtils.logi(TAG, "【预初始化】");
    } else {
      LogUtils.loge(TAG, "【预初始化】检测未禁用安卓id，若还未同意隐私协议，请先调用 SceneAdSdk.disableAndroidId(this, false)");
    }
  }

  public static void logCdid(boolean result){
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    if(result){
      // On success the cdid is read from AppEnv's user info. On failure, a fixed list of likely
      // causes is logged instead.
      LogUtils.logi(TAG, "【数盟】cdId是"+AppEnv.getUserInfo().getCdid());
    }else{
      LogUtils.loge(TAG, "【数盟】失败，以下是可能的原因：1、网络问题，关掉代理或者试试热点；" +
        "2、打包so被压缩，检查build.gradle是否添加了packagingOptions过滤libdu.so；" +
        " 3、包名是否正确，咨询中台运营是否在数盟平台配置该应用");
    }
  }

  /* ========== 回传 ========== */
  public static void logReturnPoint(int pointId, String value, boolean isSnapped, boolean isHappen) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    String tips = "";
    // Only the six listed point ids get a label suffix. Any other id keeps the empty tips, so the
    // message still reads correctly.
    if (5 == pointId) {
      tips = "（视频曝光次数ECPM）";
    } else if (6 == pointId) {
      tips = "（开屏ECPM）";
    } else if (7 == pointId) {
      tips = "（视频ECPM）";
    } else if (10 == pointId) {
      tips = "（自然日ARUP值变化）";
    } else if (10029 == pointId) {
      tips = "（24h内激活ARUP值变化）";
    } else if (10030 == pointId) {
      tips = "（24h内激活心跳）";
    }

    // isSnapped wins over isHappen. A snapped point is reported as blocked even when isHappen is
    // true.
    if (isSnapped) {
      LogUtils.loge(TAG, "【回传】自定义行为锚点code=" + pointId + tips + "/value=" + value + ": 设备归因的计划没有配置该锚点，拦截上报");
    } else if (isHappen) {
      LogUtils.logi(TAG, "【回传】自定义行为锚点code=" + pointId + tips + "/value=" + value + ": 上报成功");
    } else {
      LogUtils.loge(TAG, "【回传】自定义行为锚点code=" + pointId + tips + "/value=" + value + ": 上报失败");
    }
  }

  /* ========== 广告展示 ========== */

  /**
   * 广告请求没有填充完毕
   */
  public static void logFillFailure(String stgId, String msg) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    String logTip = "【广告】物理位" + stgId + "广告请求填充失败";
    // When a position config exists for stgId, the config's own stgId is appended as well.
    PositionConfigBean posConfig = AdConfigManager.getPositionConfig(stgId);
    if (posConfig != null) {
      logTip += ", stgId=" + posConfig.getStgId();
    }
    logTip += ", msg=" + msg;
    // msg must be non-null because contains is called on it. The checks run in order and only the
    // first matching keyword group adds advice, so a message with both an empty-strategy and a
    // load-timeout phrase gets only the first hint.
    if (msg.contains("G策略列表为空")) {
      logTip = logTip + "。建议：检查子母包配置是否正确，即初始化supportGroupPackages若是子包配置则设置为true";
    } else if (msg.contains("配置不存在") || msg.contains("配置为空") || msg.contains("策略为空")) {
      logTip = logTip + "。建议：咨询运营是否没有配置策略";
    } else if (msg.contains("加载失败") || msg.contains("加载超时")) {
      logTip = logTip + "。建议：把stgId给运营配置一下兜底代码位提高填充率，或检查设备是否被拉黑";
    } else if (msg.contains("loader为空")) {
      logTip = logTip + "。建议：检查stgId下配置的广告源是否依赖";
    }
    LogUtils.logi(TAG, logTip);
  }

  /**
   * 广告请求填充完毕
   */
  public static void logFillSuccess(String stgId, AdLoader adLoader) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    String logTip = "【广告】物理位" + stgId + "广告请求填充成功";
    // The loader's stgId is appended only when both the loader and its statistics bean are
    // present.
    if (adLoader != null && adLoader.getStatisticsAdBean() != null) {
      logTip += ", stgId=" + adLoader.getStatisticsAdBean().getStgId();
    }

    LogUtils.logi(TAG, logTip);
  }

  /**
   * 广告展示
   */
  public static void logShowSuccess(String stgId) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    LogUtils.logi(TAG, "【广告】物理位" + stgId + "展示成功");
  }

  /**
   * 广告展示
   */
  public static void logShowFailure(String stgId, ErrorInfo errorInfo) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    String msg = "【广告】物理位" + stgId+ "展示失败";
    if (errorInfo != null) {
      // Without errorInfo only the base text is logged. Failures here still go out at info level.
      msg += ": code=" + errorInfo.getCode() + ", msg=" + errorInfo.getMessage();
    }
    LogUtils.logi(TAG, msg);
  }

  public static void logPreLoadStart() {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    LogUtils.logi(TAG, "【广告】启动预加载");
  }

  /* ========== 内购 ========== */
  public static void logBuySuccess(String orderId) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    LogUtils.logi(TAG, "【内购】下单成功，orderId=" + orderId + "，建议真实下单状态以服务器状态为准(orderId查询服务器状态)");
  }

  public static void logBuyFailure(int code, String msg) {
    if (!AppEnv.isLogEnabled()) {
      return;
    }
    String tips = "";
    // Only the two listed codes add a hint. Code 183002 also reads netMode from AppEnv's track
    // settings to name the server.
    switch (code) {
      case 183002:
        tips = "，请找产品确认" + (AppEnv.getTrackSettings().getNetMode() == 1 ? "正式服" : "测试服") + "是否有配置该商品";
        break;
      case 183004:
        tips = "，请确认数盟接入是否正常";
        break;
    }

    LogUtils.logi(TAG, "【内购】下单失败，code=" + code + "，msg=" + msg + tips);
  }
}
