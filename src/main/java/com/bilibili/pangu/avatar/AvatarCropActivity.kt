/*
 * Lets the user crop an image from a URL and submits it as the new avatar. onCreate needs the
 * hold_id and img_url extras, and closes at once if either is missing or empty. Otherwise it
 * fetches the bitmap, shows it in the crop view, and only then wires the complete button.
 * Completing converts the crop rect to fractions of the bitmap size and sends them, with the hold
 * id, to PanguAccount.updateProfile. Back and cancel just finish.
 */
package com.bilibili.pangu.avatar

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToHomeUser
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.support.acquireBitmap

class AvatarCropActivity : BaseAppCompatActivity() {

    private lateinit var toolbar: View
    private lateinit var ivBack: View
    private lateinit var cropView: AvatarCropView
    private lateinit var tvCancel: PanguTextView
    private lateinit var tvComplete: PanguTextView

    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.iv_back)
        cropView = findViewById(R.id.crop_view)
        tvCancel = findViewById(R.id.tv_cancel)
        tvComplete = findViewById(R.id.tv_complete)
    }

    private fun initViews() {
        findViews()
        // initBars must follow findViews, because it adjusts toolbar and button margins through
        // lateinit fields that would throw if read before being assigned.
        initBars()

        View.OnClickListener { finish() }.also {
            ivBack.setOnClickListener(it)
            tvCancel.setOnClickListener(it)
        }
    }

    private fun initBars() {
        Bar.transparentStatusBar(window)
        Bar.setStatusBarTextColor(window, true)
        Bar.transparentNavigationBar(window)
        Bar.setNavigationBarBtnColor(window, true)
        Bar.fixStatusBarMargin(toolbar)
        Bar.fixNavBarMargin(tvCancel, tvComplete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_crop)
        initViews()

        val holdId = intent.getStringExtra("hold_id")
        val imgUrl = intent.getStringExtra("img_url")
        // After this check, holdId and imgUrl are smart-cast to non-null String for the update
        // call below.
        if (holdId.isNullOrEmpty() || imgUrl.isNullOrEmpty()) {
            // 参数错误，直接退出
            finish()
            return
        }

        acquireBitmap(
            this, imgUrl, 0, 0, false, { bitmap ->
                cropView.setImageBitmap(bitmap)
                // The listener is set only inside the bitmap callback, so the crop uses the bitmap
                // that is actually loaded.
                tvComplete.setOnClickListener {
                    // Crop rect relative to the bitmap size
                    val cropRect = cropView.getCropRectF()
                    // For a 1000x800 bitmap and a crop rect at (100, 200) sized 500x400: left =
                    // 0.1, top = 0.25, width = 0.5, height = 0.5.
                    val left = cropRect.left / bitmap.width
                    val top = cropRect.top / bitmap.height
                    val width = cropRect.width() / bitmap.width
                    val height = cropRect.height() / bitmap.height
                    PanguAccount.updateProfile(
                        false,
                        holdId,
                        left,
                        top,
                        width,
                        height,
                        {
                            PanguAccount.saveProfileData(it)
                            PanguToast.makeText(
                                this,
                                getString(R.string.pangu_avatar_change_success), Toast.LENGTH_SHORT
                            ).show()
                            // On success, the flow routes to the user home rather than calling
                            // finish. On failure, it only shows a toast and stays here so the user
                            // can try again.
                            routeToHomeUser(this)
                        },
                        {
                            PanguToast.makeText(
                                this,
                                getString(R.string.pangu_avatar_change_failed), Toast.LENGTH_SHORT
                            ).show()
                        })
                }
            })
    }
}
