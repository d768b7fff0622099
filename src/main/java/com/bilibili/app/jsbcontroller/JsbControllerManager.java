/*
 * Decides, per feature, whether a URL may use alert, highlight, JS bridge or QR code abilities by
 * testing only the URL's host. Each static enable method parses the host and returns false when
 * there is none. Otherwise it tries, in order, the built-in domain pattern from ContextKt, the
 * all-ability whitelist and the feature's own whitelist, stopping at the first match. Whitelists
 * are regex strings fetched from ConfigManager on every call and compiled each time, so config
 * changes apply on the next check. enableNewWhiteList reads a separate numeric flag.
 */
package com.bilibili.app.jsbcontroller;

import android.net.Uri;
import android.text.TextUtils;

import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.blconfig.Contract;

import java.util.regex.Pattern;

public final class JsbControllerManager {
    /**
     * Sole instance, reached by the static enable methods; the private constructor prevents
     * others.
     */
    public static final JsbControllerManager INSTANCE = new JsbControllerManager();

    private JsbControllerManager() {
    }

    /**
     * Example: "mainsite.example" and "m.mainsite.example" match, "xmainsite.example" does not.
     */
    private final boolean isBuiltinDomain(String host) {
        // Match the whole host or a dot-separated subdomain of a built-in domain.
        return Pattern.compile("(^|\\.)" + ContextKt.MATCHER_BILI_URL, Pattern.CASE_INSENSITIVE).matcher(host).find();
    }

    /**
     * Whitelist shared by all four features; a match here enables every one of them.
     */
    public final boolean isSupportAllAbility(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        // The default "" and a null result both become "", which the empty check turns into false.
        String configValue = contract.get(ContextKt.URL_H5_ALL_ABILITY_WHITELIST, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE and find() matches anywhere, so the whitelist "shop"
        // accepts "shop.a.example" and "myshop.b.example" unless the regex is anchored; an invalid
        // regex throws PatternSyntaxException.
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * Same lookup and matching as isSupportAllAbility, using the alert whitelist key.
     */
    private final boolean isSupportAlert(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        String configValue = contract.get(ContextKt.URL_H5_ALERT_WHITELIST, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * Same lookup and matching, using the highlight whitelist key.
     */
    private final boolean isSupportHighlight(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        String configValue = contract.get(ContextKt.URL_H5_HIGHLIGHT_WHITELIST, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * Same lookup and matching, using the JS bridge whitelist key.
     */
    private final boolean isSupportJsBridge(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        String configValue = contract.get(ContextKt.URL_H5_JSBRIDGE_WHITELIST, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * Same lookup and matching, using the second JS bridge key; only the host is tested, never the
     * scheme.
     */
    private final boolean isSupportJsBridgeHttp(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        String configValue = contract.get(ContextKt.URL_H5_JSBRIDGE_WHITELIST_HTTP, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * Same lookup and matching, using the QR code whitelist key.
     */
    public final boolean isSupportQrcode(String host) {
        String whitelist;
        Contract<String> contract = ConfigManager.Companion.config();
        String configValue = contract.get(ContextKt.URL_H5_QRCODE_WHITELIST, "");
        if (configValue == null) {
            whitelist = "";
        } else {
            whitelist = configValue;
        }
        if (TextUtils.isEmpty(whitelist)) {
            return false;
        }
        return Pattern.compile(whitelist, 2).matcher(host).find();
    }

    /**
     * A URL with no host, such as a relative path, yields false before any config is read.
     */
    public static boolean enableAlert(String url) {
        boolean enabled;
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        JsbControllerManager jsbControllerManager = INSTANCE;
        if (jsbControllerManager.isBuiltinDomain(host) || jsbControllerManager.isSupportAllAbility(host) || jsbControllerManager.isSupportAlert(host)) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Host check order is built-in domain, then all-ability, then the highlight list.
     */
    public static boolean enableHighlight(String url) {
        boolean enabled;
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        JsbControllerManager jsbControllerManager = INSTANCE;
        if (jsbControllerManager.isBuiltinDomain(host) || jsbControllerManager.isSupportAllAbility(host) || jsbControllerManager.isSupportHighlight(host)) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }

    /**
     * The default "0" and a null value both mean off; any other integer, such as "1" or "-1",
     * means on.
     */
    public static boolean enableNewWhiteList() {
        String value = (String) ConfigManager.Companion.config().get(ContextKt.URL_FAWKES_NEW_WHITELIST_ENABLE, "0");
        if (value == null) {
            value = "0";
        }
        // A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(value) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes when the host matches either JS bridge whitelist, besides the built-in and
     * all-ability checks.
     */
    public static boolean enablePageJsBridge(String url) {
        boolean enabled;
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        JsbControllerManager jsbControllerManager = INSTANCE;
        if (jsbControllerManager.isBuiltinDomain(host) || jsbControllerManager.isSupportAllAbility(host) || jsbControllerManager.isSupportJsBridge(host) || jsbControllerManager.isSupportJsBridgeHttp(host)) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Host check order is built-in domain, then all-ability, then the QR code list.
     */
    public static boolean enableQrCode(String url) {
        boolean enabled;
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        JsbControllerManager jsbControllerManager = INSTANCE;
        if (jsbControllerManager.isBuiltinDomain(host) || jsbControllerManager.isSupportAllAbility(host) || jsbControllerManager.isSupportQrcode(host)) {
            enabled = true;
        } else {
            enabled = false;
        }
        return enabled;
    }
}
