/*
 * An upload contract: the caller builds a Request from a Context and the path of one file, then
 * calls enqueue with a Listener that hears back through onPending, onSuccess, onFailure or
 * onCancel. A Result holds the url and file id an upload yields, and toString prints both. Success
 * and failure may pass the Result as null; success also carries a nullable result file path, and
 * failure carries an int error code.
 */
package com.common.bili.laser.api;

import android.content.Context;

import androidx.annotation.Nullable;

/** Uploads one file (the zipped logs) and tells the listener where it went. */
public interface FileUploader {

    void enqueue(Request request, Listener callback);

    final class Request {
        private final Context context;
        private final String filePath;

        public Request(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;
        }

        public Context getContext() {
            return context;
        }

        public String getFilePath() {
            return filePath;
        }
    }

    final class Result {
        private final String url;
        private final String fileId;

        public Result(String url, String fileId) {
            this.url = url;
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public String getFileId() {
            return fileId;
        }

        @Override
        public String toString() {
            return "Result{url=" + url + ", fileId=" + fileId + '}';
        }
    }

    interface Listener {
        void onPending();

        void onSuccess(@Nullable Result info, @Nullable String resultFile);

        void onFailure(@Nullable Result info, int error);

        void onCancel();
    }
}
