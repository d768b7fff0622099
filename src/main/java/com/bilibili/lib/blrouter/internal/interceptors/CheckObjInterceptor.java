/*
 * Lets the rest of the chain run first and then checks only successful responses, so a result
 * object that does not match the mode's target class throws instead of being returned.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteResponse;

/**
 * 检查成功响应的对象是否符合请求模式的目标类型。
 */
public final class CheckObjInterceptor implements RouteInterceptor {
    public static final CheckObjInterceptor INSTANCE = new CheckObjInterceptor();

    private CheckObjInterceptor() {
    }

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteResponse response = chain.next(chain.getRequest());
        if (response.isSuccess()) {
            CheckObjInterceptorKt.checkObj(
                    chain.getMode(), response.getObj(), response
            );
        }

        return response;
    }
}
