/*
 * Declares the settings surface a web view core must expose, covering JavaScript, storage, cache,
 * file access, fonts, zoom, layout, mixed content, user agent and multiple windows, mostly as
 * getter and setter pairs. Int-valued modes use the LOAD_* and MIXED_CONTENT_* constants declared
 * here, and layout uses the nested LayoutAlgorithm enum. The force-dark pair is limited to API 29.
 * Some setters, such as the app cache, geolocation and file-URL access ones, have no matching
 * getter.
 */
package com.bilibili.app.comm.bhwebview.api;

import androidx.annotation.RequiresApi;

public interface IBiliWebSettings {
    /**
     * Cache modes span -1 to 3 and use the same numbers as the android.webkit.WebSettings
     * constants of the same names, so values can be passed between the two unchanged.
     */
    int LOAD_CACHE_ELSE_NETWORK = 1;
    int LOAD_CACHE_ONLY = 3;
    int LOAD_DEFAULT = -1;
    int LOAD_NORMAL = 0;
    int LOAD_NO_CACHE = 2;
    /**
     * Mixed content modes 0 to 2, also numbered as in android.webkit.WebSettings; note NEVER_ALLOW
     * is 1 and COMPATIBILITY_MODE is 2.
     */
    int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    int MIXED_CONTENT_COMPATIBILITY_MODE = 2;
    int MIXED_CONTENT_NEVER_ALLOW = 1;
    /**
     * Points at Companion's single instance, whose fields repeat the constants above.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Duplicates every interface constant with identical values; changing a value in only one
     * place would make the two sets disagree.
     */
    public static final class Companion {
        public static final int LOAD_CACHE_ELSE_NETWORK = 1;
        public static final int LOAD_CACHE_ONLY = 3;
        public static final int LOAD_DEFAULT = -1;
        public static final int LOAD_NORMAL = 0;
        public static final int LOAD_NO_CACHE = 2;
        public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
        public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;
        public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    /**
     * The three layout choices accepted by setLayoutAlgorithm and returned by getLayoutAlgorithm.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }

    boolean enableSmoothTransition();

    boolean getAllowContentAccess();

    boolean getAllowFileAccess();

    boolean getBlockNetworkImage();

    boolean getBlockNetworkLoads();

    boolean getBuiltInZoomControls();

    int getCacheMode();

    String getCursiveFontFamily();

    boolean getDatabaseEnabled();

    String getDatabasePath();

    int getDefaultFixedFontSize();

    int getDefaultFontSize();

    String getDefaultTextEncodingName();

    boolean getDisplayZoomControls();

    boolean getDomStorageEnabled();

    String getFantasyFontFamily();

    String getFixedFontFamily();

    /**
     * Marked for API 29 and above; lint flags callers on lower levels that do not check the SDK
     * version.
     */
    @RequiresApi(29)
    int getForceDark();

    boolean getJavaScriptCanOpenWindowsAutomatically();

    boolean getJavaScriptEnabled();

    LayoutAlgorithm getLayoutAlgorithm();

    boolean getLightTouchEnabled();

    boolean getLoadWithOverviewMode();

    boolean getLoadsImagesAutomatically();

    boolean getMediaPlaybackRequiresUserGesture();

    int getMinimumFontSize();

    int getMinimumLogicalFontSize();

    int getMixedContentMode();

    boolean getNavDump();

    String getSansSerifFontFamily();

    boolean getSaveFormData();

    boolean getSavePassword();

    String getSerifFontFamily();

    String getStandardFontFamily();

    int getTextZoom();

    boolean getUseWideViewPort();

    /**
     * Two user agent accessors exist, getUserAgent and getUserAgentString, each with its own
     * setter below.
     */
    String getUserAgent();

    String getUserAgentString();

    void setAllowContentAccess(boolean allow);

    void setAllowFileAccess(boolean allow);

    void setAllowFileAccessFromFileURLs(boolean allow);

    void setAllowUniversalAccessFromFileURLs(boolean allow);

    void setAppCacheEnabled(boolean enabled);

    void setAppCacheMaxSize(long size);

    void setAppCachePath(String path);

    void setBlockNetworkImage(boolean block);

    void setBlockNetworkLoads(boolean block);

    void setBuiltInZoomControls(boolean enabled);

    /**
     * Expects one of the LOAD_* values above, for example LOAD_NO_CACHE, which is 2.
     */
    void setCacheMode(int mode);

    void setCursiveFontFamily(String font);

    void setDatabaseEnabled(boolean enabled);

    void setDatabasePath(String path);

    void setDefaultFixedFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultTextEncodingName(String encoding);

    void setDisplayZoomControls(boolean enabled);

    void setDomStorageEnabled(boolean enabled);

    void setEnableSmoothTransition(boolean enable);

    void setFantasyFontFamily(String font);

    void setFixedFontFamily(String font);

    @RequiresApi(29)
    void setForceDark(int forceDark);

    void setGeolocationDatabasePath(String path);

    void setGeolocationEnabled(boolean enabled);

    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    void setJavaScriptEnabled(boolean enabled);

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setLightTouchEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean overview);

    void setLoadsImagesAutomatically(boolean flag);

    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setMinimumFontSize(int size);

    void setMinimumLogicalFontSize(int size);

    /**
     * Expects a MIXED_CONTENT_* value, for example MIXED_CONTENT_NEVER_ALLOW, which is 1.
     */
    void setMixedContentMode(int mode);

    void setNavDump(boolean enabled);

    void setNeedInitialFocus(boolean flag);

    void setSansSerifFontFamily(String font);

    void setSaveFormData(boolean save);

    void setSavePassword(boolean save);

    void setSerifFontFamily(String font);

    void setStandardFontFamily(String font);

    void setSupportMultipleWindows(boolean support);

    void setSupportZoom(boolean support);

    void setTextZoom(int textZoom);

    void setUseWideViewPort(boolean use);

    void setUserAgent(String userAgent);

    void setUserAgentString(String userAgent);

    boolean supportMultipleWindows();

    boolean supportZoom();
}
