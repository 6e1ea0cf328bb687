/*
 * Declares the module's purchase service. When its module is absent, EmptyService takes its place:
 * init and setUserId do nothing, and every order fails at once.
 */
package com.telmeno.core.base.services;

import android.app.Activity;
import android.app.Application;

import com.telmeno.core.base.services.base.IModuleService;
import com.telmeno.core.base.services.function.FunctionInnerBuy;
import com.telmeno.core.base.services.function.common.CallBackErrorListener;
import com.telmeno.core.base.services.function.common.CallBackListener;
import com.telmeno.core.base.services.function.common.CommonResp;

/**
 * Service of in-app purchase; EmptyService stands in when its module is absent.
 */
public interface IInnerBuyService extends IModuleService, FunctionInnerBuy {

    class EmptyService implements IInnerBuyService {
        @Override
        public void init(Application application) {
        }

        @Override
        public void setUserId(String userId) {
        }

        @Override
        public void orderWithCommodity(Activity activity, int orderType, OrderConfig config,
                CallBackListener<OrderResult> listener, CallBackErrorListener errorListener) {
            // Always reports failure with code -1 and never calls listener. errorListener is
            // called directly, so it must not be null.
            errorListener.onError(new CommonResp(-1, "no in-app purchase module"));
        }
    }
}
