/*
 * Bootstrap launch step that does its work only when booting inside a process. There it adds an
 * RxJava3 call adapter factory to the external call adapter factories and bridges FastJson to the
 * global Gson instance.
 */
package com.bilibili.okretro.call.rxjava.boot;

import android.content.Context;

import com.bilibili.api.utils.GsonInstance;
import com.bilibili.base.Bootstrap;
import com.bilibili.bson.fastjsoninterop.FastJsonBridger;
import com.bilibili.okretro.call.ExternalCallAdapterFactory;
import com.bilibili.okretro.call.rxjava.BiliCall2RxJava3AdapterFactory;

/**
 * 注册RxJava3 adapter
 */
public final class BilowExBoot extends Bootstrap.Launch {

    /**
     * Both the UI and worker launch hooks are empty, so nothing is registered on those paths.
     */
    @Override
    public void launchWithUI(Context context, String processName) {
    }

    @Override
    public void bootInProcess(Context context, String processName) {
        //注册扩展
        ExternalCallAdapterFactory.addExternalCallAdapterFactory(new BiliCall2RxJava3AdapterFactory());
        FastJsonBridger.INSTANCE.bridge(GsonInstance.globalGson);
    }

    @Override
    public void launchWithWorker(Context context, String processName) {

    }
}
