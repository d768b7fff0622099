/*
 * Shows the signed-in user's wallet addresses one chain at a time, each with its name, a shortened
 * address and a QR code that encodes a guest-page URL carrying the user id and that address.
 * onCreate binds views first, then fetches the address list, and its success callback drives
 * updateChainViews and renderNextChain. QR bitmaps are built off the main thread and cached per
 * address. Every shown value is mirrored into an off-screen MyQRCodeSharingView, which is drawn to
 * a bitmap and written to the pictures directory once storage permission is granted.
 */
package com.bilibili.pangu.qrcode.mine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bilibili.base.MainThread
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.requestStoragePermissions
import com.bilibili.pangu.base.utils.saveToLocal
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog
import com.bilibili.pangu.data.UserAddresses
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.qrcode.QRCodeConstants
import com.bilibili.pangu.qrcode.utils.DefaultQRCodeBitmapGenerator
import com.bilibili.pangu.support.Utils
import com.bilibili.pangu.support.acquireBitmap
import com.bilibili.pangu.support.round
import kotlin.concurrent.thread

class MyQRCodeActivity : BaseAppCompatActivity() {

    private lateinit var ivClose: ImageView
    private lateinit var containerQRCode: View
    private lateinit var ivQRCode: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var tvChainTitle: PanguTextView
    private lateinit var tvChainAddress: PanguTextView
    private lateinit var layoutChangeChain: View
    private lateinit var layoutSave: View

    /**
     * Null until the address request succeeds; once set, it holds only items with non-empty
     * addresses, and at least one of them.
     */
    private var addressItems: List<UserAddresses.AddressItem>? = null
    /**
     * Index of the next item renderNextChain will show, not the one on screen, because
     * renderNextChain post-increments it.
     */
    private var chainIndex: Int = 0

    /**
     * Never attached to the window, so saveQRCodeToAlbum measures and lays it out by hand before
     * drawing it.
     */
    private val sharingView: MyQRCodeSharingView by lazy {
        MyQRCodeSharingView(this)
    }

    /**
     * Used only to build the saved file name.
     */
    private var currentAddress: String = ""

    /**
     * Keyed by raw address and only read or written on the main thread, so switching back to a
     * chain reuses its bitmap.
     */
    private val bitmapCache: MutableMap<String, Bitmap> = mutableMapOf()

    private val qrCodeGenerator: DefaultQRCodeBitmapGenerator by lazy {
        DefaultQRCodeBitmapGenerator().apply {
            setBackgroundColor(Color.WHITE)
            setForegroundColor(ContextCompat.getColor(this@MyQRCodeActivity, R.color.CR_8358FF))

            // The QR code is square: its side is the screen width minus dp2px(154).
            val width = ScreenUtil.getScreenWidth(this@MyQRCodeActivity) - dp2px(154, this@MyQRCodeActivity)
            setSize(width, width)
        }
    }

    private fun initViews() {
        ivClose = findViewById(R.id.iv_close)
        containerQRCode = findViewById(R.id.container_qrcode)
        ivQRCode = findViewById(R.id.iv_qrcode)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvChainTitle = findViewById(R.id.tv_chain_title)
        tvChainAddress = findViewById(R.id.tv_chain_address)
        layoutChangeChain = findViewById(R.id.layout_change_chain)
        layoutSave = findViewById(R.id.layout_save)
    }

    private fun buildGuestUrl(address: String): String {
        return guestUriBuilder()
            .appendQueryParameter("user_id", PanguAccount.getMid().toString())
            .appendQueryParameter("address", address)
            .build()
            .toString()
    }

    /**
     * Returns null for null input, otherwise a new list without items whose address is null or
     * empty; the result can be empty, which loadAddresses treats the same as null.
     */
    private fun filterValidAddresses(list: List<UserAddresses.AddressItem>?): List<UserAddresses.AddressItem>? {
        if (list == null) {
            return null
        }

        val filtered = mutableListOf<UserAddresses.AddressItem>()
        for (item in list) {
            if (!item.address.isNullOrEmpty()) filtered.add(item)
        }
        return filtered
    }

    private fun guestUriBuilder(): Uri.Builder {
        return Uri.parse("https://${QRCodeConstants.GUEST_PAGE_HOST}/guest").buildUpon()
    }

    private fun setupViews() {
        initViews()

        Bar.apply {
            transparentStatusBar(window)
            setStatusBarTextColor(window, true)
            transparentNavigationBar(window)
            setNavigationBarBtnColor(window, true)
            fixStatusBarMargin(ivClose, containerQRCode)
            fixNavBarMargin(layoutSave)
        }

        ivClose.setOnClickListener {
            finish()
        }
    }

