/*
 * Wraps an optional IBiliWebSettings delegate and forwards every property and setter to it, so the
 * class keeps no settings state of its own and each read reflects the delegate at that moment.
 * When the delegate is null, setters drop the value and getters return fixed fallbacks: false, 0
 * or null in most cases, 14 for the two default font sizes, 1 for the two minimum font sizes, and
 * NORMAL for the layout algorithm. The nested LayoutAlgorithm enum is translated to and from the
 * delegate's own enum inside the layoutAlgorithm accessor. The companion constants are the int
 * codes meant for cacheMode and mixedContentMode.
 */
package com.bilibili.app.comm.bh

import android.annotation.TargetApi
import android.os.Build

import androidx.annotation.RequiresApi

import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings

/**
 * @see WebSettings
 */
class BiliWebSettings(
    private val delegate: IBiliWebSettings?
) {

    /**
     * Builds an instance with no delegate, so nothing written is kept. For example, cacheMode
     * reads 0 here, which is LOAD_NORMAL rather than LOAD_DEFAULT (-1), and defaultFontSize reads
     * 14 even after a setter call.
     */
    constructor() : this(null)

    /** @see WebSettings.LayoutAlgorithm */
    enum class LayoutAlgorithm {
        // These constants are mapped by name onto IBiliWebSettings.LayoutAlgorithm in
        // layoutAlgorithm. A new constant here must get a branch in the setter's exhaustive when,
        // or the code will not compile. The getter has no such check and would read any unmatched
        // delegate value back as NORMAL.
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }


    /** @see WebSettings.getCacheMode */
    var cacheMode: Int
        get() = delegate?.cacheMode ?: 0
        set(value) = delegate?.setCacheMode(value) ?: Unit

    /** @see WebSettings.supportMultipleWindows */
    fun supportMultipleWindows(): Boolean = delegate?.supportMultipleWindows() ?: false

    /** @see WebSettings.setSupportMultipleWindows */
    fun setSupportMultipleWindows(value: Boolean) = delegate?.setSupportMultipleWindows(value) ?: Unit

    /** @see WebSettings.supportZoom */
    fun supportZoom(): Boolean = delegate?.supportZoom() ?: false

    /** @see WebSettings.setSupportZoom */
    fun setSupportZoom(value: Boolean) = delegate?.setSupportZoom(value) ?: Unit

    /** @see WebSettings.setBuiltInZoomControls */
    var builtInZoomControls: Boolean
        get() = delegate?.builtInZoomControls ?: false
        set(value) = delegate?.setBuiltInZoomControls(value) ?: Unit

    /** @see WebSettings.setTextZoom */
    var textZoom: Int
        get() = delegate?.textZoom ?: 0
        set(value) = delegate?.setTextZoom(value) ?: Unit

    /** @see WebSettings.setUseWideViewPort */
    var useWideViewPort: Boolean
        get() = delegate?.useWideViewPort ?: false
        set(value) = delegate?.setUseWideViewPort(value) ?: Unit

    /** @see WebSettings.setLoadWithOverviewMode */
    var loadWithOverviewMode: Boolean
        get() = delegate?.loadWithOverviewMode ?: false
        set(value) = delegate?.setLoadWithOverviewMode(value) ?: Unit

    /** @see WebSettings.setDatabaseEnabled */
    var databaseEnabled: Boolean
        get() = delegate?.databaseEnabled ?: false
        set(value) = delegate?.setDatabaseEnabled(value) ?: Unit

    /** @see WebSettings.setDomStorageEnabled */
    var domStorageEnabled: Boolean
        get() = delegate?.domStorageEnabled ?: false
        set(value) = delegate?.setDomStorageEnabled(value) ?: Unit

    /** @see WebSettings.enableSmoothTransition */
    fun enableSmoothTransition(): Boolean = delegate?.enableSmoothTransition() ?: false

    /** @see WebSettings.setEnableSmoothTransition */
    fun setEnableSmoothTransition(value: Boolean) = delegate?.setEnableSmoothTransition(value) ?: Unit

    /** @see WebSettings.setLightTouchEnabled */
    var lightTouchEnabled: Boolean
        get() = delegate?.lightTouchEnabled ?: false
        set(value) = delegate?.setLightTouchEnabled(value) ?: Unit

    /** @see WebSettings.setJavaScriptEnabled */
    var javaScriptEnabled: Boolean
        get() = delegate?.javaScriptEnabled ?: false
        set(value) = delegate?.setJavaScriptEnabled(value) ?: Unit

    /** @see WebSettings.setJavaScriptCanOpenWindowsAutomatically */
    var javaScriptCanOpenWindowsAutomatically: Boolean
        get() = delegate?.javaScriptCanOpenWindowsAutomatically ?: false
        set(value) = delegate?.setJavaScriptCanOpenWindowsAutomatically(value) ?: Unit

    /** @see WebSettings.setUserAgentString */
    var userAgentString: String?
        get() = delegate?.userAgentString
        set(value) = delegate?.setUserAgentString(value) ?: Unit

    /** @see WebSettings.setNavDump */
    var navDump: Boolean
        get() = delegate?.navDump ?: false
        set(value) = delegate?.setNavDump(value) ?: Unit

    /** @see WebSettings.setNeedInitialFocus */
    fun setNeedInitialFocus(value: Boolean) = delegate?.setNeedInitialFocus(value) ?: Unit

    /** @see WebSettings.setMediaPlaybackRequiresUserGesture */
    var mediaPlaybackRequiresUserGesture: Boolean
        @TargetApi(17)
        get() = delegate?.mediaPlaybackRequiresUserGesture ?: false
        /**
         * The setter is likewise unguarded. Below API 17 the value goes straight to the delegate,
         * and what happens then depends on the delegate.
         */
        @TargetApi(17)
        set(value) = delegate?.setMediaPlaybackRequiresUserGesture(value) ?: Unit

    /** @see WebSettings.setMixedContentMode */
    var mixedContentMode: Int
        /**
         * Expected values are the MIXED_CONTENT_* constants below, although any Int is passed
         * through. With no delegate the getter reads 0, the same number as
         * MIXED_CONTENT_ALWAYS_ALLOW.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        get() = delegate?.mixedContentMode ?: 0
        /**
         * As with the getter, the annotation affects only lint. The value is forwarded unchanged,
         * with no range check against the three MIXED_CONTENT_* codes.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        set(value) = delegate?.setMixedContentMode(value) ?: Unit

    /** @see WebSettings.getAllowContentAccess */
    var allowContentAccess: Boolean
        get() = delegate?.allowContentAccess ?: false
        set(value) = delegate?.setAllowContentAccess(value) ?: Unit

    /** @see WebSettings.getAllowFileAccess */
    var allowFileAccess: Boolean
        get() = delegate?.allowFileAccess ?: false
        set(value) = delegate?.setAllowFileAccess(value) ?: Unit

    /** @see WebSettings.setAllowFileAccessFromFileURLs */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun setAllowFileAccessFromFileURLs(value: Boolean) =
        delegate?.setAllowFileAccessFromFileURLs(value) ?: Unit

    /** @see WebSettings.setAllowUniversalAccessFromFileURLs */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun setAllowUniversalAccessFromFileURLs(value: Boolean) =
        delegate?.setAllowUniversalAccessFromFileURLs(value) ?: Unit

    /** @see WebSettings.getLayoutAlgorithm */
    var layoutAlgorithm: LayoutAlgorithm
        get() {
            // A null delegate makes the subject null, and null falls to the else branch, so a
            // missing delegate reads as NORMAL. The delegate's own NORMAL, and any other value it
            // may report, also land in else.
            return when (delegate?.layoutAlgorithm) {
                // SINGLE_COLUMN is one of only two delegate values mapped explicitly; everything
                // else becomes NORMAL.
                IBiliWebSettings.LayoutAlgorithm.SINGLE_COLUMN -> LayoutAlgorithm.SINGLE_COLUMN
                // NARROW_COLUMNS is mapped one-to-one by name.
                IBiliWebSettings.LayoutAlgorithm.NARROW_COLUMNS -> LayoutAlgorithm.NARROW_COLUMNS
                else -> LayoutAlgorithm.NORMAL
            }
        }
        set(value) {
            // The when has no else branch, so the compiler forces every local constant to have a
            // delegate counterpart.
            val delegateValue = when (value) {
                // NORMAL is mapped explicitly here, even though the getter only reaches NORMAL
                // through its fallback.
                LayoutAlgorithm.NORMAL -> IBiliWebSettings.LayoutAlgorithm.NORMAL
                // Matches the getter's SINGLE_COLUMN branch, so this value survives a round trip.
                LayoutAlgorithm.SINGLE_COLUMN -> IBiliWebSettings.LayoutAlgorithm.SINGLE_COLUMN
                // Matches the getter's NARROW_COLUMNS branch.
                LayoutAlgorithm.NARROW_COLUMNS -> IBiliWebSettings.LayoutAlgorithm.NARROW_COLUMNS
            }
            // This block-bodied setter already returns Unit, so no "?: Unit" is needed. With a
            // null delegate the value is lost: setting SINGLE_COLUMN and then reading gives
            // NORMAL.
            delegate?.setLayoutAlgorithm(delegateValue)
        }

    /** @see WebSettings.getStandardFontFamily */
    var standardFontFamily: String?
        get() = delegate?.standardFontFamily
        set(value) = delegate?.setStandardFontFamily(value) ?: Unit

    /** @see WebSettings.getDefaultFixedFontSize */
    var defaultFixedFontSize: Int
        // 无 delegate 时的缺省字号
        get() = delegate?.defaultFixedFontSize ?: 14
        set(value) = delegate?.setDefaultFixedFontSize(value) ?: Unit

    /** @see WebSettings.getDefaultFontSize */
    var defaultFontSize: Int
        // 无 delegate 时的缺省字号
        get() = delegate?.defaultFontSize ?: 14
        set(value) = delegate?.setDefaultFontSize(value) ?: Unit

    /** @see WebSettings.getFixedFontFamily */
    var fixedFontFamily: String?
        get() = delegate?.fixedFontFamily
        set(value) = delegate?.setFixedFontFamily(value) ?: Unit

    /** @see WebSettings.getSansSerifFontFamily */
    var sansSerifFontFamily: String?
        get() = delegate?.sansSerifFontFamily
        set(value) = delegate?.setSansSerifFontFamily(value) ?: Unit

    /** @see WebSettings.getSerifFontFamily */
    var serifFontFamily: String?
        get() = delegate?.serifFontFamily
        set(value) = delegate?.setSerifFontFamily(value) ?: Unit

    /** @see WebSettings.getCursiveFontFamily */
    var cursiveFontFamily: String?
        get() = delegate?.cursiveFontFamily
        set(value) = delegate?.setCursiveFontFamily(value) ?: Unit

    /** @see WebSettings.getFantasyFontFamily */
    var fantasyFontFamily: String?
        get() = delegate?.fantasyFontFamily
        set(value) = delegate?.setFantasyFontFamily(value) ?: Unit

    /** @see WebSettings.getMinimumFontSize */
    var minimumFontSize: Int
        get() = delegate?.minimumFontSize ?: 1
        set(value) = delegate?.setMinimumFontSize(value) ?: Unit

    /** @see WebSettings.getMinimumLogicalFontSize */
    var minimumLogicalFontSize: Int
        get() = delegate?.minimumLogicalFontSize ?: 1
        set(value) = delegate?.setMinimumLogicalFontSize(value) ?: Unit

    /** @see WebSettings.setDefaultTextEncodingName */
    var defaultTextEncodingName: String?
        get() = delegate?.defaultTextEncodingName
        set(value) = delegate?.setDefaultTextEncodingName(value) ?: Unit

    /** @see WebSettings.setLoadsImagesAutomatically */
    var loadsImagesAutomatically: Boolean
        get() = delegate?.loadsImagesAutomatically ?: false
        set(value) = delegate?.setLoadsImagesAutomatically(value) ?: Unit

    /** @see WebSettings.getBlockNetworkImage */
    var blockNetworkImage: Boolean
        get() = delegate?.blockNetworkImage ?: false
        set(value) = delegate?.setBlockNetworkImage(value) ?: Unit

    /** @see WebSettings.getBlockNetworkLoads */
    var blockNetworkLoads: Boolean
        get() = delegate?.blockNetworkLoads ?: false
        set(value) = delegate?.setBlockNetworkLoads(value) ?: Unit

    /** @see WebSettings.getDatabasePath */
    var databasePath: String?
        get() = delegate?.databasePath
        set(value) = delegate?.setDatabasePath(value) ?: Unit

    /** @see WebSettings.setGeolocationEnabled */
    fun setGeolocationEnabled(value: Boolean) = delegate?.setGeolocationEnabled(value) ?: Unit

    /** @see WebSettings.setGeolocationDatabasePath */
    fun setGeolocationDatabasePath(value: String?) = delegate?.setGeolocationDatabasePath(value) ?: Unit

    /** @see WebSettings.setAppCacheEnabled */
    fun setAppCacheEnabled(value: Boolean) = delegate?.setAppCacheEnabled(value) ?: Unit

    /** @see WebSettings.setAppCacheMaxSize */
    fun setAppCacheMaxSize(value: Long) = delegate?.setAppCacheMaxSize(value) ?: Unit

    /** @see WebSettings.setAppCachePath */
    fun setAppCachePath(value: String?) = delegate?.setAppCachePath(value) ?: Unit

    /** @see WebSettings.setDisplayZoomControls */
    var displayZoomControls: Boolean
        get() = delegate?.displayZoomControls ?: false
        set(value) = delegate?.setDisplayZoomControls(value) ?: Unit

    /** @see WebSettings.getSaveFormData */
    var saveFormData: Boolean
        get() = delegate?.saveFormData ?: false
        set(value) = delegate?.setSaveFormData(value) ?: Unit

    /** @see WebSettings.getSavePassword */
    var savePassword: Boolean
        get() = delegate?.savePassword ?: false
        set(value) = delegate?.setSavePassword(value) ?: Unit

    /** @see WebSettings.getUserAgent */
    var userAgent: String?
        get() = delegate?.userAgent
        set(value) = delegate?.setUserAgent(value) ?: Unit

    /** @see WebSettings.setForceDark */
    var forceDark: Int
        @RequiresApi(Build.VERSION_CODES.Q)
        get() = delegate?.forceDark ?: 0
        /**
         * The same caller-side requirement applies to the setter, which forwards the Int
         * unchanged.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        set(value) = delegate?.setForceDark(value) ?: Unit

    /**
     * These values are passed as plain Int to cacheMode and mixedContentMode, and nothing in this
     * class checks them. For example, cacheMode = 5 reaches the delegate as 5. Note that
     * LOAD_NORMAL (0) and MIXED_CONTENT_ALWAYS_ALLOW (0) share a number but belong to different
     * settings.
     */
    companion object {

        /**
         * 缺省缓存
         *
         * @see WebSettings.LOAD_DEFAULT
         */
        const val LOAD_DEFAULT = -1

        /**
         * 当有缓存时使用缓存，没有再读取Network
         *
         * @see WebSettings.LOAD_CACHE_ELSE_NETWORK
         */
        const val LOAD_CACHE_ELSE_NETWORK = 1

        /**
         * @see WebSettings.LOAD_NORMAL
         */
        const val LOAD_NORMAL = 0

        /**
         * 不使用缓存，直接访问Network
         *
         * @see WebSettings.LOAD_NO_CACHE
         */
        const val LOAD_NO_CACHE = 2

        /**
         * 强制读取Cache,
         *
         * @see WebSettings.LOAD_CACHE_ONLY
         */
        const val LOAD_CACHE_ONLY = 3

        /**
         * 允许HTTPS页面加载任何来源的资源，即使是不安全的
         *
         * @see WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
         */
        const val MIXED_CONTENT_ALWAYS_ALLOW = 0

        /**
         * 不允许HTTPS页面加载不安全的资源，最安全
         *
         * @see WebSettings.MIXED_CONTENT_NEVER_ALLOW
         */
        const val MIXED_CONTENT_NEVER_ALLOW = 1

        /**
         * 允许从HTTPS页面读入可能不安全的资源，同时也是兼容性和安全性权衡
         *
         * @see WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
         */
        const val MIXED_CONTENT_COMPATIBILITY_MODE = 2
    }
}
