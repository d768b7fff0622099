package cn.solrirex.lib.common.player.player.base

import androidx.annotation.IntRange
import cn.solrirex.lib.framework.player.models.PlayItem
import cn.solrirex.lib.framework.player.models.PlayParam
import kotlinx.coroutines.CoroutineScope

/**
 * 播放处理器
 */
interface PlayerPreProcessor {

    /**
     * 获取当前预处理器的 id
     */
    val id: Int

    /**
     * 获取当前预处理器的名字
     */
    val name: String

    /**
     * 获取当前的优先级
     */
    @get:IntRange(from = 0, to = 100)
    val priority: Int

    /**
     * 对播放内容开始进行处理
     *
     * @param url            本次播放的地址
     * @param item           播放的对象
     * @param playParam      播放配置
     * @param coroutineScope 协程作用域
     * @return 处理结果
     */
    suspend fun process(url: String?, item: PlayItem?, playParam: PlayParam?, coroutineScope: CoroutineScope): PlayerPreProcessResult
}
