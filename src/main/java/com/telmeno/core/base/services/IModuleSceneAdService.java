/*
 * Declares the ad-scene service with only the inherited init; the nested EmptyService satisfies it
 * by ignoring the application it receives.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the ad scene module; EmptyService stands in when its module is absent.
 */
public interface IModuleSceneAdService extends IModuleService {

    class EmptyService implements IModuleSceneAdService {
        @Override
        public void init(Application application) {
        }
    }
}
