/*
 * Holds three app-wide values behind getter and setter pairs: a debug flag, the Application and an
 * int version code.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.app.Application;

public interface IFoundationDelegate {
    boolean getDebug();

    Application getFapp();

    int getVersionCode();

    void setDebug(boolean debug);

    void setFapp(Application application);

    void setVersionCode(int versionCode);
}
