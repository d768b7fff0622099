/*
 * Toggles a media chooser's bottom bar and opens its edit page, with an optional auth type; KEY
 * names the service.
 */
package com.bilibili.module.list;

import androidx.annotation.Nullable;

public interface MediaChooserService {

    String KEY = "MediaChooserService";

    /**
     * 底栏展示与否
     */
    void showBottom(boolean show);

    /**
     * 跳转到编辑界面
     */
    void forwardEditPage(@Nullable String authType);

}
