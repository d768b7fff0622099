/*
 * Constants for host checks in JsbControllerManager: a regex of built-in domains and the config
 * keys for the per-feature host whitelists. One further key holds a numeric on/off flag for the
 * new whitelist.
 */
package com.bilibili.app.jsbcontroller;

public final class ContextKt {

    /**
     * The trailing $ pins each alternative to the end of the host; the caller adds the prefix that
     * forces a label boundary before it.
     */
    public static final String MATCHER_BILI_URL = "(mainsite\\.example|videocdn\\.example|shortlink\\.example|gamesite\\.example|apigateway\\.example|imagecdn\\.example|partnersite\\.example)$";

    public static final String URL_FAWKES_NEW_WHITELIST_ENABLE = "url_fawkes.new_whitelist_enable";
    public static final String URL_H5_ALERT_WHITELIST = "url_fawkes.h5_alert_whitelist";
    public static final String URL_H5_ALL_ABILITY_WHITELIST = "url_fawkes.h5_all_ability_whitelist";
    public static final String URL_H5_HIGHLIGHT_WHITELIST = "url_fawkes.h5_highlight_whitelist";
    public static final String URL_H5_JSBRIDGE_WHITELIST = "url_fawkes.h5_jsbridge_whitelist";
    public static final String URL_H5_JSBRIDGE_WHITELIST_HTTP = "url_fawkes.h5_jsbridge_whitelist_http";
    public static final String URL_H5_QRCODE_WHITELIST = "url_fawkes.h5_qrcode_whitelist";

}
