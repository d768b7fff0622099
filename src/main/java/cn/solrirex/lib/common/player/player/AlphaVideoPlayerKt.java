/*
 * Keeps one process-wide, mutable list of PlayerPreProcessor objects for alpha video players, read
 * and replaced through static accessors.
 */
package cn.solrirex.lib.common.player.player;

import cn.solrirex.lib.common.player.player.base.PlayerPreProcessor;

import java.util.ArrayList;

public final class AlphaVideoPlayerKt {

    //region 全局共有属性

    private static ArrayList<PlayerPreProcessor> alphaPlayerCommonProcessors = new ArrayList<>();

    //endregion

    //region 获取方法

    public static ArrayList<PlayerPreProcessor> getAlphaPlayerCommonProcessors() {
        // Returns the live shared list, so a caller's additions change it for every reader.
        return alphaPlayerCommonProcessors;
    }

    //endregion

    //region 设置方法

    public static void setAlphaPlayerCommonProcessors(ArrayList<PlayerPreProcessor> preProcessors) {
        // Replaces the reference; holders of the old list keep the old contents.
        alphaPlayerCommonProcessors = preProcessors;
    }

    //endregion
}
