/*
 * Contract that maps an Activity instance to its page route string.
 */
package com.bilibili.lib.btrace;

import android.app.Activity;

/**
 * 根据传入的Activity实例获取对应的页面路由
 */
public interface IRouteProvider {
    String getRouteInActivity(Activity activity);
}
