/*
 * Shows the user's ticket list with cursor-based paging. onCreate binds the views, styles the
 * bars, wires the list and the error reload, turns load-more off and sends the first request.
 * loadTickets uses cursor both as the page token and as the first-page flag. With an empty cursor,
 * results replace the adapter data and a failure shows the error view. Otherwise results are
 * appended and a failure only toasts. Each success stores anchorId as the next cursor and turns
 * load-more on or off from hasMore.
 */
package com.bilibili.pangu.upowertime.ticket

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.widget.swipeloading.SwipeLoadingLayout
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguEmptyView
import com.bilibili.pangu.widget.PanguErrorView

class TicketActivity : BaseAppCompatActivity() {

    private lateinit var toolbarContainer: View
    private lateinit var ivBack: View
    private lateinit var swipeLoadingLayout: SwipeLoadingLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: PanguEmptyView
    private lateinit var errorView: PanguErrorView

    private val adapter = TicketRvAdapter()
    /**
     * Empty means the next load is treated as the first page.
     */
    private var cursor = ""

    private fun bindViews() {
        toolbarContainer = findViewById(R.id.toolbar_container)
        ivBack = findViewById(R.id.iv_back)
        swipeLoadingLayout = findViewById(R.id.swipe_loading_layout)
        recyclerView = findViewById(R.id.recycler_view)
        emptyView = findViewById(R.id.empty_view)
        errorView = findViewById(R.id.error_view)
    }

    private fun initErrorView() {
        errorView.setOnReloadClickListener {
            showContent()
            // Clearing the cursor makes this reload replace the data and show the empty or error
            // view, as the first load does. Load-more stays off until a response reports hasMore.
            cursor = ""
            swipeLoadingLayout.enableLoadMore(false)
            loadTickets()
        }
    }

    private fun initList() {
        swipeLoadingLayout.setOnLoadMoreListener { loadTickets() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpaceItemDecoration(10.dp2px()))
    }

    private fun loadTickets() {
        WalletApiService.get().getTicketList(cursor, {
            if (cursor.isEmpty()) {
                val list = it.toVMList()
                if (list.isEmpty())
                    showEmpty()
                else {
                    adapter.setData(list)
                    showContent()
                }
            } else
                adapter.addData(it.toVMList())
            // The next request continues after this page.
            cursor = it.anchorId
            // Load-more stays enabled only while the server reports more pages.
            if (it.hasMore) {
                swipeLoadingLayout.isLoadingMore = false
                swipeLoadingLayout.enableLoadMore(true)
            } else
                swipeLoadingLayout.enableLoadMore(false)
        }, {
            // A failed first page leaves nothing to show, so the full error view appears. A failed
            // later page keeps the loaded items and only toasts.
            if (cursor.isEmpty())
                showError()
            else
                it.toast()
            swipeLoadingLayout.isLoadingMore = false
        }, false)
    }

    private fun setupBars() {
        //transparent bar
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        //status bar text color
        Bar.setStatusBarTextColor(window, true)
        //navigation bar btn color
        Bar.setNavigationBarBtnColor(window, false)
        //set toolbar padding
        Bar.paddingByStatusBar(toolbarContainer)
        //set content margin
        Bar.fixStatusBarMargin(*arrayOf(swipeLoadingLayout))
        //set list padding
        Bar.paddingByNavBar(swipeLoadingLayout)
        //set listener
        ivBack.setOnClickListener { finish() }
    }

    /**
     * Content is shown by hiding both the empty and the error view. The list itself is never
     * hidden here.
     */
    private fun showContent() {
        emptyView.hide()
        errorView.hide()
    }

    private fun showEmpty() {
        emptyView.show()
        errorView.hide()
    }

    private fun showError() {
        emptyView.hide()
        errorView.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket)
        bindViews()
        setupBars()
        initList()
        initErrorView()
        // Load-more stays off until the first page answers, so scrolling cannot send a second
        // request while the cursor is still empty.
        swipeLoadingLayout.enableLoadMore(false)
        loadTickets()
    }
}
