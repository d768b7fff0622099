/*
 * Pairs a put and a get keyed by ExtType, so a service stored under a type can be fetched by that
 * type.
 */
package com.bilibili.moduleservice.ugc;

import com.bapis.bilibili.app.view.v1.ExtType;

public interface IUploaderCenterServiceProvider {
    IUploaderCenterService getService(ExtType extType);

    void putService(ExtType extType, IUploaderCenterService iUploaderCenterService);
}
