/*
 * Declares the SDK-config service with only the inherited init; the nested EmptyService's init
 * does nothing with the application given.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the SDK config module; EmptyService stands in when its module is absent.
 */
public interface ISdkConfigService extends IModuleService {

    class EmptyService implements ISdkConfigService {
        @Override
        public void init(Application application) {
        }
    }
}
