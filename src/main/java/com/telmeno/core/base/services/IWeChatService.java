/*
 * Declares the WeChat service with only the inherited init; the nested EmptyService implements
 * init as a no-op on the application.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the WeChat module; EmptyService stands in when its module is absent.
 */
public interface IWeChatService extends IModuleService {

    class EmptyService implements IWeChatService {
        @Override
        public void init(Application application) {
        }
    }
}
