package com.bilibili.pangu.base.share.builder;

import android.content.Context;

import com.bilibili.pangu.base.share.impl.local.LocalSharingRequest;
import com.bilibili.pangu.base.share.impl.qq.QQSharingRequest;
import com.bilibili.pangu.base.share.impl.wechat.friends.WechatFriendsSharingRequest;
import com.bilibili.pangu.base.share.impl.wechat.moments.WechatMomentsSharingRequest;
import com.bilibili.pangu.base.share.impl.weibo.WeiboSharingRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.NoWhenBranchMatchedException;

/**
 * Pangu Sharing library.
 *
 * Usage:
 *  1, call with(@*sharingClient), So you can custom you sharing client, it is instance of @Context.
 *  2, call target(Target.*target*), which *target* you want to share, include Wechat, Moments, QQ, Weibo, etc.
 *  3, call typeImage(), what resource you want to share, it is bitmap or uri.
 *  4, call share(@image), add a image or uri to share.
 *  5, extra, call listener(@SharingListener), to listen success and failed result.
 */
public final class PanguSharing {

    public enum Target {
        WECHAT_FRIENDS, WECHAT_MOMENTS,
        QQ,
        WEIBO,
        LOCAL,
    }

    /**
     * Each with() call yields a fresh holder. Nothing here is cached between shares.
     */
    public final static class SharingRequest {

        private final Context context;
        private final Executor executor;

        public SharingRequest(final Context context, final Executor executor) {
            this.context = context;
            this.executor = executor;
        }

        /**
         * Returns a new target request on every call. A null target throws NullPointerException at
         * the switch.
         */
        public final TargetSharingRequest target(final Target target) {
            switch (target) {
                case WECHAT_FRIENDS:
                    return new WechatFriendsSharingRequest(context, executor);
                case WECHAT_MOMENTS:
                    return new WechatMomentsSharingRequest(context, executor);
                case QQ:
                    return new QQSharingRequest(context, executor);
                case WEIBO:
                    return new WeiboSharingRequest(context, executor);
                case LOCAL:
                    return new LocalSharingRequest(context, executor);
            }
            // Reached only for a Target constant that has no matching case above.
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final PanguSharing INSTANCE = new PanguSharing();
    public static final String TAG = "PanguSharing";

    /**
     * One pool of three threads, created at class load and shared by every request built from
     * with().
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private PanguSharing() {
        // private constructor
    }

    /**
     * The context is handed unchanged to every request built from the returned holder.
     */
    public final SharingRequest with(final Context sharingClient) {
        return new SharingRequest(sharingClient, executor);
    }
}
