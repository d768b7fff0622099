/*
 * Uploads the file at a path and publishes it with the given text.
 */
package com.bilibili.following;

public interface IVideoUploadPublishService {

    void uploadAndPublish(String path, CharSequence content);
}
