package com.bilibili.pangu.upowertime.medal

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.AppBarEffectHelperKt
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.widget.PanguErrorView
import com.bilibili.pangu.widget.UserAvatarView
import com.google.android.material.appbar.AppBarLayout

/**
 * Shows one user's medals grouped into a list. The user is given by the "user_id" and "address"
 * extras. The header differs depending on whether the viewer is the host.
 */
class MedalActivity : BaseAppCompatActivity() {

    private var userId: String? = null // 用户id
    private var address: String? = null // 用户钱包地址

    // views
    private lateinit var toolbarContainer: View
    private lateinit var tvToolbarTitle: PanguTextView
    private lateinit var ivBack: View
    private lateinit var appBar: AppBarLayout
    private lateinit var ivAvatar: UserAvatarView
    private lateinit var ivMyMedal: View
    private lateinit var tvUserMedal: PanguTextView
    private lateinit var tvMedalCount: PanguTextView
    private lateinit var layoutNone: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutContentError: PanguErrorView

    private var request: PanguRequest? = null

    private fun bindViews() {
        toolbarContainer = findViewById(R.id.toolbar_container)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        ivBack = findViewById(R.id.iv_back)
        appBar = findViewById(R.id.app_bar)
        ivAvatar = findViewById(R.id.iv_avatar)
        ivMyMedal = findViewById(R.id.iv_my_medal)
        tvUserMedal = findViewById(R.id.tv_user_medal)
        tvMedalCount = findViewById(R.id.tv_medal_count)
        layoutNone = findViewById(R.id.layout_none)
        recyclerView = findViewById(R.id.recycler_view)
        layoutContentError = findViewById(R.id.layout_content_error)
    }

    private fun initErrorView() {
        layoutContentError.setOnReloadClickListener {
            loadData()
            // The error view is hidden right after the reload starts. The failure callback shows
            // it again if this attempt also fails.
            layoutContentError.hide()
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(dp2px(16, this))
        )
    }

    private fun loadData() {
        cancelRequest()
        WalletApiService.get().getMedalGroupList(userId.orEmpty(), address.orEmpty(),
            {
                // A host sees the "mine" title and icon. Anyone else sees the nickname formatted
                // into both the toolbar title and the header label.
                if (it.isHost) {
                    tvToolbarTitle.text = getString(R.string.pangu_medal_mine)
                    ivMyMedal.visibility = View.VISIBLE
                    tvUserMedal.visibility = View.GONE
                } else {
                    val medalText = getString(R.string.pangu_medal_user, it.nickName)
                    tvToolbarTitle.text = medalText
                    tvUserMedal.text = medalText
                    ivMyMedal.visibility = View.GONE
                    tvUserMedal.visibility = View.VISIBLE
                }
                ivAvatar.load(it.avatar)
                tvMedalCount.text = it.totalBadgeCount.toString()
                val groups = it.toVMList()
                // An empty group list shows layoutNone instead of the list. Any earlier adapter
                // stays attached but hidden.
                if (groups.isEmpty()) {
                    layoutNone.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    // A fresh adapter is built on every successful load.
                    recyclerView.adapter = MedalGroupRvAdapter(userId, address, it.isHost, groups)
                    layoutNone.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
            },
            {
                // On failure only the error view changes, so the header keeps whatever it showed
                // before.
                layoutContentError.show()
            }, false)
    }

    private fun setupBars() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.setStatusBarTextColor(window, true)
        // The bars are transparent, so the toolbar is padded by the status bar height to keep it
        // out from under it.
        Bar.paddingByStatusBar(toolbarContainer)

        // Bottom padding keeps the last list items clear of the navigation bar.
        Bar.paddingByNavBar(recyclerView)

        AppBarEffectHelperKt.addFadeInOutEffect(
            appBar, 0.7f, 1f,
            arrayOf<View>(
                tvToolbarTitle
            ),
            arrayOf(findViewById<View>(R.id.container_top))
        )

        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Cancels only while the request reports it is still running. A null request is ignored.
     */
    private fun cancelRequest() {
        if (request?.isRequesting == true) {
            request?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medal)

        // Either extra may be null. Both are passed as they are to the API and the adapter.
        userId = intent.getStringExtra("user_id")
        address = intent.getStringExtra("address")

        // Views must be bound first, because the following steps read lateinit fields and would
        // throw UninitializedPropertyAccessException otherwise.
        bindViews()
        setupBars()
        initErrorView()
        initRecyclerView()
        loadData()
    }

    override fun onDestroy() {
        cancelRequest()
        super.onDestroy()
    }
}
