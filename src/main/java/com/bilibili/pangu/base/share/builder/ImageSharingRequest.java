/*
 * Base for image sharing requests. It keeps the context and executor from ObjectSharingRequest
 * plus one optional SharingListener, and subclasses supply the two share overloads, one for a
 * Bitmap and one for a Uri.
 */
package com.bilibili.pangu.base.share.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.Executor;

/**
 * Image Sharing request to be accomplished.
 *
 */
public abstract class ImageSharingRequest extends ObjectSharingRequest {

    private SharingListener listener;

    public ImageSharingRequest(final Context context, final Executor executor) {
        super(context, executor);
    }

    public final SharingListener getListener() {
        return listener;
    }

    /**
     * Returns this so the listener can be chained before share; until a listener is set,
     * getListener returns null.
     */
    public final ImageSharingRequest listener(final SharingListener listener) {
        this.listener = listener;
        return this;
    }

    protected final void setListener(final SharingListener listener) {
        this.listener = listener;
    }

    public abstract void share(final Bitmap image);

    public abstract void share(final Uri image);
}
