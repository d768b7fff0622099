package com.bilibili.following

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * 对外的相关的策略
 */
interface IListInlineAction<T> {

    /**
     * 配置任务定制化行为
     *
     * @param card 数据
     * @param task 任务
     */
    fun <Task> configCustomTaskBehavior(card: T, task: Task) {}

    /**
     * 根据数据对是否为可播放卡片的判断
     *
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     */
    fun isCardPlayable(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null
    ): Boolean

    /**
     * 根据数据返回卡片数据
     *
     * @param card 数据
     */
    fun <IInlineCardData> getCardData(card: T): IInlineCardData? {
        // IInlineCardData here is a type parameter picked by the caller, not a concrete type. By
        // default this returns null.
        return null
    }

    /**
     * 播控面板类型
     *
     * @param card 数据
     * @return 播控面板类型
     */
    fun <InlinePanel> getPanelType(card: T): Class<out InlinePanel> {
        // The unchecked cast cannot fail, because InlinePanel is erased at runtime. Callers get
        // Void's class unless an implementation overrides this.
        return Void::class.java as Class<out InlinePanel>
    }

    /**
     * 播控面板绑定video数据
     *
     * @param panel 播控面板
     * @param card 数据
     */
    fun <InlinePanel> onBindPanel(panel: InlinePanel, card: T) {}

    /**
     * 卡片获得焦点
     *
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     * @param callback 执行额外动作
     */
    fun onCardGetFocus(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null,
        callback: ((Bundle) -> Unit) = {}
    )

    /**
     * 卡片失去焦点
     *
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     * @param callback 执行额外动作
     */
    fun onCardLossFocus(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null,
        callback: ((Bundle) -> Unit) = {}
    )

    /**
     * 卡片被冻结
     *
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     * @param callback 执行额外动作
     */
    fun onCardFreeze(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null,
        callback: ((Bundle) -> Unit) = {}
    )

    /**
     * 卡片被可见碰撞切换
     *
     * @param hidden 是否隐藏
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     * @param callback 执行额外动作
     */
    fun onCardHiddenChanged(
        hidden: Boolean,
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null,
        callback: ((Bundle) -> Unit) = {}
    )

    /**
     * 卡片不可见碰撞切换，触发list正在惯性滚动
     *
     * @param fragmentManager fragment 管理器
     * @param container 卡片容器
     * @param card 数据
     * @param bundle 附加参数
     * @param callback 执行额外动作
     */
    fun onListDragging(
        fragmentManager: FragmentManager,
        container: ViewGroup,
        card: T,
        bundle: Bundle? = null,
        callback: ((Bundle) -> Unit) = {}
    )

    /**
     * 卡片不可见碰撞切换，触发list正在惯性滚动
     *
     * @param card 数据
     */
    fun onInlineListDragging(card: T) {}

    /**
     * 生命周期代理，可以在view回收前自定义释放
     *
     * @param lifecycle 卡片周期
     * @param fragment 依附 fragment
     * @param card 数据
     */
    fun setLifecycle(lifecycle: Lifecycle, fragment: Fragment, card: T) {

    }
}
