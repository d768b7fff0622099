/*
 * Models VIP purchase stages as four final classes, each wrapping one result object returned by
 * getResult_d1pmJ48. The type parameter names the expected payload for each stage:
 * VipPayResultInfo for Main and OrderCheckStep, JSONObject for order creation and PayResult for
 * payment. The stored value is kept as Object and is never checked against that type.
 */
package com.bilibili.vip;

import com.alibaba.fastjson.JSONObject;

public interface VipBuyState<T> {
    Object getResult_d1pmJ48();

    final class Main implements VipBuyState<VipPayResultInfo> {
        /**
         * Stored exactly as passed, so callers must cast it to the payload type that matches T.
         */
        private final Object result;

        @Override
        public Object getResult_d1pmJ48() {
            return this.result;
        }

        public Main(Object result) {
            this.result = result;
        }
    }

    final class OrderCheckStep implements VipBuyState<VipPayResultInfo> {
        private final Object result;

        @Override
        public Object getResult_d1pmJ48() {
            return this.result;
        }

        public OrderCheckStep(Object result) {
            this.result = result;
        }
    }

    final class OrderCreateStep implements VipBuyState<JSONObject> {
        private final Object result;

        @Override
        public Object getResult_d1pmJ48() {
            return this.result;
        }

        public OrderCreateStep(Object result) {
            this.result = result;
        }
    }

    final class PayStep implements VipBuyState<PayResult> {
        private final Object result;

        @Override
        public Object getResult_d1pmJ48() {
            return this.result;
        }

        public PayStep(Object result) {
            this.result = result;
        }
    }
}
