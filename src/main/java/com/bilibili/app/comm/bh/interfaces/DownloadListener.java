/*
 * Callback receiving a download's URL, user agent, content disposition, MIME type and length.
 */
package com.bilibili.app.comm.bh.interfaces;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
