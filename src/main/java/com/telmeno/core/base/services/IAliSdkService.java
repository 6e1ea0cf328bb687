/*
 * Declares the module service, with an empty implementation used when the module is absent.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the Alipay module; EmptyService stands in when its module is absent.
 */
public interface IAliSdkService extends IModuleService {

    class EmptyService implements IAliSdkService {
        @Override
        public void init(Application application) {
        }
    }
}
