package cn.solrirex.lib.framework.player.models

/**
 * 播放参数，用于指定如何播放音频
 *
 * @property playType 音频的类型，根据此属性类型播放不同类型的音频
 * @property title 音频的标题
 * @property cover 音频的封面图片链接
 * @property artist 音频关联的艺术家
 * @property isSwitchUrl 是否是切换URL
 * @property isRetry 是否重试播放
 * @property isReconnect 是否重连播放
 * @property keepPlayingState 是否保持当前播放状态（是播放或暂停）
 * @property pauseOnCompletion 播放完成时是否暂停
 * @property playUuid 播放uuid
 * @property position 起始播放进度
 */
data class PlayParam(
    var playType: Int = 1,
    var title: String? = null,
    var cover: String? = null,
    var artist: String? = null,
    var isSwitchUrl: Boolean = false,
    var isRetry: Boolean = false,
    var isReconnect: Boolean = false,
    var keepPlayingState: Boolean = false,
    var pauseOnCompletion: Boolean = false,
    var playUuid: String? = null,
    var position: Long = 0L,
) {
    /**
     * This spells out every property by hand. A new property stays out of this output until it is
     * added here too.
     */
    override fun toString(): String {
        return "PlayParam(playType=$playType, title=$title, cover=$cover, artist=$artist, " +
            "isSwitchUrl=$isSwitchUrl, isRetry=$isRetry, isReconnect=$isReconnect, " +
            "keepPlayingState=$keepPlayingState, pauseOnCompletion=$pauseOnCompletion, " +
            "playUuid=$playUuid, position=$position)"
    }
}
