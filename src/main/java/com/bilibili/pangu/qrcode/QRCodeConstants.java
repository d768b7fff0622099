/*
 * Fixed parts of the guest page address: host, path and two query keys. The host is read once from
 * PanguEnvKt.getDomain() when the class loads and never changes afterwards.
 */
package com.bilibili.pangu.qrcode;

import com.bilibili.pangu.base.foundation.PanguEnvKt;

public final class QRCodeConstants {
    public static final QRCodeConstants INSTANCE = new QRCodeConstants();

    public static final String GUEST_PAGE_HOST = PanguEnvKt.getDomain();

    public static final String GUEST_PAGE_PATH = "/guest";

    public static final String GUEST_PAGE_QUERY_KEY_ADDRESS = "address";
    public static final String GUEST_PAGE_QUERY_KEY_MID = "user_id";

    private QRCodeConstants() {
    }

    public final String getGUEST_PAGE_HOST() {
        return GUEST_PAGE_HOST;
    }
}
