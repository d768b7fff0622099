/*
 * Exposes several groups of file paths, each returned as a string array, plus one call that clears
 * a download cache and returns nothing.
 */
package com.bilibili.moduleservice.preference;

public interface ClearStorageService {
    void clearDownloadCache();

    String[] getAccountCacheFilePath();

    String[] getAppBaseFilePath();

    String[] getImCacheFilePath();

    String[] getImageCacheFilePath();

    String[] getVideoOfflinePath();

    String[] getWhiteFilePath();

    String[] getWholeFilePath();
}
