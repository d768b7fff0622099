/*
 * Declares a service that first creates its data view, then receives a link-click handler, avid
 * and cid string suppliers, and a JSON data string through separate calls, and reports whether the
 * data center content can be shown.
 */
package com.bilibili.moduleservice.upper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface UpperDataCenterService {
    //获取data view
    View onCreateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    //注册link的click事件处理
    void registerLinkClick(Function1<? super String, Unit> link);

    //注册获取avid信息
    void registerAvidGetter(Function0<String> avidGetter);

    //注册获取cid信息
    void registerCidGetter(Function0<String> cidGetter);

    //设置data数据
    void setData(@NonNull String dataJson);

    //是否可以显示dataCenter数据
    boolean canShowDataCenter();
}
