/*
 * Supplies the build serial and app key strings as plain getters.
 */
package com.bilibili.lib.btrace;

/**
 * 应用元信息提供器
 */
public interface IAppMetaProvider {
    String getFawkesBuildSN();

    String getAppKey();
}
