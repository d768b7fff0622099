/*
 * Shows the result of a transfer from a TransferRecord. onCreate reads the "token" extra and takes
 * the record from saved state, or else from TransferRecorder by that token, finishing early if
 * either is missing. Only after that does it find the views, style the bars, wire both close
 * buttons and fill the texts. The record is written to saved state, so a recreated activity does
 * not need the recorder again.
 */
package com.bilibili.pangu.transfer

import android.os.Bundle
import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.StringUtilsKt

class TransferResultActivity: BaseAppCompatActivity() {

    private lateinit var layoutBackDecor: View
    private lateinit var toolbar: View
    private lateinit var ivBack: View
    private lateinit var tvDone: View
    private lateinit var tvAssetsCount: PanguTextView
    private lateinit var tvReceiveTitle: PanguTextView
    private lateinit var tvReceiveAddress: PanguTextView

    /**
     * Must run after setContentView, otherwise findViewById finds nothing.
     */
    private fun initViews() {
        layoutBackDecor = findViewById<View>(R.id.layout_back_decor)
        toolbar = findViewById<View>(R.id.toolbar)
        ivBack = findViewById<View>(R.id.iv_back)
        tvDone = findViewById<View>(R.id.tv_done)
        tvAssetsCount = findViewById<PanguTextView>(R.id.tv_assets_count)
        tvReceiveTitle = findViewById<PanguTextView>(R.id.tv_receive_title)
        tvReceiveAddress = findViewById<PanguTextView>(R.id.tv_receive_address)
    }

    /**
     * Uses toolbar and layoutBackDecor, so it must follow initViews.
     */
    private fun initStatusBar() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(toolbar)
        Bar.paddingByStatusBar(layoutBackDecor)
    }

    private fun initListeners() {
        ivBack.setOnClickListener { finish() }
        tvDone.setOnClickListener { finish() }
    }

    private fun bindRecord() {
        // The count gets an "x" prefix, so 2 assets show as "x2".
        tvAssetsCount.text = "x${record.assetsCount}"
        tvReceiveTitle.text = getString(
            if (record.usePhone) {
                R.string.pangu_transfer_result_receive_phone
            } else R.string.pangu_transfer_result_receive_address
        )
        // The peer id is shortened around a " ... " separator with the counts 11 and 5.
        tvReceiveAddress.text = StringUtilsKt.replaceCenter(
            record.peerId, " ... ",
            11,
            5,
        )
    }

    /**
     * Assigned in onCreate only once a record is found, and bindRecord and onSaveInstanceState
     * both read it.
     */
    private lateinit var record: TransferRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_result)

        val token = intent.getStringExtra("token")
        if (token.isNullOrEmpty()) {
            finish()
            return
        }

        // A saved record takes priority, so recreation reuses the serialized copy even if the
        // recorder no longer holds the token.
        val record = (savedInstanceState?.getSerializable(KEY_RECORD) as? TransferRecord)
            ?: TransferRecorder.INSTANCE.getRecord(token)
        // With no record there is nothing to show, so the activity closes before any view setup.
        if (record == null) {
            finish()
            return
        }
        this.record = record

        initViews()
        initStatusBar()
        initListeners()

        bindRecord()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved as Serializable under KEY_RECORD, which onCreate reads back first.
        outState.putSerializable(KEY_RECORD, record)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_RECORD = "key_record"
    }
}
