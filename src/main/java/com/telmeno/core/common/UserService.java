/*
 * Implements IUserService over UserInfoManager: init fetches the manager's instance for the
 * application, and getUserInfo reads that manager's userInfo field each time it is called.
 */
package com.telmeno.core.common;

import android.app.Application;

import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.services.IUserService;

import unnamed.UserInfoManager;

/**
 * The user service ModuleService loads: it holds the UserInfoManager and serves its user.
 */
public class UserService implements IUserService {

    private UserInfoManager userInfoManager;

    @Override
    public void init(Application application) {
        userInfoManager = UserInfoManager.getInstance(application);
    }

    @Override
    public UserInfoBean getUserInfo() {
        // Before init the manager is null, so the answer is null rather than an exception; after
        // init it is whatever the manager holds at that moment.
        return userInfoManager == null ? null : userInfoManager.userInfo;
    }
}
