/*
 * Connects a Flutter app to native Android features. Incoming method calls reach a handler
 * registered with ChannelMsgUtil, which picks an action by method name: navigation, analytics,
 * billing, app-icon switching or ads. The handler's return value is the reply to Flutter. Outgoing
 * notifications go through an EventChannel: postEvent wraps a name and payload in a one-entry map,
 * turns it into JSON with Gson and passes it to the sink on the main thread. Splash, interstitial
 * and reward ads each keep their own AdWorker field, and each ad callback reports its progress as
 * an event. onAttachedToEngine must run before any call or event can pass, and this class only
 * reads appContext and packageManager, never assigns them.
 */
package com.qualeren.beauty.camera

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.telmeno.core.adcore.core.AdWorker
import com.telmeno.core.base.common.ad.SceneAdRequest
import com.telmeno.core.base.services.function.FunctionInnerBuy
import com.telmeno.core.base.services.function.common.CallBackErrorListener
import com.telmeno.core.base.services.function.common.CallBackListener
import com.telmeno.core.base.services.function.common.CommonResp
import com.qualeren.beauty.camera.util.ChannelMsgUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import org.json.JSONObject
import unnamed.AdConfig
import unnamed.AppEnv
import unnamed.ChannelMsgData
import unnamed.ChannelMsgModel
import unnamed.DialogAdCallback
import unnamed.IndividuationInfo
import unnamed.NavigationUtil

/**
 * One instance both registers the method handler and serves as the stream handler for its own
 * event channel, so the event sink and ad workers are shared by every call routed through it.
 */
class ModulePlugin : FlutterPlugin, EventChannel.StreamHandler {

    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private lateinit var eventChannel: EventChannel
    /**
     * Non-null only between onListen and onCancel; postEvent reads it when its posted block runs,
     * so events raised while no Dart listener exists are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null

    private var insertAdWorker: AdWorker? = null
    private var splashAdWorker: AdWorker? = null
    /**
     * Full-screen container that loadSplashAd adds to the top activity's content view; each load
     * replaces it, so only the latest container is tracked for showSplashAd.
     */
    var splashLayout: FrameLayout? = null
        private set

    var rewardAdWorker: AdWorker? = null
        private set

    /**
     * Read only by getPrivacyAgreed: when true that call emits privacyAgreementDialogAfterAgreed,
     * when false it emits nothing.
     */
    var isPrivacyAgreed: Boolean = false

    /**
     * Returned by getAttributeJsonString through string interpolation, so a null value reaches
     * Flutter as the text null.
     */
    var attributeJson: String? = null

    companion object {
        /**
         * Passed to ChannelMsgUtil for the method channel; the event channel below uses its own
         * fixed name, module_plugin_event.
         */
        private var channelName = "module_plugin"
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        /**
         * Both are read by setAppIcon: packageManager gates the enable and disable calls, and
         * componentName holds the component last enabled.
         */
        var packageManager: PackageManager? = null
        var componentName: ComponentName? = null

    }

    /**
     * Called when Dart starts listening; the new sink replaces any earlier one.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.eventSink = events
    }

    /**
     * With the sink cleared, blocks already posted by postEvent find no sink and send nothing.
     */
    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
        // 设置MethodChannel 接收 flutter 端传来的方法
        ChannelMsgUtil.getInstance().onCreate(flutterPluginBinding.binaryMessenger, channelName)

