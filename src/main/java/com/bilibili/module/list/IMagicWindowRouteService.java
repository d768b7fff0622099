package com.bilibili.module.list;

import android.content.Context;
import android.content.res.Configuration;

public interface IMagicWindowRouteService {

    /**
     * 判断当前状态是否屏幕分屏状态
     *
     * @param context 需要判断的context
     * @return boolean 是否为分屏状态
     */
    boolean isInMagicWindow(Context context);

    /**
     * Overload for configuration-change callbacks, where only the new Configuration is at hand.
     */
    boolean isInMagicWindow(Configuration newConfig);
}
