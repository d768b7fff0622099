/*
 * App-process hooks that extend BaseAppProc. Attach prepares the image loader. Create then runs
 * its helpers in a fixed order: connectivity, API config, network stack, web view, image loader,
 * Laser, router and page-view tracker. The created and trim-memory overrides only delegate.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.base.connectivity.ConnectivityMonitor;

public final class WebAppProc extends BaseAppProc {

    @Override
    public void onApplicationAttach(Application app) {
        super.onApplicationAttach(app);

        //image
        ImageLoaderHelper.INSTANCE.prepare(app);
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate( app);
        //network
        ConnectivityMonitor.getInstance().startup(app);

        //biliconfig
        BiliApiConfigHelper.init(app);

        //bilow
        BilowHelper.INSTANCE.init(app);

        //webview
        WebHelper.INSTANCE.init();

        //image
        ImageLoaderHelper.INSTANCE.init(app, false);

        //laser
        LaserHelper.INSTANCE.init(app);

        //router init
        RouterHelper.INSTANCE.init(app);

        //ptracker
        PageViewTrackerHelper.INSTANCE.init(app);
    }

    @Override
    public void onApplicationCreated(Application app) {
        super.onApplicationCreated(app);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
