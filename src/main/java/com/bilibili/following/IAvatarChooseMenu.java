/*
 * Shows an avatar choice menu using the given Context.
 */
package com.bilibili.following;

import android.content.Context;

public interface IAvatarChooseMenu {
    void showAvatarChooseMenu(Context context);
}
