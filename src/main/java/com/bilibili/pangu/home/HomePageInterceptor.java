/*
 * Rewrites each route request so its extras carry a key_page_id matching the home page of the
 * target path, then passes the rebuilt request down the chain.
 */
package com.bilibili.pangu.home;

import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.RouteRequest;
import com.bilibili.lib.blrouter.RouteResponse;

/**
 * 按路由路径把主页面的类型放到 extra 的 key_page_id 里，其他路径则移除该值
 */
public final class HomePageInterceptor implements RouteInterceptor {
    @Override
    public RouteResponse intercept(Chain chain) {
        RouteRequest.Builder builder = chain.getRequest().newBuilder();
        String url = chain.getRequest().getTargetUri().getPath();
        // A null path is switched on as an empty string and falls to the default branch, so it and
        // any path other than the three exact matches lose a stale key_page_id.
        switch (url != null ? url : "") {
            case "/main":
                builder.getExtras().put("key_page_id", "page_id_main");
                break;
            case "/discovery":
                builder.getExtras().put("key_page_id", "page_id_discovery");
                break;
            case "/user":
                builder.getExtras().put("key_page_id", "page_id_user");
                break;
            default:
                builder.getExtras().remove("key_page_id");
                break;
        }
        return chain.next(builder.build());
    }
}
