/*
 * Reports a geolocation permission choice for an origin and whether to retain it.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
