/*
 * Hooks this module into app startup: when a process boots, it registers the RxJava 3 call adapter
 * factory with the shared external registry and bridges the global Gson instance into FastJson,
 * while the UI and worker launch phases do nothing.
 */
package com.bilibili.okretro.call.boot;

import android.content.Context;

import com.bilibili.api.utils.GsonInstance;
import com.bilibili.base.Bootstrap;
import com.bilibili.bson.fastjsoninterop.FastJsonBridger;
import com.bilibili.okretro.call.ExternalCallAdapterFactory;
import com.bilibili.okretro.call.rxjava.BiliCall2RxJava3AdapterFactory;

public final class BilowExBoot extends Bootstrap.Launch {

    @Override
    public void bootInProcess(Context context, String processName) {
        ExternalCallAdapterFactory.addExternalCallAdapterFactory(new BiliCall2RxJava3AdapterFactory());
        FastJsonBridger.INSTANCE.bridge(GsonInstance.globalGson);
    }

    @Override
    public void launchWithUI(Context context, String processName) {

    }

    @Override
    public void launchWithWorker(Context context, String processName) {

    }
}
