/*
 * Builds an order from the config, the order type and the user id set by setUserId, and posts it
 * to PATH_ORDER through NetWorker. The reply is routed three ways: a nonzero or missing code fails
 * with the backend's code, a paid order is logged and returned with its id, and an unpaid one
 * fails. Every failure, transport errors included, passes through fail, which logs it through
 * AdLogger before the error listener is told.
 */
package com.telmeno.core.support.functions.innerbuy;

import android.app.Activity;
import android.app.Application;

import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.services.IInnerBuyService;
import com.telmeno.core.base.services.function.common.CallBackErrorListener;
import com.telmeno.core.base.services.function.common.CallBackListener;
import com.telmeno.core.base.services.function.common.CommonResp;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLogger;

/**
 * The in-app purchase service ModuleService loads: it places the order with the backend, which
 * tells whether it was paid; an unpaid order fails with ORDER_UNPAID.
 */
public class InnerBuyService implements IInnerBuyService {

    public static final String PATH_ORDER = "/api/order/create";
    /**
     * Created only here, for a reply whose code is 0 and whose paid flag is false; backend codes
     * pass through unchanged, and transport errors use -1.
     */
    public static final int ORDER_UNPAID = -2;

    /**
     * Set by init and used as the context for the post; ordering before init passes null.
     */
    private Application application;
    /**
     * Null until setUserId; org.json's put drops a key whose value is null, so the order is then
     * sent without userId.
     */
    private String userId;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void orderWithCommodity(Activity activity, int orderType, OrderConfig config,
            CallBackListener<OrderResult> listener, CallBackErrorListener errorListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("commodityId", config.getCommodityID());
            params.put("commodityNum", config.getCommodityNum());
            params.put("orderType", orderType);
            params.put("userId", userId);
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, which none of these keys or
            // values can be.
            throw new IllegalStateException(e);
        }
        NetWorker.postJson(application, PATH_ORDER, params, response -> {
            // optString gives "" when the reply has no orderId; reading the id first lets both the
            // paid and the unpaid branches use it.
            String orderId = response.optString("orderId");
            // A missing code reads as -1, so such a reply fails; e.g. {code: 3, msg: "x"} reports
            // CommonResp(3, "x").
            if (response.optInt("code", -1) != 0) {
                fail(errorListener, new CommonResp(response.optInt("code", -1), response.optString("msg")));
            } else if (response.optBoolean("paid")) {
                AdLogger.logBuySuccess(orderId);
                listener.onSuccess(new OrderResult(orderId));
            } else {
                fail(errorListener, new CommonResp(ORDER_UNPAID, "order " + orderId + " unpaid"));
            }
        }, error -> fail(errorListener, new CommonResp(-1, String.valueOf(error))));
    }

    /**
     * Every failure passes here, so each one is logged before the listener hears of it.
     */
    private static void fail(CallBackErrorListener errorListener, CommonResp resp) {
        AdLogger.logBuyFailure(resp.getCode(), resp.getMessage());
        errorListener.onError(resp);
    }
}
