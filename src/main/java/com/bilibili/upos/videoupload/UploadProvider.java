package com.bilibili.upos.videoupload;

import com.bilibili.okretro.utils.ServerUrl;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * upload provider, define upload params provided by business
 * <p>
 * implements this interface to implements upload access
 */
public interface UploadProvider {

    // user id
    long getMid();

    // app key
    String getAppKey();

    // access key
    String getAccessKey();

    // mobi app name
    String getMobiApp();

    // version code
    String getVersionCode();

    // version name
    String getVersionName();

    // parameters sign
    String signQuery(Map<String, String> params);

    /**
     * 是否免流
     */
    boolean isFreeData();

    /**
     * thread util
     */
    ExecutorService threadPoolExecutor();

    /**
     * 预上传地址
     */
    default String preUploadUrl() {
        return DefaultImpls.preUploadUrl(this);
    }

    final class DefaultImpls {
        /**
         * Returns a fixed address and ignores the provider argument, so implementations can
         * delegate preUploadUrl to it.
         */
        public static String preUploadUrl(UploadProvider provider) {
            return ServerUrl.map("https://upload.example/preupload");
        }
    }
}
