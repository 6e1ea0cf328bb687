/*
 * Declares the SMS-verification service with only the inherited init; the nested EmptyService
 * implements that init as an empty method.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of SMS verification; EmptyService stands in when its module is absent.
 */
public interface ISmsVerifyService extends IModuleService {

    class EmptyService implements ISmsVerifyService {
        @Override
        public void init(Application application) {
        }
    }
}
