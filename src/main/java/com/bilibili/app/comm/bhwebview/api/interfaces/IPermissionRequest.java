/*
 * Permission request from an origin URI, answered by granting a chosen set of resource names or
 * denying.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

import android.net.Uri;

public interface IPermissionRequest {
    void deny();

    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);
}
