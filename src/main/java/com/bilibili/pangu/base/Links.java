/*
 * Holds fixed web page addresses the app opens. These are a download page, a
 * transfer-authorization notice page for each of the pre, uat and prod environments, and the
 * privacy and user agreements.
 */
package com.bilibili.pangu.base;

public final class Links {

    /**
     * 下载链接
     */
    public static final String DOWNLOAD = "https://wallet.example/guest/";

    /**
     * pre环境转授权通知
     */
    public static final String PRE_TRANSFER_NOTIFICATION = "https://web.example/blackboard/NFT/activity-MSnhp8TCw9.html/#/notify";

    /**
     * uat环境转授权通知
     */
    public static final String UAT_TRANSFER_NOTIFICATION = "https://web.example/blackboard/NFT/activity-3t7N8F9Hu2.html/#/notify";

    /**
     * prod环境转授权通知
     */
    public static final String PROD_TRANSFER_NOTIFICATION = "https://web.example/blackboard/NFT/activity-Zu9q9lfDX2.html/#/notify";

    /**
     * 隐私协议
     */
    public static final String PRIVACY_POLICY = "https://web.example/blackboard/app/activity-COkxWPy6pa.html";

    /**
     * 用户协议
     */
    public static final String USER_PROTOCOL = "https://web.example/blackboard/app/activity-6UTy7Ht63Y.html";

    /**
     * The private constructor and the single INSTANCE make this a holder of constants only.
     */
    private Links() {
    }

    public static final Links INSTANCE = new Links();

}
