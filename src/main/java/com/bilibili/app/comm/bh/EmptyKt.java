/*
 * Provides two shared do-nothing objects: an IBiliWebSettings whose setters discard their input
 * and whose getters return fixed values, and an EmptyWebView. Both are built once, during class
 * initialization, and every getter call returns the same instance. A value written through them is
 * therefore lost, and reading it back always gives the constant. The web view is created from the
 * context returned by BiliWebView.Companion.getFoundation().getFapp(). If that call throws, class
 * initialization fails with ExceptionInInitializerError, and both getters become unusable.
 */
package com.bilibili.app.comm.bh;

import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings;

public final class EmptyKt {
    /**
     * Keeps no fields, so no setter can change what a later getter returns.
     */
    private static final IBiliWebSettings emptyIBiliWebSettings = new IBiliWebSettings() {

        @Override
        public boolean getLoadWithOverviewMode() {
            return false;
        }

        @Override
        public void setUserAgent(String ua) {

        }

        @Override
        public String getSerifFontFamily() {
            // Every font-family getter returns null, so callers must handle a missing family name.
            return null;
        }

        @Override
        public boolean getLightTouchEnabled() {
            return false;
        }

        @Override
        public boolean getAllowFileAccess() {
            // Reports false whatever setAllowFileAccess received, as do the other boolean getters
            // here.
            return false;
        }

        @Override
        public void setSaveFormData(boolean save) {

        }

        @Override
        public String getStandardFontFamily() {
            return null;
        }

        @Override
        public void setBlockNetworkImage(boolean flag) {

        }

        @Override
        public boolean getBlockNetworkLoads() {
            // Stays false even after setBlockNetworkLoads(true), because that setter's body is
            // empty.
            return false;
        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {

        }

        @Override
        public void setDatabaseEnabled(boolean flag) {

        }

        @Override
        public void setSansSerifFontFamily(String sansSerifFontFamily) {

        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {

        }

        @Override
        public void setDefaultTextEncodingName(String encoding) {

        }

        @Override
        public void setNeedInitialFocus(boolean flag) {

        }

        @Override
        public boolean getLoadsImagesAutomatically() {
            return false;
        }

        @Override
        public void setDefaultFontSize(int size) {

        }

        @Override
        public void setMinimumLogicalFontSize(int size) {

        }

        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm l) {

        }

        @Override
        public String getFantasyFontFamily() {
            return null;
        }

        @Override
        public void setEnableSmoothTransition(boolean enable) {

        }

        @Override
        public void setSupportZoom(boolean support) {

        }

        @Override
        public void setUserAgentString(String ua) {

        }

        @Override
        public void setDefaultFixedFontSize(int size) {

        }

        @Override
        public void setAllowFileAccessFromFileURLs(boolean flag) {

        }

        @Override
        public void setStandardFontFamily(String standardFontFamily) {

        }

        @Override
        public boolean getNavDump() {
            return false;
        }

        @Override
        public void setAppCacheMaxSize(long appCacheMaxSize) {

        }

        @Override
        public String getDatabasePath() {
            return null;
        }

        @Override
        public String getCursiveFontFamily() {
            return null;
        }

        @Override
        public void setDatabasePath(String databasePath) {

        }

        @Override
        public boolean getDatabaseEnabled() {
            return false;
        }

        @Override
        public LayoutAlgorithm getLayoutAlgorithm() {
            // The only enum getter; it returns NORMAL instead of null, since a null result would
            // throw in a switch on it.
            return LayoutAlgorithm.NORMAL;
        }

        @Override
        public boolean getJavaScriptEnabled() {
            // JavaScript is reported off, even right after setJavaScriptEnabled(true).
            return false;
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {

        }

        @Override
        public void setAppCacheEnabled(boolean flag) {

        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {

        }

        @Override
        public int getTextZoom() {
            // Returns 1 whatever setTextZoom was given.
            return 1;
        }

        @Override
        public void setTextZoom(int textZoom) {

        }

        @Override
        public void setAllowContentAccess(boolean allow) {

        }

        @Override
        public boolean getBuiltInZoomControls() {
            return false;
        }

        @Override
        public void setCacheMode(int mode) {

        }

        @Override
        public String getFixedFontFamily() {
            return null;
        }

        @Override
        public void setFixedFontFamily(String fixedFontFamily) {

        }

        @Override
        public void setCursiveFontFamily(String cursiveFontFamily) {

        }

        @Override
        public boolean getSaveFormData() {
            return false;
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {

        }

        @Override
        public void setFantasyFontFamily(String fantasyFontFamily) {

        }

        @Override
        public void setSerifFontFamily(String serifFontFamily) {

        }

        @Override
        public void setSavePassword(boolean save) {

        }

        @Override
        public String getDefaultTextEncodingName() {
            return null;
        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {

        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {

        }

        @Override
        public String getUserAgentString() {
            return null;
        }

        @Override
        public void setAllowUniversalAccessFromFileURLs(boolean flag) {

        }

        @Override
        public void setDomStorageEnabled(boolean flag) {

        }

        @Override
        public boolean getDomStorageEnabled() {
            return false;
        }

        @Override
        public int getMinimumLogicalFontSize() {
            // Returns 14, the same value as the default, fixed and minimum font-size getters.
            return 14;
        }

        @Override
        public void setForceDark(int forceDark) {

        }

        @Override
        public boolean getMediaPlaybackRequiresUserGesture() {
            return false;
        }

        @Override
        public int getCacheMode() {
            // Returns 0 whatever setCacheMode was given; the force-dark and mixed-content getters
            // do the same.
            return 0;
        }

        @Override
        public boolean getAllowContentAccess() {
            return false;
        }

        @Override
        public void setUseWideViewPort(boolean use) {

        }

        @Override
        public void setMinimumFontSize(int size) {

        }

        @Override
        public void setAllowFileAccess(boolean allow) {

        }

        @Override
        public void setGeolocationEnabled(boolean flag) {

        }

        @Override
        public void setLightTouchEnabled(boolean enabled) {

        }

        @Override
        public int getForceDark() {
            return 0;
        }

        @Override
        public boolean getJavaScriptCanOpenWindowsAutomatically() {
            return false;
        }

        @Override
        public void setGeolocationDatabasePath(String databasePath) {

        }

        @Override
        public String getSansSerifFontFamily() {
            return null;
        }

        @Override
        public int getMixedContentMode() {
            return 0;
        }

        @Override
        public void setMixedContentMode(int mode) {

        }

        @Override
        public int getDefaultFixedFontSize() {
            return 14;
        }

        @Override
        public void setNavDump(boolean enabled) {

        }

        @Override
        public boolean getUseWideViewPort() {
            return false;
        }

        @Override
        public int getDefaultFontSize() {
            return 14;
        }

        // Returns false, although setEnableSmoothTransition accepts a value.
        @Override
        public boolean enableSmoothTransition() {
            return false;
        }

        @Override
        public boolean getSavePassword() {
            return false;
        }

        @Override
        public String getUserAgent() {
            return null;
        }

        @Override
        public int getMinimumFontSize() {
            return 14;
        }

        @Override
        public boolean getDisplayZoomControls() {
            return false;
        }

        @Override
        public void setDisplayZoomControls(boolean enabled) {

        }

        @Override
        public void setAppCachePath(String appCachePath) {

        }

        @Override
        public void setSupportMultipleWindows(boolean support) {

        }

        @Override
        public boolean supportMultipleWindows() {
            // Returns false; setSupportMultipleWindows has no effect on it.
            return false;
        }

        @Override
        public boolean supportZoom() {
            return false;
        }

        @Override
        public boolean getBlockNetworkImage() {
            return false;
        }
    };

    /**
     * Hands out the single shared instance; callers must not rely on anything they set on it.
     */
    public static final IBiliWebSettings getEmptyIBiliWebSettings() {
        return emptyIBiliWebSettings;
    }

    /**
     * Declared after emptyIBiliWebSettings, and static initializers run in textual order, so the
     * settings object already exists when this web view is constructed.
     * EmptyWebView.getIBiliWebSettings reads that field.
     */
    private static final EmptyWebView emptyWebView = new EmptyWebView(BiliWebView.Companion.getFoundation().getFapp());

    /**
     * Always returns the one instance built at class initialization.
     */
    public static final EmptyWebView getEmptyWebView() {
        return emptyWebView;
    }
}
