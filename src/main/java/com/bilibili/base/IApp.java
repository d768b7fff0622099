/*
 * Four callbacks: three receive the Application itself, and onTrimMemory receives only an int
 * level.
 */
package com.bilibili.base;

import android.app.Application;

/** One process's part of the application's start: attach, create, created (posted after create), trim memory. */
public interface IApp {
    void onApplicationAttach(Application application);

    void onApplicationCreate(Application application);

    void onApplicationCreated(Application application);

    void onTrimMemory(int level);
}
