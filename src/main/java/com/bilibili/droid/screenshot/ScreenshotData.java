/*
 * Immutable holder pairing a file name with a path, both fixed at construction and only read
 * afterwards.
 */
package com.bilibili.droid.screenshot;

public final class ScreenshotData {

    private final String fileName;
    private final String path;

    public ScreenshotData(String fileName, String path) {
        this.fileName = fileName;
        this.path = path;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getPath() {
        return this.path;
    }
}