    private fun loadAddresses() {
        WalletApiService.get().getAddressList(
            {
                // Both a missing list and a list with no usable address close the screen, since
                // there would be nothing to encode.
                val list = filterValidAddresses(it.addresses)
                if (list.isNullOrEmpty()) {
                    PanguToast.makeText(
                        this, getString(R.string.pangu_qrcode_mine_has_not_address),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else {
                    addressItems = list
                    updateChainViews()
                }
            },
            {
                PanguToast.makeText(
                    this, getString(R.string.pangu_qrcode_mine_error),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        )
    }

    /**
     * On a cache hit onSuccess runs at once. Otherwise the generator runs on a new thread and both
     * callbacks are posted back to the UI thread, which is where the cache is written. A null
     * result is not cached, so a later call for that address generates again.
     */
    private fun obtainQRCodeBitmap(address: String, onSuccess: (Bitmap) -> Unit, onFailed: () -> Unit) {
        val bitmap = bitmapCache[address]
        if (bitmap == null) {
            thread {
                val bitmap2 = qrCodeGenerator.generate(buildGuestUrl(address))
                runOnUiThread {
                    if (bitmap2 != null) {
                        bitmapCache[address] = bitmap2
                        onSuccess(bitmap2)
                    } else {
                        onFailed()
                    }
                }
            }
        } else {
            onSuccess(bitmap)
        }
    }

    private fun updateChainViews() {
        val items = addressItems ?: return

        val size = items.size
        // With zero or one item there is nothing to switch to, so the change-chain control is
        // hidden.
        if (size <= 1) {
            layoutChangeChain.visibility = View.GONE
        } else {
            layoutChangeChain.visibility = View.VISIBLE
            layoutChangeChain.setOnClickListener {
                renderNextChain()
            }
        }

        PanguAccount.getUserData()?.profile?.avatar?.let {
            // Posted rather than run inline; the avatar size passed to acquireBitmap comes from
            // ivAvatar's measured size when the posted task runs.
            MainThread.postOnMainThread {
                acquireBitmap(
                    this@MyQRCodeActivity,
                    it,
                    ivAvatar.measuredWidth,
                    ivAvatar.measuredHeight,
                    true,
                    { bitmap ->
                        val avatarBitmap = bitmap.round()
                        ivAvatar.setImageBitmap(avatarBitmap)
                        // The same rounded bitmap also goes to the sharing view, so a saved image
                        // carries the avatar.
                        sharingView.setAvatar(avatarBitmap)
                    })
            }
        }

        // Saving is only wired up after addresses load, so it always has a chain to draw.
        layoutSave.setOnClickListener {
            saveQRCodeToAlbum()
        }

        // An "address" extra picks the first chain shown; without one, the first item is shown.
        val address = intent.getStringExtra("address")
        if (address.isNullOrEmpty()) {
            renderNextChain()
        } else {
            selectChainByAddress(address)
        }
    }

    /**
     * Points chainIndex at the matching item so renderNextChain shows it. With no match,
     * chainIndex keeps its value, 0 on first load, and the first item is shown.
     */
    private fun selectChainByAddress(address: String) {
        val items = addressItems ?: return

        var index = 0
        while (index < items.size) {
            if (address == items[index].address) {
                chainIndex = index
                renderNextChain()
                return
            }
            index++
        }
        renderNextChain()
    }

    private fun renderNextChain() {
        val items = addressItems ?: return

        // Wraps the cycle: with 3 items, after item 2 is shown chainIndex is 3, so the next call
        // resets it to 0 and shows item 0.
        if (chainIndex >= items.size) {
            chainIndex = 0
        }

        val item = items[chainIndex++]
        currentAddress = item.address ?: ""

        tvChainTitle.text = item.name
        // The shortened text is what both views display. The QR code and the file name use the
        // full address.
        val address = Utils.reduceStringLength(item.address, 11, 9)
        tvChainAddress.text = address
        sharingView.setAddress(address)

        obtainQRCodeBitmap(item.address ?: "", {
            ivQRCode.setImageBitmap(it)
            sharingView.setQRCode(it)
        }) {
            PanguToast.makeText(
                this, getString(R.string.pangu_qrcode_mine_error),
                Toast.LENGTH_SHORT
            ).show()
            // A failed QR generation closes the screen rather than leave an empty code.
            finish()
        }
    }

    private fun saveQRCodeToAlbum() {
        // Exact screen width with unspecified height lets the detached view take whatever height
        // its content needs.
        sharingView.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(this), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredWidth = sharingView.measuredWidth
        val measuredHeight = sharingView.measuredHeight
        sharingView.layout(0, 0, measuredWidth, measuredHeight)
        // The image is drawn before permission is asked, so it shows the chain on screen at the
        // moment of the tap.
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        sharingView.draw(canvas)
        
        requestStoragePermissions({
            thread {
                // Writing the file runs on a background thread; the result toast is posted back to
                // the UI thread.
                val success = bitmap.saveToLocal(
                    this,
                    "qrcode_${currentAddress}.png",
                    "image/png",
                    Environment.DIRECTORY_PICTURES,
                    "upowerchain/share"
                )
                runOnUiThread {
                    PanguToast.makeText(
                        this,
                        if (success) "保存成功" else "保存失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })  { isDeny ->
            if (isDeny) {
                showCustomRequestPermissionDialog(
                    getString(R.string.pangu_request_storage_permission_content)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_mine)

        // Views must be bound before loadAddresses, because its callbacks write to them.
        setupViews()
        loadAddresses()
    }
}
