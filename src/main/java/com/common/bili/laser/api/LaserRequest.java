/*
 * Carries one upload job built through RequestBuilder, whose constructor copies every builder
 * field into package-private fields that same-package code can read directly. The builder has
 * methods for name, files, url, listener and requestId only, so outside this package forceUpload,
 * tag, savePath and backupPath come out as false, an empty string, null and null.
 */
package com.common.bili.laser.api;

import androidx.annotation.Nullable;

import com.common.bili.laser.internal.UploadListener;

import java.io.File;
import java.util.List;

public class LaserRequest {
    String name;        //任务名
    String url;         //任务地址
    long requestId;     //请求id
    @Nullable
    List<File> files;

    boolean forceUpload;//强制上传
    String tag;         //上传tag

    @Nullable
    String savePath;     //文件存储路径

    @Nullable
    String backupPath;   //备份文件存储路径

    @Nullable
    UploadListener listener;

    public String getName() {
        return name;
    }

    @Nullable
    public List<File> getFiles() {
        return files;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    @Nullable
    public UploadListener getListener() {
        return listener;
    }

    public long getRequestId() {
        return requestId;
    }

    @Nullable
    public String getSavePath() {
        return savePath;
    }

    @Nullable
    public String getBackupPath() {
        return backupPath;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    /**
     * Stores the builder's files list itself, not a copy, so later changes to that list show
     * through getFiles.
     */
    private LaserRequest(RequestBuilder builder) {
        this.requestId = builder.requestId;
        this.name = builder.name;
        this.url = builder.url;
        this.files = builder.files;
        this.listener = builder.listener;
        this.forceUpload = builder.forceUpload;
        this.tag = builder.tag;
        this.savePath = builder.savePath;
        this.backupPath = builder.backupPath;
    }

    public static class RequestBuilder {
        private long requestId;
        private String name;        //任务名
        private String url;         //任务地址
        @Nullable
        private List<File> files;
        @Nullable
        UploadListener listener;

        /**
         * Defaults used when nothing in the package sets them: no forced upload, and an empty tag
         * rather than null.
         */
        boolean forceUpload = false;
        String tag = "";

        String savePath;
        String backupPath;

        public RequestBuilder() {}

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public LaserRequest build() {
            return new LaserRequest(this);
        }

        public RequestBuilder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Null is allowed and passed through; getFiles then returns null.
         */
        public RequestBuilder files(@Nullable List<File> files) {
            this.files = files;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder listener(@Nullable UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder requestId(long id) {
            this.requestId = id;
            return this;
        }
    }
}
