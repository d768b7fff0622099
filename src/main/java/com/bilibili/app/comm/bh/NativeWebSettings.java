/*
 * Adapts a possibly absent platform WebSettings to the app's IBiliWebSettings interface by
 * forwarding each call to the held delegate. Every method checks for null first: setters then do
 * nothing, and getters return a fixed fallback instead, such as false, null, 1, 14, 0, NORMAL or
 * FORCE_DARK_AUTO depending on the method. The delegate can be swapped later through
 * setWebSettingsNative, so an instance built with null starts working once it is bound. A few
 * members (NavDump and the app-cache setters) never touch the delegate at all.
 */
package com.bilibili.app.comm.bh;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings;

public final class NativeWebSettings implements IBiliWebSettings {

    /**
     * The single piece of state. It may be null for the whole lifetime of the object or only until
     * setWebSettingsNative binds one, so every accessor below must guard it.
     */
    @Nullable
    private WebSettings webSettings;


    /**
     * Null is accepted here. The result is a wrapper whose setters are ignored and whose getters
     * report the fallback values.
     */
    public NativeWebSettings(@Nullable WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    /**
     * Never consults the delegate. It always reports false, and the matching setter discards its
     * flag.
     */
    @Override
    public boolean getNavDump() {
        return false;
    }

    @Override
    public void setNavDump(boolean flag) {
    }

    @Override
    public void setSupportZoom(boolean support) {
        if (null != webSettings) {
            webSettings.setSupportZoom(support);
        }
    }

    /**
     * Without a delegate this reports false, not whatever value an earlier setSupportZoom call
     * passed, because nothing is cached locally.
     */
    @Override
    public boolean supportZoom() {
        return null != webSettings ? webSettings.supportZoom() : false;
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (null != webSettings) {
            webSettings.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return null != webSettings ?
                webSettings.getMediaPlaybackRequiresUserGesture() : false;
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        if (null != webSettings) {
            webSettings.setBuiltInZoomControls(enabled);
        }
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return null != webSettings ? webSettings.getBuiltInZoomControls() : false;
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        if (null != webSettings) {
            webSettings.setDisplayZoomControls(enabled);
        }
    }

    @Override
    public boolean getDisplayZoomControls() {
        return null != webSettings ? webSettings.getDisplayZoomControls() : false;
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        if (null != webSettings) {
            webSettings.setAllowFileAccess(allow);
        }
    }

    @Override
    public boolean getAllowFileAccess() {
        return null != webSettings ? webSettings.getAllowFileAccess() : false;
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        if (null != webSettings) {
            webSettings.setAllowFileAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        if (null != webSettings) {
            webSettings.setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        if (null != webSettings) {
            webSettings.setLoadWithOverviewMode(overview);
        }
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return null != webSettings ? webSettings.getLoadWithOverviewMode() : false;
    }

    @Override
    public boolean enableSmoothTransition() {
        return null != webSettings ? webSettings.enableSmoothTransition() : false;
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {
        if (null != webSettings) {
            webSettings.setEnableSmoothTransition(enable);
        }
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        if (null != webSettings) {
            webSettings.setUseWideViewPort(use);
        }
    }

    @Override
    public boolean getUseWideViewPort() {
        return null != webSettings ? webSettings.getUseWideViewPort() : false;
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        if (null != webSettings) {
            webSettings.setSupportMultipleWindows(support);
        }
    }

    @Override
    public boolean supportMultipleWindows() {
        return null != webSettings ? webSettings.supportMultipleWindows() : false;
    }

    /**
     * Converts between the two enums by constant name, so both must declare the same names.
     * Enum.valueOf throws IllegalArgumentException for a name the platform enum lacks. The
     * argument must be non-null whenever a delegate is present, since l.name() is dereferenced.
     */
    @Override
    public void setLayoutAlgorithm(IBiliWebSettings.LayoutAlgorithm l) {
        if (null != webSettings) {
            webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        }
    }

    /**
     * Falls back to NORMAL in two cases: there is no delegate, or the delegate reports a null
     * algorithm. Otherwise the platform constant's name is mapped back through
     * IBiliWebSettings.LayoutAlgorithm.valueOf, which throws if that name has no counterpart. For
     * example, a delegate reporting NORMAL returns IBiliWebSettings NORMAL.
     */
    @Override
    public IBiliWebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        WebSettings.LayoutAlgorithm algorithm;
        String value;
        return IBiliWebSettings.LayoutAlgorithm.valueOf(
                (null == webSettings || null == (algorithm = webSettings.getLayoutAlgorithm())
                        || null == (value = algorithm.name())) ?
                IBiliWebSettings.LayoutAlgorithm.NORMAL.name() : value);
    }

    @Override
    public void setStandardFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setStandardFontFamily(font);
        }
    }

    /**
     * Font-family getters return null, not an empty string, when there is no delegate. Callers
     * must handle null.
     */
    @Override
    public String getStandardFontFamily() {
        return null != webSettings ? webSettings.getStandardFontFamily() : null;
    }

    @Override
    public void setFixedFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setFixedFontFamily(font);
        }
    }

