/*
 * An off-screen card that repeats the QR code, avatar and shortened address shown by
 * MyQRCodeActivity, which draws it into a bitmap for saving. Each setter just pushes its value
 * into the matching child view.
 */
package com.bilibili.pangu.qrcode.mine

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.widget.PanguTextView

class MyQRCodeSharingView : FrameLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr)

    private lateinit var ivQRCode: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var tvChainAddress: PanguTextView

    init {
        // Lets the layout's own onDraw run when the activity calls draw on a canvas; the children
        // are inflated into this view right after.
        setWillNotDraw(false)
        inflate(context, R.layout.layout_qrcode_mine_sharing, this)
        initViews()
    }

    private fun initViews() {
        ivQRCode = findViewById(R.id.iv_qrcode)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvChainAddress = findViewById(R.id.tv_chain_address)
    }

    fun setAddress(address: String?) {
        tvChainAddress.text = address
    }

    /**
     * A null bitmap clears the image, and setQRCode does the same.
     */
    fun setAvatar(bitmap: Bitmap?) {
        ivAvatar.setImageBitmap(bitmap)
    }

    fun setQRCode(bitmap: Bitmap?) {
        ivQRCode.setImageBitmap(bitmap)
    }
}
