/*
 * Adapts the platform android.webkit.PermissionRequest to the smtt PermissionRequest interface:
 * origin, resources, grant and deny each forward straight to the wrapped request, and getRequest
 * hands back that wrapped object for code that needs the platform type.
 */
package com.bilibili.app.comm.bh.utils;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public final class OriginPermissionRequest implements PermissionRequest {
    private final android.webkit.PermissionRequest webRequest;

    public OriginPermissionRequest(android.webkit.PermissionRequest webRequest) {
        this.webRequest = webRequest;
    }

    public final android.webkit.PermissionRequest getRequest() {
        return this.webRequest;
    }

    @Override
    public Uri getOrigin() {
        return this.webRequest.getOrigin();
    }

    @Override
    public String[] getResources() {
        return this.webRequest.getResources();
    }

    @Override
    public void grant(String[] resources) {
        this.webRequest.grant(resources);
    }

    @Override
    public void deny() {
        this.webRequest.deny();
    }
}