        // Carries native-to-Flutter notifications; because this instance is its stream handler,
        // onListen and onCancel control eventSink.
        this.eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "module_plugin_event")
        this.eventChannel.setStreamHandler(this)

        // Branches that use return@register reply with their own value; all other branches,
        // including unknown methods, reach the fixed JSON reply at the end.
        ChannelMsgUtil.getInstance().register { method, data ->
            when (method) {
                "gotoSetting" -> {
                    NavigationUtil.gotoSetting(appContext, null)
                }

                "triggerBehavior" -> {
                    val dataMap: Map<String, Any> = data as Map<String, Any>
                    // Expects code as a numeric string, so {code: "12", value: "open"} triggers
                    // behavior 12 named open; a non-numeric code throws NumberFormatException from
                    // toInt, and a missing key fails the String cast.
                    val eventCode = (dataMap["code"] as String).toInt()
                    val eventName = dataMap["value"] as String
                    AppEnv.triggerBehavior(eventCode, eventName)
                }

                "action" -> {

                }

                "setAppIcon" -> {
                    println("----------setAppIcon----------")
                    println(data)
                    val className: String = data as String
                    // Disables the stored componentName first, then enables the component whose
                    // class name arrives as data and stores it for the next switch. DONT_KILL_APP
                    // keeps the process running across the switch. Both calls are skipped when
                    // packageManager is null.
                    val manager = packageManager
                    if (manager != null) {
                        manager.setComponentEnabledSetting(
                            componentName!!,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                    packageManager?.setComponentEnabledSetting(
                        ComponentName(flutterPluginBinding.applicationContext, className),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    componentName = ComponentName(flutterPluginBinding.applicationContext, className)
                }

                "launchBilling" -> {
                    println("----------launchBilling----------")
                    println(data)
                    val dataMap: Map<String, Any> = data as Map<String, Any>
                    // Builds a single-unit order for the productId in the map; the quantity is
                    // always 1.
                    val order = FunctionInnerBuy.OrderConfig()
                    order.setCommodityID(dataMap["productId"] as String?)
                    order.setCommodityNum(1)
                    val isAlipay: Boolean? = dataMap["isAlipay"] as Boolean?
                    val phoneNum: String? = dataMap["phoneNum"] as String?
                    if (phoneNum != null) {
                        // When a phone number is present it is set as the billing user id before
                        // the order is placed.
                        AppEnv.getInnerBuy().setUserId(phoneNum)
                    }
                    // isAlipay true selects order type 2; false or absent selects 1.
                    val orderType = if (isAlipay == true) 2 else 1
                    // The order finishes asynchronously: Flutter first receives the default JSON
                    // reply, and the outcome arrives later as a billingState event carrying true
                    // or false.
                    AppEnv.getInnerBuy().orderWithCommodity(AppEnv.getTopActivity(), orderType, order,
                        object : CallBackListener<FunctionInnerBuy.OrderResult> {
                            override fun onSuccess(result: FunctionInnerBuy.OrderResult?) {
                                println("下单成功，订单ID：" + (result?.orderId ?: ""))
                                this@ModulePlugin.postEvent("billingState", true)
                            }
                        },
                        object : CallBackErrorListener {
                            override fun onError(resp: CommonResp) {
                                println("下单失败，错误信息：" + resp.message)
                                this@ModulePlugin.postEvent("billingState", false)
                            }
                        }
                    )
                }

                "initBilling" -> {
                    println("-----------initBilling------------")
                    // Replies with the plain string init; this branch does no billing setup.
                    return@register "init"
                }

                "reportEvent" -> {
                    println("reportEvent")
                    val params = data as Map<String, Any>
                    val eventName = params["name"] as String?
                    val args = params["values"] as Map<String, Any>
                    // Copies each entry of values into a JSONObject, so {name: "tap", values:
                    // {page: "home"}} tracks event tap with {"page":"home"}.
                    val json = JSONObject()
                    for (key in args.keys) {
                        json.put(key, args[key])
                    }
                    AppEnv.trackEvent(eventName, json)
                    println("reportEvent$params")
                }

                "reportEventMore" -> {
                    println("reportEventMore")
                    // Runs the same conversion as reportEvent on each map in the list, in order;
                    // an empty list tracks nothing.
                    val events = data as List<Map<String, Any>>
                    for (params in events) {
                        val eventName = params["name"] as String?
                        val args = params["values"] as Map<String, Any>
                        val json = JSONObject()
                        for (key in args.keys) {
                            json.put(key, args[key])
                        }
                        AppEnv.trackEvent(eventName, json)
                        println("reportEvent$params")
                    }
                }

                "showAd" -> {
                    println("-----------showAd------------")
                    showInsertAd()
                }

                "loadSplashAd" -> {
                    println("-----------loadSplashAd------------")
                    loadSplashAd(false)
                }

                "loadSplashAdAndShow" -> {
                    println("-----------loadSplashAdAndShow------------")
                    loadSplashAd(true)
                }

                "showSplashAd" -> {
                    println("-----------showSplashAd------------")
                    showSplashAd()
                }

                "closeAd" -> {
                    println("-----------closeAd------------")
                    // Closes the interstitial if a worker exists; the worker is kept, so a later
                    // showAd loads it again.
                    insertAdWorker?.close()
                }

                "showRewardAd" -> {
                    println("-----------showRewardAd------------")
                    showRewardAd()
                }

                "loadIndividuationInfo" -> {
                    // These lookup branches reply with the value they compute instead of the
                    // default JSON.
                    return@register IndividuationInfo.load(AppEnv.getTopActivity())
                }

                "getDeviceId" -> {
                    return@register AppEnv.getDeviceId(appContext)
                }

                "getPrivacyAgreed" -> {
                    if(this.isPrivacyAgreed) {
                        sendEvent("privacyAgreementDialogAfterAgreed", "")
                    }
                }

                "getAttributeJsonString" -> {
                    return@register "${this.attributeJson}"
                }

                "preLoadAd" -> {
                    println("-----------preLoadAd------------")
                    AppEnv.preLoadAd()
                }

                "gotoSystemSetting" -> {
                    NavigationUtil.gotoSystemSetting()
                }

                "gotoFeedBack" -> {
                    NavigationUtil.gotoFeedBack(appContext)
                }

                "userLogout" -> {
                    AppEnv.logout(AppEnv.getTopActivity())
                }

                else -> {

                }
            }

            // Default reply for every branch that lacks its own return@register.
            return@register Gson().toJson(ChannelMsgModel("action_get_version", "", ChannelMsgData("haha", "")))
        }

        // Registered with empty arguments and an empty body, so window changes trigger no action
        // here.
        ChannelMsgUtil.getInstance().setOnFlutterWindowChangeListener("", "") {

        }

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removes the method call handler from ChannelMsgUtil's channel before dropping the
        // reference, so calls stop reaching the handler registered above.
        ChannelMsgUtil.getInstance().methodChannel?.setMethodCallHandler(null)
        ChannelMsgUtil.getInstance().methodChannel = null
    }

    /**
     * Same as postEvent, under the action name used by the ad callbacks.
     */
    fun sendEvent(action: String, data: Any) {
        this.postEvent(action, data)
    }

    /**
     * Posts to the main looper because Flutter channel messages must be sent on the platform
     * thread, and billing and ad callbacks may arrive on other threads. For example,
     * postEvent("billingState", true) emits the string {"billingState":true}.
     */
    fun postEvent(eventName: String, data: Any) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            val map = mapOf(eventName to data)
            eventSink?.success(Gson().toJson(map))
        }
    }

    /**
     * Adds a new full-screen container before loading and passes it to the ad config. On failure,
     * close or skip, the container is removed and splashAdFinish is sent. With showLoaded true the
     * ad is shown as soon as it loads; otherwise Flutter must call showSplashAd after it receives
     * splashAdLoaded.
     */
    private fun loadSplashAd(showLoaded: Boolean) {
        val contentView: FrameLayout? = AppEnv.getTopActivity().window.decorView.findViewById(android.R.id.content)
        val container = FrameLayout(AppEnv.getTopActivity())
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        contentView?.addView(container)
        this.splashLayout = container

        val config = AdConfig()
        config.setContainer(this.splashLayout)
        val request = SceneAdRequest("20")
        val callBack = object : DialogAdCallback() {

            override fun onAdLoaded() {
                super.onAdLoaded()
                this@ModulePlugin.sendEvent("splashAdLoaded", "")
                if (showLoaded) {
                    this@ModulePlugin.showSplashAd()
                }
            }

            override fun onAdFailed(msg: String) {
                super.onAdFailed(msg)
                // The same teardown runs in onAdClosed and onAdSkipped, so Flutter receives
                // splashAdFinish whichever way the ad ends.
                container.visibility = View.GONE
                contentView?.removeView(container)
                this@ModulePlugin.sendEvent("splashAdFinish", "")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                container.visibility = View.GONE
                contentView?.removeView(container)
                this@ModulePlugin.sendEvent("splashAdFinish", "")
            }

            override fun onAdSkipped() {
                super.onAdSkipped()
                container.visibility = View.GONE
                contentView?.removeView(container)
                this@ModulePlugin.sendEvent("splashAdFinish", "")
            }
        }
        // A fresh worker on every call replaces the previous one, and showSplashAd then uses this
        // latest worker.
        this.splashAdWorker = AdWorker(AppEnv.getTopActivity(), request, config, callBack)
        this.splashAdWorker!!.load()

    }

    /**
     * The worker is created once and reused, so later calls only run load again. Showing happens
     * from onAdLoaded. "rewardAdFinish" is true only when the check in onAdClosed passes, and
     * false on every failure path.
     */
    private fun showRewardAd() {
        if (this.rewardAdWorker == null) {
            val request = SceneAdRequest("20001")
            val callBack = object : DialogAdCallback() {
                override fun onAdShowFailed() {
                    super.onAdShowFailed()
                    this@ModulePlugin.sendEvent("rewardAdFinish", false)
                }

                override fun onAdFailed(msg: String) {
                    super.onAdFailed(msg)
                    this@ModulePlugin.sendEvent("rewardAdFinish", false)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    // At close time, the reward state is read from the stored worker to choose the
                    // event's value.
                    if (this@ModulePlugin.rewardAdWorker!!.rewardState.isRewarded) {
                        this@ModulePlugin.sendEvent("rewardAdFinish", true)
                    } else {
                        this@ModulePlugin.sendEvent("rewardAdFinish", false)
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Shows only while the field is set, then tells Flutter with rewardAdShow.
                    if (this@ModulePlugin.rewardAdWorker == null) {
                        return
                    }
                    this@ModulePlugin.rewardAdWorker?.show(AppEnv.getTopActivity())
                    this@ModulePlugin.sendEvent("rewardAdShow", "")
                }
            }
            // Unlike the splash worker, this one gets no AdConfig and therefore no container.
            this.rewardAdWorker = AdWorker(AppEnv.getTopActivity(), request, null, callBack)
        }
        this.rewardAdWorker!!.load()
    }

    /**
     * Does nothing before the first loadSplashAd. Otherwise the container is made visible first,
     * then the latest splash worker is shown in the top activity.
     */
    private fun showSplashAd() {
        if (this.splashAdWorker == null) {
            return
        }
        this.splashLayout?.visibility = View.VISIBLE
        this.splashAdWorker?.show(AppEnv.getTopActivity())
    }

    /**
     * Creates the interstitial worker once; its callbacks show the ad on load and forward shown,
     * closed and failure events. Every call then runs load again, so each showAd loads and shows a
     * new ad. Both a load failure and a show failure send insertAdShowFailedEvent.
     */
    private fun showInsertAd() {
        if (this.insertAdWorker == null) {
            val request = SceneAdRequest("40001")
            val callBack = object : DialogAdCallback() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Shows only while the field is set; onAdShowed then reports
                    // insertAdShowedEvent.
                    if (this@ModulePlugin.insertAdWorker == null) {
                        return
                    }
                    this@ModulePlugin.insertAdWorker?.show(AppEnv.getTopActivity())
                }

                override fun onAdShowFailed() {
                    super.onAdShowFailed()
                    this@ModulePlugin.sendEvent("insertAdShowFailedEvent", "")
                }

                override fun onAdFailed(msg: String?) {
                    super.onAdFailed(msg)
                    this@ModulePlugin.sendEvent("insertAdShowFailedEvent", "")
                }

                override fun onAdShowed() {
                    super.onAdShowed()
                    this@ModulePlugin.sendEvent("insertAdShowedEvent", "")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    this@ModulePlugin.sendEvent("insertAdClosedEvent", "")
                }

            }
            this.insertAdWorker = AdWorker(AppEnv.getTopActivity(), request, null, callBack)

        }
        this.insertAdWorker!!.load()
    }

}
