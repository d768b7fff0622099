/*
 * Shared constants and state for the base media player: a 1000 ms auto-stop interval, a default
 * processor id of 1, and private client error codes 101 to 106. It also holds a process-wide list
 * of PlayerPreProcessor objects with static accessors. toClientErrorName turns a client code into
 * a short name for debug output.
 */
package cn.solrirex.lib.common.player.player.base;

import java.util.ArrayList;

public final class BaseMediaPlayerKt {

    //region Player Params

    /**
     * 播放器自动停止的时间间隔（毫秒）
     */
    private static final long PLAYER_AUTO_STOP_TIME_INTERVAL = 1000;

    /**
     * 默认的播放器处理器 id
     */
    public static final int PLAYER_PROCESSOR_ID_DEFAULT = 1;

    //endregion

    //region Client Error code

    /**
     * Url 为空
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_URL_EMPTY = 101;

    /**
     * 无法播放
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_UNPLAYABLE = 102;

    /**
     * 环境有误
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_ENV_ERROR = 103;

    /**
     * 播放对象不存在
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_PLAY_ITEM_NOT_EXIST = 104;

    /**
     * 无效的索引
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_INDEX_INVALID = 105;

    /**
     * 预处理方法出现错误
     */
    private static final int PLAYER_CLIENT_ERROR_CODE_ON_PREPROCESS_ERROR = 106;

    //endregion

    //region 全局共有属性

    private static ArrayList<PlayerPreProcessor> playerCommonProcessors = new ArrayList<>();

    //endregion

    //region Get / Set 方法

    public static ArrayList<PlayerPreProcessor> getPlayerCommonProcessors() {
        // Returns the live shared list, so a caller's changes are seen by every other reader.
        return playerCommonProcessors;
    }

    public static void setPlayerCommonProcessors(ArrayList<PlayerPreProcessor> preProcessors) {
        // Swaps the reference only; anyone holding the previous list keeps its old contents.
        playerCommonProcessors = preProcessors;
    }

    //endregion

    //region 工具方法

    /**
     * 获取播放器转换后的 Client Error Name，用于调试
     *
     * @param errorCode 待转换的错误码
     */
    static String toClientErrorName(int errorCode) {
        // Matches codes 102 to 106 to fixed names; for example 104 gives play_item_not_exist.
        switch (errorCode) {
            case PLAYER_CLIENT_ERROR_CODE_UNPLAYABLE:
                return "unplayable";
            case PLAYER_CLIENT_ERROR_CODE_ENV_ERROR:
                return "env_error";
            case PLAYER_CLIENT_ERROR_CODE_PLAY_ITEM_NOT_EXIST:
                return "play_item_not_exist";
            case PLAYER_CLIENT_ERROR_CODE_INDEX_INVALID:
                return "index_invalid";
            case PLAYER_CLIENT_ERROR_CODE_ON_PREPROCESS_ERROR:
                return "on_preprocess_error";
            default:
                // Any other value, such as 130 or a negative number, gives this fixed text rather
                // than an exception.
                return "Unknown client error";
        }
    }

    //endregion
}
