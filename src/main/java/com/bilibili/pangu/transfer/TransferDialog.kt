/*
 * Shows a bottom dialog where the user chooses who receives one or more held assets and then
 * confirms the transfer. The caller builds the dialog, passes the assets to setContent and
 * registers a callback with setOnConfirmListener. The caller can then use setTransferToAddress to
 * put an address into the field and showError to show a message. One text field serves both
 * address entry and phone-number entry: switchReceiveMode swaps its hint, input type and length
 * cap and keeps a separate draft for each mode. A text watcher enables confirm only when the
 * length fits the active mode, and confirming passes the typed text, every asset's holdId and the
 * mode flag to the callback.
 */
package com.bilibili.pangu.transfer

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToBrowser
import com.bilibili.pangu.base.router.routeToScanQRCodeFromTransfer
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.clickable
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.KeyboardHelperKt.hideKeyboard
import com.bilibili.pangu.base.utils.KeyboardHelperKt.showKeyboard
import com.bilibili.pangu.base.utils.StringUtilsKt.replaceCenter
import com.bilibili.pangu.support.usePanguStyle

/**
 * Views are looked up in property initializers, so the init block below can use all of them.
 */
class TransferDialog(context: Context) :
    PanguBottomDialog(context, R.layout.dialog_transfer, R.style.AppTheme_Pangu_DayNight_Dialog_AdjustNothing) {

    /**
     * Set by setOnConfirmListener; while it is null, a confirm tap only hides the keyboard.
     */
    private var confirmListener: ((to: String, holdIds: List<String>, byPhoneNumber: Boolean) -> Unit)? = null
    /**
     * Null until setContent runs; while it is null, the confirm tap sends nothing.
     */
    private var content: Content? = null
    /**
     * True when the field holds a phone number. The text watcher and the confirm click both read
     * it.
     */
    private var receiveByPhone = false
    private val rootView = findViewById<View>(R.id.root)
    private val closeButton = findViewById<View>(R.id.iv_close)

    // title
    private val titleView = findViewById<PanguTextView>(R.id.tv_title)

    // single asset
    private val singleAssetContainer = findViewById<View>(R.id.container_single_asset)
    private val singleAssetImage = findViewById<BiliImageView>(R.id.iv_asset)
    private val singleAssetName = findViewById<PanguTextView>(R.id.tv_asset_name)
    private val singleAssetPlatformIcon = findViewById<ImageView>(R.id.iv_asset_belong_address)
    private val singleAssetBelongAddress = findViewById<PanguTextView>(R.id.tv_asset_belong_address)

    // multi assets
    private val multiAssetsContainer = findViewById<View>(R.id.container_multiply_assets)
    private val assetsRecycler = findViewById<RecyclerView>(R.id.rv_assets)
    /**
     * Creates the adapter on first access and only then attaches it, a horizontal layout manager
     * and 6 dp spacing to the recycler. The list is therefore set up only when content with two or
     * more assets arrives.
     */
    private val assetsAdapterLazy = lazy {
        TransferAssetsRvAdapter().also {
            assetsRecycler.adapter = it
            assetsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            assetsRecycler.addItemDecoration(SpaceItemDecoration(dp2px(6, context)))
        }
    }
    private val assetsCountView = findViewById<PanguTextView>(R.id.tv_assets_count)
    private val multiAssetsPlatformIcon = findViewById<ImageView>(R.id.iv_multiply_assets_belong_address)
    private val multiAssetsBelongAddress = findViewById<PanguTextView>(R.id.tv_multiply_assets_belong_address)

    // receive content
    private val receiveTitle = findViewById<PanguTextView>(R.id.tv_receive_title)
    private val changeReceiveType = findViewById<PanguTextView>(R.id.tv_change_receive_type)
    private val receiveTip = findViewById<PanguTextView>(R.id.tv_receive_tip)
    private val inputArea = findViewById<ShapeLayout>(R.id.input_area)
    private val receiveAddressInput = findViewById<EditText>(R.id.et_receive_address)
    private val scanLayout = findViewById<View>(R.id.layout_scan)
    private val warningView = findViewById<PanguTextView>(R.id.tv_warning)

    // input filter
    private lateinit var supportLengths: List<Int>

    // bottom
    private val confirmLayout = findViewById<View>(R.id.layout_confirm)
    private val imePlaceholder = findViewById<View>(R.id.ime_placeholder)

    /**
     * Toggles between phone entry and address entry. The field's current text is saved as the
     * draft of the mode being left, and the draft of the mode being entered is restored, so
     * switching back and forth keeps both drafts. initInput must have run first, because address
     * mode reads supportLengths.
     */
    private fun switchReceiveMode(byPhoneNumber: Boolean) {
        // Assigned before setText below, because setText fires the text watcher, which judges the
        // restored text by this flag.
        receiveByPhone = byPhoneNumber
        with(receiveAddressInput) {
            var lastText = ""
            val maxLength: Int
            if (receiveByPhone) {
                savedAddressText = text.toString()
                receiveTitle.text = this@TransferDialog.context.getText(R.string.pangu_transfer_receive_phone)
                changeReceiveType.text = this@TransferDialog.context.getText(R.string.pangu_transfer_receive_use_address)
                hint = this@TransferDialog.context.getText(R.string.pangu_transfer_receive_phone_hint)
                inputType = InputType.TYPE_CLASS_PHONE
                scanLayout.visibility = View.GONE
                // Phone input is capped at 11 characters, the same length the watcher requires
                // before confirm is enabled.
                maxLength = 11
                lastText = savedPhoneText
            } else {
                savedPhoneText = receiveAddressInput.text.toString()
                receiveTitle.text = this@TransferDialog.context.getText(R.string.pangu_transfer_receive_address)
                changeReceiveType.text = this@TransferDialog.context.getText(R.string.pangu_transfer_receive_use_phone)
                // The hint names the platform of the current content; with no content or UNKNOWN,
                // an empty string fills the name slot.
                hint = when (content?.platform) {
                    Content.Platform.BILIBILI -> this@TransferDialog.context.getString(
                        R.string.pangu_transfer_receive_address_hint,
                        "示例平台"
                    )
                    Content.Platform.UPOWERCHAIN -> this@TransferDialog.context.getString(
                        R.string.pangu_transfer_receive_address_hint,
                        "高能链"
                    )
                    else -> this@TransferDialog.context.getString(R.string.pangu_transfer_receive_address_hint, "")
                }
                inputType = InputType.TYPE_CLASS_TEXT
                // The scan entry is shown only for address entry.
                scanLayout.visibility = View.VISIBLE
                // The longest configured length caps address input. For example, "41|42" parses to
                // [41, 42], so at most 42 characters fit.
                maxLength = supportLengths.max()
                lastText = savedAddressText
            }
            // Replaces any earlier filter with a single length cap for the new mode.
            filters = arrayOf(InputFilter.LengthFilter(maxLength))
            setText(lastText)
            // Places the cursor after the restored text.
            setSelection(lastText.length)
            // A warning from showError belonged to the previous input, so it is cleared.
            hideWarning()
        }
    }

    /**
     * Confirm starts disabled. Only the text watcher in initInput enables it, once the length fits
     * the mode.
     */
    private fun initConfirmBtn() {
        confirmLayout.setOnClickListener {
            // Copied into a local so the null check smart-casts; the mutable property itself
            // cannot be smart-cast.
            val content = content
            if (content != null) {
                // Sends the raw field text, the holdId of every asset in list order, and the mode
                // flag. The dialog is not dismissed here.
                confirmListener?.invoke(
                    receiveAddressInput.text.toString(),
                    content.assets.map { it.holdId },
                    receiveByPhone
                )
            }
            // Runs even when content is null.
            hideKeyboard(receiveAddressInput)
        }
        confirmLayout.isEnabled = false
    }

    /**
     * Reads the allowed address lengths from config key "main.address_count" as a '|'-separated
     * list with "41" as the default; a null value falls back to [41].
     */
    private fun initInput() {
        supportLengths = ConfigManager.config().get("main.address_count", "41")?.split('|')
            ?.map { it.toInt() } ?: listOf(41)

        inputArea.setOnClickListener { showKeyboard(receiveAddressInput) }
        // Opens the keyboard as soon as the dialog is shown.
        setOnShowListener { showKeyboard(receiveAddressInput) }
        receiveAddressInput.addTextChangedListener(object : TextWatcher {
            // Recomputes whether confirm is enabled on every edit, including the programmatic
            // setText calls in switchReceiveMode and setTransferToAddress.
            override fun afterTextChanged(s: Editable?) {
                if (receiveByPhone) {
                    // A phone number needs exactly 11 characters; with 10, the button stays
                    // disabled.
                    confirmLayout.isEnabled = s?.length == 11
                } else {
                    // An address must match one configured length exactly rather than fall in a
                    // range. With [41, 42], lengths 41 and 42 enable confirm, while 40 or 43 do
                    // not. A null Editable counts as length 0.
                    confirmLayout.isEnabled = supportLengths.contains(s?.length ?: 0)
                }
                // Any edit removes an error that is currently shown.
                hideWarning()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })

        // Tapping elsewhere on the dialog closes the keyboard.
        rootView.setOnClickListener { hideKeyboard(receiveAddressInput) }
    }

    private fun initReceiveType() {
        // Flips the mode. setContent hides this toggle for content that is not on UPOWERCHAIN.
        changeReceiveType.setOnClickListener { switchReceiveMode(!receiveByPhone) }
    }

    private fun initScan() {
        // Reachable only in address mode, because switchReceiveMode hides scanLayout during phone
        // entry.
        scanLayout.setOnClickListener { routeToScanQRCodeFromTransfer(context) }
    }

    private fun initTip() {
        // Without LinkMovementMethod, the clickable span below would get no taps. highlightColor
        // sets the tint shown while the link is pressed.
        receiveTip.movementMethod = LinkMovementMethod.getInstance()
        receiveTip.highlightColor = ContextCompat.getColor(context, R.color.CR_44999999)
        val inner = SpannableStringBuilder()
        val colorPrimary = ContextCompat.getColor(context, R.color.CR_000000)
        // Only the prefix and the policy name are tinted with colorPrimary; the rest keeps the
        // view's own text color.
        inner.inSpans(ForegroundColorSpan(colorPrimary)) {
            append("提示：")
        }
        inner.append("转赠请求发出后无法撤销。我们将收集、验证目标地址及接收方在该地址下的实名认证结果。请确保信息正确无误且已取得权利人授权。我们会根据")
        inner.inSpans(ForegroundColorSpan(colorPrimary)) {
            // Tapping the policy name opens the policy page through routeToBrowser.
            clickable(clickAction = { routeToBrowser(context, "https://www.platform.example/privacy-policy.html") }) {
                append("《高能链隐私政策》")
            }
        }
        inner.append("保护您提供的个人信息。")
        // Stores an immutable copy of the built text.
        receiveTip.text = SpannedString(inner)
    }

    /**
     * Per-mode drafts that switchReceiveMode saves and restores; both start empty.
     */
    private var savedAddressText = ""
    private var savedPhoneText = ""

    /**
     * When a window exists, makes the navigation bar transparent and adjusts confirmLayout for it.
     * It then sizes imePlaceholder from the keyboard inset.
     */
    private fun handleBarAndIME() {
        window?.let {
            Bar.transparentNavigationBar(it)
            Bar.fixNavBarMargin(confirmLayout)
        }

        // keep the placeholder as tall as the soft keyboard
        imePlaceholder.setOnApplyWindowInsetsListener { v, insets ->
            val imeHeight = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
                .getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Uses the bottom IME inset, which is 0 when the keyboard is hidden, so the
            // placeholder then collapses.
            imePlaceholder.layoutParams.height = imeHeight
            imePlaceholder.requestLayout()
            // Returns the insets unconsumed, so other listeners still receive them.
            insets
        }
    }

    /**
     * Delegates to assetsAdapterLazy, so the first read of assetsAdapter also sets up the
     * recycler.
     */
    private val assetsAdapter by assetsAdapterLazy

    /**
     * Runs after every view property above is initialized. initInput fills supportLengths, which
     * switchReceiveMode needs later when setContent is called. initConfirmBtn leaves confirm
     * disabled until the input fits.
     */
    init {
        // Taps outside the sheet do not dismiss it.
        setCanceledOnTouchOutside(false)

        handleBarAndIME()
        closeButton.setOnClickListener { dismiss() }

        initReceiveType()
        initTip()
        initInput()
        initScan()

        initConfirmBtn()
    }

    /**
     * Fills the asset area according to how many assets there are and picks the entry mode. The
     * mode is reset from the platform on every call.
     */
    fun setContent(content: Content) {
        this.content = content

        // With no assets, both containers are hidden and the title keeps whatever text it already
        // has.
        if (content.assets.isEmpty()) {
            singleAssetContainer.visibility = View.GONE
            multiAssetsContainer.visibility = View.GONE
        } else if (content.assets.size == 1) {
            singleAssetContainer.visibility = View.VISIBLE
            multiAssetsContainer.visibility = View.GONE
            titleView.text = context.getString(R.string.pangu_transfer_single_asset_title)
            BiliImageLoader.with(context).url(content.assets[0].image).usePanguStyle().into(singleAssetImage)
            singleAssetName.text = content.assets[0].name
            when (content.platform) {
                Content.Platform.BILIBILI -> {
                    singleAssetPlatformIcon.setImageResource(R.drawable.pangu_ic_platform_bilibili)
                    singleAssetPlatformIcon.visibility = View.VISIBLE
                }
                Content.Platform.UPOWERCHAIN -> {
                    singleAssetPlatformIcon.setImageResource(R.drawable.pangu_ic_platform_upowerchain)
                    singleAssetPlatformIcon.visibility = View.VISIBLE
                }
                Content.Platform.UNKNOWN -> singleAssetPlatformIcon.visibility = View.GONE
            }
            singleAssetBelongAddress.text = replaceCenter(content.belongAddress, " ... ", 11, 5)
        } else {
            singleAssetContainer.visibility = View.GONE
            multiAssetsContainer.visibility = View.VISIBLE
            titleView.text = context.getString(R.string.pangu_transfer_multiply_assets_title)
            assetsAdapter.setData(content.assets.map { it.image })
            assetsCountView.text = "x${content.assets.size}"
            when (content.platform) {
                Content.Platform.BILIBILI -> {
                    multiAssetsPlatformIcon.setImageResource(R.drawable.pangu_ic_platform_bilibili)
                    multiAssetsPlatformIcon.visibility = View.VISIBLE
                }
                Content.Platform.UPOWERCHAIN -> {
                    multiAssetsPlatformIcon.setImageResource(R.drawable.pangu_ic_platform_upowerchain)
                    multiAssetsPlatformIcon.visibility = View.VISIBLE
                }
                Content.Platform.UNKNOWN -> multiAssetsPlatformIcon.visibility = View.GONE
            }
            multiAssetsBelongAddress.text = replaceCenter(content.belongAddress, " ... ", 11, 5)
        }

        // Only UPOWERCHAIN content starts in phone mode and keeps the toggle. Any other platform
        // is forced into address mode, and the toggle is hidden.
        when (content.platform) {
            Content.Platform.UPOWERCHAIN -> receiveByPhone = true
            else -> {
                receiveByPhone = false
                changeReceiveType.visibility = View.GONE
            }
        }
        // Applies the chosen mode: it sets the hint, the cap and the draft text, and through the
        // watcher it also sets the confirm state.
        switchReceiveMode(receiveByPhone)
    }

    fun setOnConfirmListener(listener: (to: String, holdIds: List<String>, byPhoneNumber: Boolean) -> Unit) {
        confirmListener = listener
    }

    /**
     * Replaces the field text and moves the cursor to the end, and the watcher then updates
     * confirm and clears any warning. The mode is not changed, so the text is held to the current
     * mode's length cap.
     */
    fun setTransferToAddress(address: String) {
        with(receiveAddressInput) {
            setText(address)
            setSelection(text.length)
        }
    }

    /**
     * Gives the input box a 1 dp red stroke on a white fill and shows msg. Both stay until the
     * next edit or mode switch calls hideWarning.
     */
    fun showError(msg: String) {
        with(inputArea) {
            setStrokeColor(ContextCompat.getColor(this@TransferDialog.context, R.color.CR_E42C37))
            setStrokeWidth(dp2px(1, this@TransferDialog.context))
            setSolid(ContextCompat.getColor(this@TransferDialog.context, R.color.CR_FFFFFF))
        }
        warningView.text = msg
        warningView.visibility = View.VISIBLE
    }

    /**
     * Restores the input box's flat grey look with no stroke.
     */
    private fun hideWarning() {
        with(inputArea) {
            // Does nothing when no warning is shown, so calling it on every keystroke leaves the
            // box untouched.
            if (warningView.visibility == View.VISIBLE) {
                warningView.visibility = View.GONE
                setStrokeColor(ContextCompat.getColor(this@TransferDialog.context, R.color.CR_F7F7F7))
                setStrokeWidth(0)
                setSolid(ContextCompat.getColor(this@TransferDialog.context, R.color.CR_F7F7F7))
            }
        }
    }


    /**
     * Input to setContent: the assets to transfer; the platform, which selects the icon, the hint
     * and the entry mode; and belongAddress, which is shown in the asset section.
     */
    class Content(
        val assets: List<Asset>,
        val platform: Platform,
        val belongAddress: String
    ) {
        /**
         * holdId is the value passed to the confirm listener for each asset, and image is loaded
         * as a URL.
         */
        class Asset(
            val name: String,
            val image: String,
            val holdId: String
        )

        enum class Platform {
            UPOWERCHAIN,
            BILIBILI,
            UNKNOWN
        }
    }
}
