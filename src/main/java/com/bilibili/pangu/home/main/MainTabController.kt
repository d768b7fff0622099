/*
 * Switches one container between a list page and a record page. Each show method applies hideAll
 * to a transaction, then shows the fragment already held under its tag or adds a new one under
 * that tag. attach must be called before either show method, because fragmentManager is lateinit
 * and is read first. The init action runs at most once per page: the first time that page's field
 * is still unset, and only after the transaction has committed.
 */
package com.bilibili.pangu.home.main

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bilibili.pangu.asset.ListFragment
import com.bilibili.pangu.base.utils.FragmentHelperKt.hideAll
import com.bilibili.pangu.record.RecordFragment

/**
 * 主Tab控制类
 */
class MainTabController(@IdRes private val containerId: Int) {

    /**
     * 记录fragment
     */
    private var recordFragment: RecordFragment? = null

    /**
     * 列表fragment
     */
    private var listFragment: ListFragment? = null

    /**
     * 记录页面与列表页面的公共fragmentManager
     */
    private lateinit var fragmentManager: FragmentManager

    /**
     * fragment初始化时操作
     */
    private var fragmentInitAction: ((Fragment) -> Unit)? = null

    /**
     * 绑定用于切换页面的fragmentManager
     */
    fun attach(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /**
     * 设置fragment监听
     */
    fun setFragmentInitAction(action: (Fragment) -> Unit) {
        fragmentInitAction = action
    }

    /**
     * 展示列表页面
     */
    fun showAssetList() {
        val ft = fragmentManager.beginTransaction()
        // Passing zero for all four animation resources makes the switch happen with no transition
        // animation.
        ft.setCustomAnimations(0, 0, 0, 0)

        hideAll(ft, fragmentManager)
        // Looking up by tag reuses an existing list fragment instead of adding a second one to the
        // container.
        val fragment = (fragmentManager.findFragmentByTag("list_page")
            ?.apply { ft.show(this) }
            ?: ListFragment().apply { ft.add(containerId, this, "list_page") }
            )

        // Committing now attaches a newly added fragment before the init action receives it.
        // Allowing state loss means a switch after state saving does not throw.
        ft.commitNowAllowingStateLoss()
        // The field acts as a once-only gate. A later call finds it set and skips the init action,
        // even though the page is shown again.
        if (listFragment == null) {
            listFragment = fragment as? ListFragment
            listFragment?.let { fragmentInitAction?.invoke(it) }
        }
    }

    /**
     * 展示记录页面
     */
    fun showRecord() {
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(0, 0, 0, 0)

        hideAll(ft, fragmentManager)
        val fragment = (fragmentManager.findFragmentByTag("RecordFragment")
            ?.apply { ft.show(this) }
            ?: RecordFragment().apply { ft.add(containerId, this, "RecordFragment") }
            )

        ft.commitNowAllowingStateLoss()
        if (recordFragment == null) {
            // The as? cast leaves the field null if the tag holds another type, so the init action
            // is skipped and retried on the next call.
            recordFragment = fragment as? RecordFragment
            recordFragment?.let { fragmentInitAction?.invoke(it) }
        }
    }

}
