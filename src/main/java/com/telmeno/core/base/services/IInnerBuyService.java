package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of in-app purchase; EmptyService stands in when its module is absent.
 */
public interface IInnerBuyService extends IModuleService {

    class EmptyService implements IInnerBuyService {
        @Override
        public void init(Application application) {
        }
    }
}
