/*
 * Hosts the asset detail screen. onCreate inflates the layout, attaches a DetailViewController,
 * binds a DetailDataLoader for the intent's hold id and starts loading. Results for two request
 * codes mark a transfer or pass a scanned address to the controller, and page-view tracking
 * delegates to PvTrackerDefaults.
 */
package com.bilibili.pangu.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pvtracker.IPvTracker
import com.bilibili.pvtracker.PvTrackerDefaults

class NftDetailActivity : BaseAppCompatActivity(), IPvTracker {

    private lateinit var dataLoader: DetailDataLoader
    private lateinit var viewController: DetailViewController

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK counts; other results and other request codes leave the screen unchanged.
        when (requestCode) {
            2233 ->
                if (resultCode == Activity.RESULT_OK) {
                    viewController.setIsInTransfer()
                }
            2234 ->
                if (resultCode == Activity.RESULT_OK) {
                    // A missing result intent or extra skips the update.
                    data?.getStringExtra("result_key_scan_qrcode")?.run {
                        viewController.setTransferToAddress(this)
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_nft_detail, null, false)
        setContentView(rootView)
        val holdId = intent.getStringExtra("hold_id")
        // A missing hold_id becomes an empty string, which is still sent to the loader.
        dataLoader = DetailDataLoader(holdId.orEmpty())
        viewController = DetailViewController(this)
        // This must come before startLoad, whose first step is showLoading on views found during
        // attach.
        viewController.attach(rootView)
        dataLoader.bindViewController(viewController)
        dataLoader.startLoad()
    }

    override fun getPvEventId() = "app.detail1.0.0.pv"

    override fun getPvExtra(): Bundle? = null

    override fun shouldReport() = PvTrackerDefaults.shouldReport(this)

    override fun appendEndExtra(): Boolean = PvTrackerDefaults.appendEndExtra(this)

    override fun getUniqueKey(): String = PvTrackerDefaults.getUniqueKey(this)
}
