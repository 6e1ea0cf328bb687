/*
 * Declares the support service with only the inherited init; the nested EmptyService accepts the
 * application and does nothing with it.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the support module; EmptyService stands in when its module is absent.
 */
public interface ISupportService extends IModuleService {

    class EmptyService implements ISupportService {
        @Override
        public void init(Application application) {
        }
    }
}
