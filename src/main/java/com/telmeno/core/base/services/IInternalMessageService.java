/*
 * Declares the internal-message service, which adds no calls to IModuleService's init; its nested
 * EmptyService implements init as a no-op.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of internal messages; EmptyService stands in when its module is absent.
 */
public interface IInternalMessageService extends IModuleService {

    class EmptyService implements IInternalMessageService {
        @Override
        public void init(Application application) {
        }
    }
}
