/*
 * Hosts a row of address tabs above a ListFragment, shows the list for the selected address, and
 * opens the avatar crop page when a list item is clicked. onViewCreated binds the views and posts
 * setupPages. setupPages opens the list page through the activity's fragment manager before
 * obtainAddress requests the addresses, so the tab selection made when they arrive can reach
 * listFragment. populateTabs and selectTab apply the same filter that drops empty addresses, so a
 * tab's child index is also its position in the filtered list.
 */
package com.bilibili.pangu.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.bilibili.base.MainThread
import com.bilibili.pangu.R
import com.bilibili.pangu.asset.ListFragment
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToCropAvatar
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.data.UserAddresses
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.support.PageManager
import com.bilibili.pangu.support.Utils

class AvatarListFragment : BaseFragment() {
    companion object {
        const val PAGE_TAG = "avatar_list"
    }

    private var pageManager: PageManager? = null
    private var listFragment: ListFragment? = null

    private lateinit var toolbar: View
    private lateinit var mBack: View
    private lateinit var mTabLayout: LinearLayout

    private var onBackClickListener: (() -> Unit)? = null

    // 接口请求
    private var addressRequest: PanguRequest? = null
    private var userAddresses: UserAddresses? = null

    // 当前选中的 Tab 索引值
    private var selectedTabIndex = -1

    /**
     * Cancels only a request still in flight. obtainAddress calls this first so at most one
     * address request runs, and onDestroyView calls it when the view goes away.
     */
    private fun cancelRequest() {
        addressRequest?.takeIf { it.isRequesting }?.cancel()
    }

    private fun obtainAddress() {
        cancelRequest()
        // On success, the addresses are kept for selectTab and the tabs rebuilt; the failure
        // callback does nothing, so existing tabs stay as they are.
        addressRequest = WalletApiService.get().getAddressList({
            userAddresses = it
            populateTabs(it)
        }, {
        }, false)
    }

    private fun populateTabs(addresses: UserAddresses) {
        // Reset so the selectTab(0) below is not skipped as a repeat selection when the tabs are
        // rebuilt.
        selectedTabIndex = -1
        mTabLayout.removeAllViews()

        addresses.addresses
            ?.filter { it.address.isNullOrEmpty().not() }
            ?.forEachIndexed { index, item ->
                val view = LayoutInflater
                    .from(context).inflate(R.layout.address_layout_tab, mTabLayout, false)
                // 必须需要添加到对应的父布局中
                // 否则会被标记为游离的布局，而游离态的布局无法通过 getChildCount 获取到
                mTabLayout.addView(view)
                // 获取索引
                val tabIndex = mTabLayout.childCount - 1
                // 点击选中类型
                view.setOnClickListener { selectTab(tabIndex) }
                view.findViewById<PanguTextView>(R.id.show).text =
                    Utils.reduceStringLength(item.address, 11, 5)
            }
        if ((addresses.addresses?.size ?: 0) > 0) {
            selectTab(0)
        }
    }

    private fun selectTab(tabIndex: Int) {
        // Re-selecting the current tab does nothing, so listFragment is not told the same address
        // again.
        if (selectedTabIndex == tabIndex) {
            return
        }
        // Only the chosen tab gets the dark text color and a visible underline; the others turn
        // grey and hide it.
        mTabLayout.children.forEachIndexed { index, view ->
            view.findViewById<PanguTextView>(R.id.show)
                .setTextColor(
                    if (index == tabIndex)
                        ContextCompat.getColor(requireContext(), R.color.CR_000000)
                    else
                        ContextCompat.getColor(requireContext(), R.color.CR_808080)
                )
            view.findViewById<View>(R.id.line)
                .visibility = if (index == tabIndex) View.VISIBLE else View.GONE
        }
        // 通知 listFragment 的相关地址被修改了
        val address = userAddresses?.addresses
            ?.filter { it.address.isNullOrEmpty().not() }
            ?.getOrNull(tabIndex)
        // When no filtered address matches the index, the list keeps its current address, but the
        // index is still recorded.
        if (address != null) {
            // 当地址更新时，就通知 fragment 中相关地址变换了
            listFragment?.setCurrentAddress(address.address)
        }
        // 最后记录修改索引值
        selectedTabIndex = tabIndex
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_avatar_select, container, false)
    }

    override fun onDestroyView() {
        cancelRequest()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        mBack = view.findViewById(R.id.back)
        mTabLayout = view.findViewById(R.id.tab)

        // 对沉浸式导航中的工具栏进行修复
        Bar.fixStatusBarMargin(toolbar)

        mBack.setOnClickListener { onBackClickListener?.invoke() }

        MainThread.postOnMainThread {
            setupPages()
        }
    }

    private fun setupPages() {
        val fragmentManager = activity?.supportFragmentManager

        if (fragmentManager != null) {
            val pageManager = PageManager(R.id.list_id, fragmentManager)
            this.pageManager = pageManager

            // The page is registered and opened under the same key. If openPage returns something
            // other than a ListFragment, listFragment stays null and both item clicks and address
            // updates are skipped.
            pageManager.addPage("list_page", ListFragment::class.java, null)
            listFragment = pageManager.openPage("list_page") as? ListFragment
            listFragment?.setOnItemClickListener { token ->
                openCropPage(token.holdId, token.overviewImage)
            }
        }
        // 获取地址列表
        obtainAddress()
    }

    /**
     * 打开对应的裁剪页面
     */
    private fun openCropPage(tokenId: String?, imageUrl: String?) {
        activity?.let {
            // A null token id or image URL is passed on as an empty string.
            routeToCropAvatar(it, tokenId ?: "", imageUrl ?: "")
        }
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        onBackClickListener = listener
    }
}
