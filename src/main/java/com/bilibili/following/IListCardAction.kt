package com.bilibili.following

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * 卡片对外的相关的策略
 */
interface IListCardAction<T> {

    /**
     * 上报卡片曝光
     * @param card 卡片
     * @param params model 提供参数用于单一卡片基础上报
     */
    fun onCardShown(card: T, params: Map<String, String>)

    /**
     * 返回viewType对应的具体view
     *
     * @param group 父容器
     */
    fun onCreateView(context: Context, group: ViewGroup): ViewGroup

    /**
     * 绑定数据和控件
     */
    fun onBindView(
        group: ViewGroup,
        bundle: Bundle? = null,
        card: T,
        reaction: IListCardReaction<T>? = null
    )

    /**
     * 可视区拦截点击
     *
     * @param card 数据
     * @param bundle 附加参数
     */
    fun onCardClicked(card: T, bundle: Bundle? = null) {}

    /**
     * 获取卡片信息
     *
     * @param group 卡片容器
     * @param bundle 附加参数
     * @param card 数据
     * @return 一张卡片的信息搜集
     */
    fun getCardInfo(group: ViewGroup, bundle: Bundle? = null, card: T): Map<String, Any>? {
        // By default this returns null, so no card info is collected unless an implementation
        // overrides it.
        return null
    }

    /**
     * 定位用户发起的事件
     * @param card 数据
     * @param bundle
     */
    fun onEvent(card: T, bundle: Bundle? = null): Boolean {
        // Returns false by default unless an implementation overrides it.
        return false
    }

    /**
     * 某个可视区域资源从windows层面回收
     *
     * @param card
     */
    fun onViewDetachedFromWindow(card: T) {}

    /**
     * 某个view层级上移到可视区域
     *
     * @param card
     */
    fun onViewAttachedToWindow(card: T) {}
}
