/*
 * Declares the user-account service, which adds getUserInfo to the inherited init. The nested
 * EmptyService ignores init and never reports a user.
 */
package com.telmeno.core.base.services;

import android.app.Application;

import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.services.base.IModuleService;

/**
 * Service of the user account; EmptyService stands in when its module is absent and knows no user.
 */
public interface IUserService extends IModuleService {

    UserInfoBean getUserInfo();

    class EmptyService implements IUserService {
        @Override
        public void init(Application application) {
        }

        @Override
        public UserInfoBean getUserInfo() {
            // Null is the only answer, so callers of getUserInfo must be ready for a missing user.
            return null;
        }
    }
}
