package cn.solrirex.lib.common.player.player.base;

import androidx.annotation.IntRange;

import cn.solrirex.lib.framework.player.models.PlayItem;
import cn.solrirex.lib.framework.player.models.PlayParam;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.f0_2;

/**
 * 播放处理器
 */
public interface PlayerPreProcessor {

    /**
     * 获取当前预处理器的 id
     *
     * @return id
     */
    int getId();

    /**
     * 获取当前预处理器的名字
     *
     * @return name
     */
    String getName();

    /**
     * 获取当前的优先级
     *
     * @return 优先级
     */
    @IntRange(from = 0, to = 100)
    int getPriority();

    /**
     * 对播放内容开始进行处理
     *
     * @param type         本次播放触发所使用类型
     * @param playItem     播放的对象
     * @param playParam    播放配置
     * @param processorSp  协程相关参数
     * @param continuation 协程续体，标识此接口需要实现为挂起函数
     * @return 处理结果
     */
    Object process(String type, PlayItem playItem, PlayParam playParam, f0_2 processorSp, Continuation<? super PlayerPreProcessResult> continuation);
}
