/*
 * Image upload failure that records which file could not be found.
 */
package com.bilibili.following;

public final class ImageNotFoundException extends ImageUploadException {

    private final String file;

    public ImageNotFoundException(String file, String message) {
        // Passes no cause up to ImageUploadException.
        super(message, null);
        this.file = file;
    }

    public final String getFile() {
        return file;
    }
}
