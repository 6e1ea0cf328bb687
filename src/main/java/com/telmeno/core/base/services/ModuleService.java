/*
 * Keeps a fixed table from service interface canonical names to implementation class names and, on
 * init, creates each implementation by reflection and stores it by interface name. When an
 * implementation cannot be loaded or created, the interface's nested EmptyService is created
 * instead. Each instance has init called with the Application before it is stored, and getService
 * then serves lookups from the static map.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import androidx.annotation.NonNull;

import com.telmeno.core.base.services.base.IModuleService;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ModuleService {

    public static final Map<String, IModuleService> serviceInstances;
    public static final Map<String, String> classNameMap = new HashMap<>();

    static {
        // requireNonNull fails class initialization if an interface has no canonical name, rather
        // than storing a null key.
        classNameMap.put(Objects.requireNonNull(IModuleSceneAdService.class.getCanonicalName()), "com.telmeno.core.adcore.core.SceneAdModuleService");
        classNameMap.put(Objects.requireNonNull(ISdkConfigService.class.getCanonicalName()), "com.telmeno.core.adcore.config.SdkConfigService");
        classNameMap.put(Objects.requireNonNull(IUserService.class.getCanonicalName()), "com.telmeno.core.common.UserService");
        classNameMap.put(Objects.requireNonNull(ISupportService.class.getCanonicalName()), "com.telmeno.core.support.SupportService");
        classNameMap.put(Objects.requireNonNull(IWeChatService.class.getCanonicalName()), "com.telmeno.core.support.commonsdk.wxapi.WeChatService");
        classNameMap.put(Objects.requireNonNull(IAliSdkService.class.getCanonicalName()), "com.telmeno.core.support.commonsdk.aliapi.AliSdkService");
        classNameMap.put(Objects.requireNonNull(IInnerBuyService.class.getCanonicalName()), "com.telmeno.core.support.functions.innerbuy.InnerBuyService");
        classNameMap.put(Objects.requireNonNull(ISmsVerifyService.class.getCanonicalName()), "com.telmeno.core.sms.verify.SmsVerifyService");
        classNameMap.put(Objects.requireNonNull(IInternalMessageService.class.getCanonicalName()), "com.telmeno.core.support.functions.InternalMessage.InternalMessageService");

        serviceInstances = new HashMap<>();
    }

    @NonNull
    public static IModuleService createEmptyService(String moduleServiceName) {
        String emptyServiceName = moduleServiceName + "$EmptyService";
        try {
            return (IModuleService) Class.forName(emptyServiceName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("加载默认服务出现异常：" + emptyServiceName + "," + moduleServiceName + ", 详情： " + e.getMessage());
        }
    }

    @NonNull
    public static <T extends IModuleService> T getService(@NonNull Class<T> moduleServiceType) {
        // Looks up by canonical name; before init, or for a type absent from classNameMap, there
        // is no entry and null is returned.
        return (T) serviceInstances.get(moduleServiceType.getCanonicalName());
    }

    public static void init(Application context) {
        // Any stored instance marks init as done, so repeat calls return at once.
        if (!serviceInstances.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : classNameMap.entrySet()) {
            String interfaceName = entry.getKey();
            String serviceName = entry.getValue();

            IModuleService service;
            try {
                service = (IModuleService) Class.forName(serviceName).newInstance();
            } catch (Exception e) {
                LogUtils.logw(null, "未找到服务：" + serviceName + ", 尝试加载默认实现");
                service = createEmptyService(interfaceName);
            }
            // init runs before the put, so if it throws, this service is not stored and later
            // entries are not processed; entries are visited in HashMap order, not in the order
            // they were added.
            service.init(context);
            serviceInstances.put(interfaceName, service);
        }
    }

}
