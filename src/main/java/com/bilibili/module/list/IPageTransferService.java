package com.bilibili.module.list;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.bilibili.lib.blrouter.RouteRequest;

import kotlin.Pair;

/**
 * Wraps navigation: the uri or RouteRequest is rewritten before routing, each returned with an
 * extra String; exit data from onPageExit is observed through getPageExitData.
 */
public interface IPageTransferService {

    /**
     * 用于在route跳转前对页面uri做修饰
     * @param originUri 原始的uri，即跳转去的页面uri
     * @return Pair<Uri, String> 修饰后的uri
     */
    public Pair<Uri, String> buildTransferUri(Uri originUri);

    /**
     * 用于在route跳转前对跳转参数做修饰
     * @param originRequest 原始的跳转参数
     * @return Pair<RouteRequest, String> 修饰后的跳转参数
     */
    public Pair<RouteRequest, String> buildTransferRouteRequest(RouteRequest originRequest);

    /**
     * 用于在页面退出阶段对相关数据进行更新
     * @param activityBundle 退出的Activity或者Fragment的Arguments
     * @param data 退出页面回调数据
     */
    public void onPageExit(Bundle activityBundle, PageMetaData data);

    /**
     * 获取最新页面退出的数据
     * @return PageMetaData 页面退出时填充的数据
     */
    public LiveData<PageMetaData> getPageExitData();
}
