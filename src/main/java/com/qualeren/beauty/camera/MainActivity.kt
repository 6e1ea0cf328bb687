/*
 * Hosts the Flutter UI and connects it to the AppEnv SDK through a ModulePlugin instance.
 * configureFlutterEngine creates the plugin and links it and this activity into MainApplication.
 * onCreate shows the privacy dialog, and only after agreement is the ad SDK opened, activation
 * tracked and Flutter notified. When the ad check fails or does not pass, attribution is queried
 * with a bounded retry and sent to Flutter as JSON.
 */
package com.qualeren.beauty.camera

import android.os.Bundle
import com.google.gson.Gson
import com.telmeno.core.adcore.core.AdWorker
import com.telmeno.core.deviceActivate.DeviceActivateBean
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ActivateCallback
import unnamed.AdCallback
import unnamed.AgreementCallback
import unnamed.AppEnv
import unnamed.NotifyChangeForegroundEvent

class MainActivity: FlutterActivity() {
    private var adWorker: AdWorker? = null
    /**
     * Retry budget for requestAttribution; it is never reset, so all attribution chains on this
     * activity share at most three retries.
     */
    var retryCount = 3
    private lateinit var modulePlugin : ModulePlugin
    private var application : MainApplication? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // modulePlugin is lateinit and set only here; the privacy callback and the EventBus
        // handler read it, which throws if this has not run yet.
        modulePlugin = ModulePlugin()
        flutterEngine.plugins.add(modulePlugin)

        //初始化3个变量给ModulePlugin类
        ModulePlugin.packageManager = packageManager
        ModulePlugin.componentName = componentName
        ModulePlugin.appContext = context
       GeneratedPluginRegistrant.registerWith(flutterEngine)

        //app进入后台前台环境监听实现
        application = getApplication() as MainApplication
        // These links let MainApplication send "appToBackend" when this activity stops; onDestroy
        // undoes them.
        application?.modulePlugin = modulePlugin
        application?. mainActivity = this
    }

    private fun requestAttribution() {
        AppEnv.queryDeviceActivate(2, object : ActivateCallback {
            override fun onResult(bean: DeviceActivateBean?) {
                if (bean == null) {
                    // Example: starting at 3, null results retry at 3, 2 and 1, leaving 0, so a
                    // fourth null ends the chain after four queries.
                    if (retryCount <= 0) {
                        return
                    }
                    retryCount -= 1
                    requestAttribution()
                    return
                }

                val attributeJson = Gson().toJson(bean)
                modulePlugin.attributeJson = attributeJson
                modulePlugin.sendEvent("attributionCallback",attributeJson)
            }
        })
    }

    private fun initAdSdk() {
        // Lifts the restrict mode that MainApplication.initSdk turns on, then applies the current
        // track settings again.
        AppEnv.setRestrictMode(getApplication(), false)
        AppEnv.updateConfig(getApplication(), AppEnv.getTrackSettings())

        AppEnv.checkAdStatus(this, object : AdCallback {
            override fun onFailed() {
                requestAttribution()
            }

            override fun onResult(isPass: Boolean) {
                if (!isPass) {
                    requestAttribution()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // The outcome of this first check is ignored; only the check in initAdSdk, after
        // agreement, decides whether attribution is requested.
        AppEnv.checkAdStatus(this, object : AdCallback {
            override fun onFailed() {
            }

            override fun onResult(isPass: Boolean) {
            }
        })
        AppEnv.showPrivacyDialog(this, object : AgreementCallback {
            override fun onError(errNum: Int) {
            }

            override fun onAgreed() {
                initAdSdk()
                modulePlugin.isPrivacyAgreed = true

                AppEnv.trackEvent("app_activation", JSONObject())

                modulePlugin.sendEvent("privacyAgreementDialogAfterAgreed","")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cleared only if they still point at this instance, so a newer activity that has already
        // registered itself keeps its links.
        if (application?.mainActivity == this) {
            application?.mainActivity = null
            application?.modulePlugin = null
        }
        adWorker?.let {
            it.destroy()
            adWorker = null
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyChangeForegroundEvent(event: NotifyChangeForegroundEvent) {
        println("NotifyChangeForegroundEvent：后台 --> 前台")
        modulePlugin.sendEvent("appToFront","")
    }

}
