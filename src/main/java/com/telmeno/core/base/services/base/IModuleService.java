/*
 * Declares the one call every module service receives: init with the process's Application.
 */
package com.telmeno.core.base.services.base;

import android.app.Application;

/**
 * A module service that ModuleService loads by class name and starts once.
 */
public interface IModuleService {

    void init(Application application);
}
