/*
 * Configures a media picker fragment: mode and path, photo request code, listener and preselected
 * images.
 */
package com.bilibili.following;

import java.util.List;

public interface IMediaFragment {
    void setModeAppoint(int mode, String rawPath);

    void setTakePhotoRequestCode(int code);

    void setMediaListener(Object listener);

    void setSelectedImages(List<PublishImageItem> selectedImages);
}