    @Override
    public String getFixedFontFamily() {
        return null != webSettings ? webSettings.getFixedFontFamily() : null;
    }

    @Override
    public void setSansSerifFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setSansSerifFontFamily(font);
        }
    }

    @Override
    public String getSansSerifFontFamily() {
        return null != webSettings ? webSettings.getSansSerifFontFamily() : null;
    }

    @Override
    public void setSerifFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setSerifFontFamily(font);
        }
    }

    @Override
    public String getSerifFontFamily() {
        return null != webSettings ? webSettings.getSerifFontFamily() : null;
    }

    @Override
    public void setCursiveFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setCursiveFontFamily(font);
        }
    }

    @Override
    public String getCursiveFontFamily() {
        return null != webSettings ? webSettings.getCursiveFontFamily() : null;
    }

    @Override
    public void setFantasyFontFamily(String font) {
        if (null != webSettings) {
            webSettings.setFantasyFontFamily(font);
        }
    }

    @Override
    public String getFantasyFontFamily() {
        return null != webSettings ? webSettings.getFantasyFontFamily() : null;
    }

    @Override
    public void setMinimumFontSize(int size) {
        if (null != webSettings) {
            webSettings.setMinimumFontSize(size);
        }
    }

    /**
     * With no delegate, the minimum sizes report 1 and the default sizes below report 14. These
     * are fixed literals and are not read from any platform default.
     */
    @Override
    public int getMinimumFontSize() {
        return null != webSettings ? webSettings.getMinimumFontSize() : 1;
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        if (null != webSettings) {
            webSettings.setMinimumLogicalFontSize(size);
        }
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return null != webSettings ? webSettings.getMinimumLogicalFontSize() : 1;
    }

    @Override
    public void setDefaultFontSize(int size) {
        if (null != webSettings) {
            webSettings.setDefaultFontSize(size);
        }
    }

    @Override
    public int getDefaultFontSize() {
        return null != webSettings ? webSettings.getDefaultFontSize() : 14;
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        if (null != webSettings) {
            webSettings.setDefaultFixedFontSize(size);
        }
    }

    @Override
    public int getDefaultFixedFontSize() {
        return null != webSettings ? webSettings.getDefaultFixedFontSize() : 14;
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        if (null != webSettings) {
            webSettings.setDefaultTextEncodingName(encoding);
        }
    }

    @Override
    public String getDefaultTextEncodingName() {
        return null != webSettings ? webSettings.getDefaultTextEncodingName() : null;
    }

    /**
     * Writes to the same platform field as setUserAgentString. The two setters are
     * interchangeable, and the last call wins.
     */
    @Override
    public void setUserAgent(String userAgent) {
        if (null != webSettings) {
            webSettings.setUserAgentString(userAgent);
        }
    }

    /**
     * Reads the same value as getUserAgentString, so both getters always agree, and both are null
     * when there is no delegate.
     */
    @Override
    @Nullable
    public String getUserAgent() {
        return null != webSettings ? webSettings.getUserAgentString() : null;
    }

    @Override
    public void setUserAgentString(String userAgent) {
        if (null != webSettings) {
            webSettings.setUserAgentString(userAgent);
        }
    }

    @Override
    @Nullable
    public String getUserAgentString() {
        return null != webSettings ? webSettings.getUserAgentString() : null;
    }

    @Override
    public void setNeedInitialFocus(boolean flag) {
        if (null != webSettings) {
            webSettings.setNeedInitialFocus(flag);
        }
    }

    /**
     * The mode is passed through unchanged, with no range check here. Any validation is left to
     * the platform WebSettings.
     */
    @Override
    public void setCacheMode(int mode) {
        if (null != webSettings) {
            webSettings.setCacheMode(mode);
        }
    }

    /**
     * Reports 0 when no delegate is bound.
     */
    @Override
    public int getCacheMode() {
        return null != webSettings ? webSettings.getCacheMode() : 0;
    }

    /**
     * Accepts and discards the flag, whether or not a delegate is present. The two app-cache
     * setters that follow behave the same way.
     */
    @Override
    public void setAppCacheEnabled(boolean flag) {
    }

    @Override
    public void setAppCachePath(String appCachePath) {
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        if (null != webSettings) {
            webSettings.setDatabaseEnabled(flag);
        }
    }

    @Override
    public boolean getDatabaseEnabled() {
        return null != webSettings ? webSettings.getDatabaseEnabled() : false;
    }

    @Override
    public void setDatabasePath(String databasePath) {
        if (null != webSettings) {
            webSettings.setDatabasePath(databasePath);
        }
    }

    @Override
    public String getDatabasePath() {
        return null != webSettings ? webSettings.getDatabasePath() : null;
    }

    @Override
    public void setGeolocationDatabasePath(String geolocationDatabasePath) {
        if (null != webSettings) {
            webSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        }
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        if (null != webSettings) {
            webSettings.setDomStorageEnabled(flag);
        }
    }

    @Override
    public boolean getDomStorageEnabled() {
        return null != webSettings ? webSettings.getDomStorageEnabled() : false;
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        if (null != webSettings) {
            webSettings.setGeolocationEnabled(flag);
        }
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        if (null != webSettings) {
            webSettings.setJavaScriptEnabled(flag);
        }
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return null != webSettings ? webSettings.getJavaScriptEnabled() : false;
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (null != webSettings) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return null != webSettings ?
                webSettings.getJavaScriptCanOpenWindowsAutomatically() : false;
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        if (null != webSettings) {
            webSettings.setLoadsImagesAutomatically(flag);
        }
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return null != webSettings ? webSettings.getLoadsImagesAutomatically() : false;
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        if (null != webSettings) {
            webSettings.setBlockNetworkImage(flag);
        }
    }

    @Override
    public boolean getBlockNetworkImage() {
        return null != webSettings ? webSettings.getBlockNetworkImage() : false;
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        if (null != webSettings) {
            webSettings.setBlockNetworkLoads(flag);
        }
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return null != webSettings ? webSettings.getBlockNetworkLoads() : false;
    }

    @Override
    public void setTextZoom(int textZoom) {
        if (null != webSettings) {
            webSettings.setTextZoom(textZoom);
        }
    }

    /**
     * Without a delegate this reports 1, the same fixed fallback used for the minimum font sizes.
     */
    @Override
    public int getTextZoom() {
        return null != webSettings ? webSettings.getTextZoom() : 1;
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        if (null != webSettings) {
            webSettings.setAllowContentAccess(allow);
        }
    }

    @Override
    public boolean getAllowContentAccess() {
        return null != webSettings ? webSettings.getAllowContentAccess() : false;
    }

    @Override
    public void setMixedContentMode(int mode) {
        if (null != webSettings) {
            webSettings.setMixedContentMode(mode);
        }
    }

    @Override
    public int getMixedContentMode() {
        return null != webSettings ? webSettings.getMixedContentMode() : 0;
    }

    @Override
    public void setSaveFormData(boolean y) {
        if (null != webSettings) {
            webSettings.setSaveFormData(y);
        }
    }

    @Override
    public void setSavePassword(boolean y) {
        if (null != webSettings) {
            webSettings.setSavePassword(y);
        }
    }

    @Override
    public boolean getSavePassword() {
        return null != webSettings ? webSettings.getSavePassword() : false;
    }

    @Override
    public boolean getSaveFormData() {
        return null != webSettings ? webSettings.getSaveFormData() : false;
    }

    @Override
    public void setLightTouchEnabled(boolean y) {
        if (null != webSettings) {
            webSettings.setLightTouchEnabled(y);
        }
    }

    @Override
    public boolean getLightTouchEnabled() {
        return null != webSettings ? webSettings.getLightTouchEnabled() : false;
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.Q)
    public void setForceDark(int mode) {
        if (null != webSettings) {
            webSettings.setForceDark(mode);
        }
    }

    /**
     * With no delegate this reports the platform FORCE_DARK_AUTO constant rather than 0. That
     * differs from the other int getters' fallbacks.
     */
    @Override
    @RequiresApi(Build.VERSION_CODES.Q)
    public int getForceDark() {
        return null != webSettings ? webSettings.getForceDark() :
                WebSettings.FORCE_DARK_AUTO;
    }

    /**
     * Exposes the raw delegate, which may be null, for code that needs platform-only settings not
     * covered by the interface.
     */
    public final WebSettings getWebSettingsNative() {
        return webSettings;
    }

    /**
     * Rebinding redirects all later calls to the new delegate. Values set on the previous delegate
     * are not copied over, and passing null returns the wrapper to its fallback behaviour.
     */
    public final void setWebSettingsNative(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

}
