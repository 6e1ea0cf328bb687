/*
 * Describes in-app purchase as two calls: set the buyer, then order a commodity described by an
 * OrderConfig. The outcome comes back through one of two listeners: CallBackListener with an
 * OrderResult holding the order id, or CallBackErrorListener with a CommonResp.
 */
package com.telmeno.core.base.services.function;

import android.app.Activity;

import com.telmeno.core.base.services.function.common.CallBackErrorListener;
import com.telmeno.core.base.services.function.common.CallBackListener;

/**
 * In-app purchase: orders a commodity for the user; the order succeeds only once it is paid.
 */
public interface FunctionInnerBuy {

    /**
     * InnerBuyService keeps this id and sends it with every later order, so set it before
     * ordering.
     */
    void setUserId(String userId);

    void orderWithCommodity(Activity activity, int orderType, OrderConfig config,
            CallBackListener<OrderResult> listener, CallBackErrorListener errorListener);

    /**
     * Mutable holder of what to buy: the commodity id and the quantity, neither of them checked
     * here.
     */
    class OrderConfig {
        private String commodityID;
        private int commodityNum;

        public String getCommodityID() {
            return commodityID;
        }

        public void setCommodityID(String commodityID) {
            this.commodityID = commodityID;
        }

        public int getCommodityNum() {
            return commodityNum;
        }

        public void setCommodityNum(int commodityNum) {
            this.commodityNum = commodityNum;
        }
    }

    /**
     * Immutable wrapper of the order id the backend returned for a paid order.
     */
    class OrderResult {
        private final String orderId;

        public OrderResult(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
