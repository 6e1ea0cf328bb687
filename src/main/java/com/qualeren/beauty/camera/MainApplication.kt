/*
 * Starts the AppEnv SDK in restrict mode when the process starts and watches activity stops so
 * Flutter hears when the main screen goes to the background. MainActivity fills modulePlugin and
 * mainActivity during its engine setup and clears them when it is destroyed.
 */
package com.qualeren.beauty.camera

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.AppEnv
import unnamed.ChannelUtil
import unnamed.TrackSettings

class MainApplication : Application() {
    var modulePlugin : ModulePlugin? = null
    var mainActivity : MainActivity? = null
    fun initSdk() {
        val channel = ChannelUtil.getChannel(this)
        // Restrict mode starts on; MainActivity.initAdSdk turns it off only after the user accepts
        // the privacy dialog.
        AppEnv.setRestrictMode(this, true)
        val builder = TrackSettings.builder().debug(false).appType(1).productId("YOUR_PRODUCT_ID").versionName("1.1.1").versionCode(111).appName("必拍相机").enableActivate(true).enableAttribution(true).testMode(false).enableLog(true)
        // The channel is passed to the builder only when it differs from
        // ChannelUtil.DEFAULT_CHANNEL; otherwise the builder keeps its own default.
        if (channel != ChannelUtil.DEFAULT_CHANNEL) {
            builder.channel(channel)
        }
        AppEnv.init(this, builder.build())
    }

    override fun onCreate() {
        super.onCreate()

        // initSdk runs before the lifecycle callbacks are registered, so AppEnv is set up before
        // any activity is created.
        initSdk()

        //app进入后台前台环境监听实现
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            // This runs for every activity, but only the stop of the activity set by MainActivity
            // sends "appToBackend". Until the engine is configured, and once that activity is
            // destroyed, both fields are null and nothing is sent.
            override fun onActivityStopped(activity: Activity) {
                println("ActivityLifecycleCallbacksAdapter：前台 --> 后台")
                if (activity == mainActivity) {
                    modulePlugin?.sendEvent("appToBackend","")
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity, outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })


    }

}
