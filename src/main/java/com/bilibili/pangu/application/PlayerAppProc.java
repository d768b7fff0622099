/*
 * App-process hooks that extend BaseAppProc: after the base step, creation starts connectivity
 * monitoring, then Laser, then the player. The attach, created and trim-memory overrides only
 * delegate to the base class.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.bilibili.base.connectivity.ConnectivityMonitor;

public final class PlayerAppProc extends BaseAppProc {

    @Override
    public void onApplicationAttach(Application app) {
        super.onApplicationAttach(app);
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        //network
        ConnectivityMonitor.getInstance().startup(app);

        //laser
        LaserHelper.INSTANCE.init(app);

        //player
        PlayerHelper.INSTANCE.initPlayer();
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
